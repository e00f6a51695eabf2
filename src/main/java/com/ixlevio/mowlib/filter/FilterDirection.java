package com.ixlevio.mowlib.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Which kind of movement a transport filter is being consulted for.
 */
public enum FilterDirection
{
    /** Items / fluids / storage flowing INTO whatever the filter watches. */
    INSERT,

    /** Items / fluids / storage flowing OUT OF whatever the filter watches. */
    EXTRACT,

    /**
     * Neither direction in particular — the check is generic, or the transfer
     * is bidirectional.
     */
    NEUTRAL;

    /** Translated label for UI listings, derived from the constant name. */
    public Component getName()
    {
        // INSERT gives the key "mowlib.filter_direction.insert", so renaming a constant changes
        // the key.
        return Component.translatable("mowlib.filter_direction." + name().toLowerCase(Locale.ROOT));
    }
}
