/*
 * Client-only entry point for MowLib. The constructor registers the client config and its config
 * screen. It then hands the item picker its screen opener and adds the picker's activation to
 * ClientActivations. The static handlers run on their registration events. They give every
 * IColorableBlock one tint source per region, register the key category and its five mappings, map
 * the two tooltip data classes to their renderers, and register the item tint sources and range
 * properties under mowlib ids.
 */
package com.ixlevio.mowlib;

import com.ixlevio.mowlib.client.CBBlockEntityTintSource;
import com.ixlevio.mowlib.client.ClientActivations;
import com.ixlevio.mowlib.client.ClientColorPaletteTooltip;
import com.ixlevio.mowlib.client.ClientPagedContentsTooltip;
import com.ixlevio.mowlib.client.FilterBlacklistProperty;
import com.ixlevio.mowlib.client.FilterListTint;
import com.ixlevio.mowlib.client.ItemPickerScreen;
import com.ixlevio.mowlib.client.MowLibClientConfig;
import com.ixlevio.mowlib.client.MowLibKeyMappings;
import com.ixlevio.mowlib.client.PagedFullnessProperty;
import com.ixlevio.mowlib.client.SelectedDyeTint;
import com.ixlevio.mowlib.paging.PagedContentsTooltip;
import com.ixlevio.mowlib.palette.ColorPaletteTooltip;
import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.picker.PickerGroup;
import com.ixlevio.mowlib.tint.IColorableBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-only registration: screens, tint sources, key mappings, tooltips. */
@Mod(value = MowLibReferences.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = MowLibReferences.MODID, value = Dist.CLIENT)
public class MowLibClient
{
    public MowLibClient(ModContainer container)
    {
        container.registerConfig(ModConfig.Type.CLIENT, MowLibClientConfig.SPEC);
        // The constructor reference serves as the IConfigScreenFactory, so the mod's config entry
        // opens NeoForge's ConfigurationScreen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Wire the handoff from gameplay code to the client picker screen, and
        // register the picker's activation with the shared client dispatch.
        ItemPicker.setClientOpener(ItemPickerScreen::open);
        // The predicate accepts a stack only when ItemPicker.forBase finds a group whose
        // activationKey is true; an empty Optional maps to false, so ClientActivations moves on to
        // later handlers. The handler looks the group up again and opens the screen only if it is
        // present.
        ClientActivations.register(
                stack -> ItemPicker.forBase(stack).map(PickerGroup::activationKey).orElse(false),
                (stack, hand) -> ItemPicker.forBase(stack).ifPresent(group -> ItemPickerScreen.open(group, hand)));
    }

    /** Per-region colour routing for every colourable block. */
    @SubscribeEvent
    public static void registerTintSources(RegisterColorHandlersEvent.BlockTintSources event)
    {
        // Scans every registered block and keeps only the IColorableBlock ones.
        for(Block block : BuiltInRegistries.BLOCK)
        {
            if(block instanceof IColorableBlock colorable)
            {
                List<BlockTintSource> sources = new ArrayList<>();
                // Builds one source per region, so a source's list position equals its tint index;
                // with 3 regions, sources 0, 1 and 2 are added in that order. A count of 0
                // registers an empty list.
                for(int tintIndex = 0; tintIndex < colorable.getTintRegionCount(); tintIndex++)
                    sources.add(new CBBlockEntityTintSource(tintIndex));
                event.register(sources, block);
            }
        }
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event)
    {
        // The category is registered first, and then the five mappings in it.
        event.registerCategory(MowLibKeyMappings.CATEGORY);
        event.register(MowLibKeyMappings.PAGE_NEXT);
        event.register(MowLibKeyMappings.PAGE_PREVIOUS);
        event.register(MowLibKeyMappings.ACTIVATE);
        event.register(MowLibKeyMappings.PLACE);
        event.register(MowLibKeyMappings.PICKUP);
    }

    @SubscribeEvent
    public static void registerTooltips(RegisterClientTooltipComponentFactoriesEvent event)
    {
        // Binds each tooltip data record to the client component that renders it; the constructor
        // references take the record and read its contents.
        event.register(PagedContentsTooltip.class, ClientPagedContentsTooltip::new);
        event.register(ColorPaletteTooltip.class, ClientColorPaletteTooltip::new);
    }

    /** Item-model tint sources. */
    @SubscribeEvent
    public static void registerItemTintSources(RegisterColorHandlersEvent.ItemTintSources event)
    {
        // Registers "mowlib:selected_dye" and "mowlib:filter_list" through MowLibReferences.id,
        // with codecs that item model definitions decode.
        event.register(MowLibReferences.id("selected_dye"), SelectedDyeTint.MAP_CODEC);
        event.register(MowLibReferences.id("filter_list"), FilterListTint.MAP_CODEC);
    }

    /** Item-model range properties. */
    @SubscribeEvent
    public static void registerRangeProperties(RegisterRangeSelectItemModelPropertyEvent event)
    {
        // These range properties get ids in the same mowlib namespace.
        event.register(MowLibReferences.id("paged_fullness"), PagedFullnessProperty.MAP_CODEC);
        event.register(MowLibReferences.id("filter_blacklist"), FilterBlacklistProperty.MAP_CODEC);
    }
}
