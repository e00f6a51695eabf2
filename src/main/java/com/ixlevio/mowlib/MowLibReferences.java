package com.ixlevio.mowlib;

import net.minecraft.resources.Identifier;

/** Shared constants for MowLib. */
public class MowLibReferences
{
    public static final String MODID = "mowlib";
    public static final String MODNAME = "MowLib";

    private MowLibReferences(){}

    /** A registry id in the mowlib namespace. */
    public static Identifier id(String path)
    {
        // The result is always in the mowlib namespace, e.g. id("selected_dye") gives
        // mowlib:selected_dye.
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
