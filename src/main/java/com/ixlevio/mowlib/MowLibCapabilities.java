package com.ixlevio.mowlib;

import com.ixlevio.mowlib.registry.MowLibBlockEntities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Capability registration. The bulk storage exposes the item capability backed
 * by its own item handler, on every side.
 */
@EventBusSubscriber(modid = MowLibReferences.MODID)
public class MowLibCapabilities
{
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event)
    {
        // The side is ignored, so every face reaches the same item handler.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                MowLibBlockEntities.BULK_STORAGE.get(),
                (entity, side) -> entity.getItems());
    }
}
