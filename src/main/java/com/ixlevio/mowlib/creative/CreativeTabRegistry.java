/*
 * Registers one creative tab under the "mowlib" namespace, with a translated title, the area
 * workcard as its icon, and a fixed run of library items followed by every entry in
 * MowLibItems.FILTERS. Nothing is registered until register hands TABS to the event bus. At that
 * point the deferred tab is created during registration and MOWLIB_TAB becomes bound.
 */
package com.ixlevio.mowlib.creative;

import com.ixlevio.mowlib.registry.MowLibItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the MowLib creative tab and fills it with the library's items
 * and every registered filter.
 */
public class CreativeTabRegistry
{
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mowlib");

    /**
     * The icon and display-items lambdas run only when the tab is built and shown, so every item
     * they read must be registered by then. The order of the accept calls sets the order items
     * appear in the tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MOWLIB_TAB = TABS.register("mowlib", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.mowlib"))
                    .icon(() -> new ItemStack(MowLibItems.WORKCARD_AREA.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(MowLibItems.COLOR_PICKER);
                        output.accept(MowLibItems.CUSTOM_DYE);
                        output.accept(MowLibItems.COLOR_PALETTE);
                        output.accept(MowLibItems.WORKCARD_BASE);
                        output.accept(MowLibItems.WORKCARD_AREA);
                        output.accept(MowLibItems.WORKCARD_LOCATIONS);
                        output.accept(MowLibItems.TOOL_FILTER);
                        output.accept(MowLibItems.TOOL_WORK);
                        output.accept(MowLibItems.TAG_GETTER);
                        // Filters follow the fixed items in the iteration order of FILTERS, and
                        // each one is resolved with get() at display time.
                        for (DeferredItem<? extends Item> item : MowLibItems.FILTERS)
                            output.accept(item.get());
                    })
                    .build()
    );

    /**
     * Pass the mod event bus here during mod setup; if this is skipped, TABS is never attached and
     * the tab never exists.
     */
    public static void register(IEventBus eventBus)
    {
        TABS.register(eventBus);
    }
}
