package com.ixlevio.mowlib.display;

import org.jetbrains.annotations.Nullable;

public interface IMobDisplayHolder
{
    /**
     * May be null, so callers must check before rendering.
     */
    @Nullable
    MobDisplay getMobDisplay();

    /** Height in blocks where the mob is shown above the base block. */
    default double getMobDisplayHeight()
    {
        return 1.0D;
    }
}
