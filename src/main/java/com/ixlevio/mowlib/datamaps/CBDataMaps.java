/*
 * Defines a block-keyed data map at mowlib:block_colors whose values are read with
 * CBBlockColor.CODEC and sent to clients with the same codec. It is registered when NeoForge fires
 * the data-map registration event, which this class receives through its bus subscription.
 */
package com.ixlevio.mowlib.datamaps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

@EventBusSubscriber(modid = "mowlib")
public class CBDataMaps
{
    /** Per-block colour data, synced to clients. */
    public static final DataMapType<Block, CBBlockColor> BLOCK_COLORS = DataMapType
            .builder(
                    Identifier.fromNamespaceAndPath("mowlib", "block_colors"),
                    Registries.BLOCK, CBBlockColor.CODEC)
            .synced(CBBlockColor.CODEC, false)
            .build();

    /**
     * The false passed to synced marks the map as not mandatory, so clients without it are not
     * refused.
     */
    @SubscribeEvent
    public static void register(RegisterDataMapTypesEvent event)
    {
        event.register(BLOCK_COLORS);
    }
}
