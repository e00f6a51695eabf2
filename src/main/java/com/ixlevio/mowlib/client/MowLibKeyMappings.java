package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixlevio.mowlib.MowLibReferences;

import net.minecraft.client.KeyMapping;

public final class MowLibKeyMappings
{
    private MowLibKeyMappings() {}

    public static final KeyMapping.Category CATEGORY =
        new KeyMapping.Category(MowLibReferences.id("mowlib"));

    public static final KeyMapping PAGE_NEXT = new KeyMapping(
        "key.mowlib.page_next", InputConstants.KEY_PAGEDOWN, CATEGORY);
    public static final KeyMapping PAGE_PREVIOUS = new KeyMapping(
        "key.mowlib.page_previous", InputConstants.KEY_PAGEUP, CATEGORY);

    /** Registered name of the {@link #ACTIVATE} mapping. */
    public static final String ACTIVATE_NAME = "key.mowlib.activate";
    /** Registered name of the {@link #PLACE} mapping. */
    public static final String PLACE_NAME = "key.mowlib.place";
    /** Registered name of the {@link #PICKUP} mapping. */
    public static final String PICKUP_NAME = "key.mowlib.pickup";

    /** A key tool's activation. */
    public static final KeyMapping ACTIVATE = new KeyMapping(
        ACTIVATE_NAME, InputConstants.KEY_V, CATEGORY);

    /** Quick-place from a block placer. */
    public static final KeyMapping PLACE = new KeyMapping(
        PLACE_NAME, InputConstants.KEY_G, CATEGORY);

    /** Quick-pick-up from a placer. */
    public static final KeyMapping PICKUP = new KeyMapping(
        PICKUP_NAME, InputConstants.KEY_H, CATEGORY);
}
