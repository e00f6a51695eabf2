package com.ixlevio.mowlib.workcard;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Work card types define the type of places a work card allows
 * its holder to interact with.
 */
public enum WorkCardType
{
    /**
     * The holder will interact with an area.
     */
    AREA,

    /**
     * The holder will interact with specific locations.
     */
    LOCATIONS,

    /**
     * The holder will interact with machines.
     */
    MACHINES,

    /**
     * A helper type that accepts both {@link #AREA} and {@link #LOCATIONS}.
     */
    AREA_OR_LOCATIONS;

    /**
     * Checks if the current instance of {@link WorkCardType} supports the specified
     * {@code WorkCardType}. This method determines if the current type matches the provided type
     * or if the current type is {@code AREA_OR_LOCATIONS} and the provided type is either
     * {@code AREA} or {@code LOCATIONS}.
     *
     * @param workCardType the {@link WorkCardType} to check against
     * @return {@code true} if the current type is equal to the specified type or if the current type
     *         is {@code AREA_OR_LOCATIONS} and the specified type is either {@code AREA} or
     *         {@code LOCATIONS}; {@code false} otherwise
     */
    public boolean accepts(WorkCardType workCardType)
    {
        // && binds tighter than ||. AREA_OR_LOCATIONS accepts itself, AREA and LOCATIONS, but not
        // MACHINES. The check is one-way, so AREA does not accept AREA_OR_LOCATIONS.
        return this == workCardType || this == AREA_OR_LOCATIONS && (workCardType == AREA || workCardType == LOCATIONS);
    }

    /**
     * @return the translatable display name of this type
     */
    public Component getName()
    {
        // Locale.ROOT keeps the key the same under any default locale. AREA_OR_LOCATIONS gives
        // "mowlib.workcard_type.area_or_locations", so renaming a constant changes its key.
        return Component.translatable("mowlib.workcard_type." + this.name().toLowerCase(Locale.ROOT));
    }
}
