/*
 * Checks that booting the mod through StandInLoader produces the expected registrations on the
 * common side and on the client side. Two helpers narrow the recorded registry events to one
 * registry key and to this mod's namespace. The single test boots once, then checks counts or
 * exact ordered path lists per registry. It then inspects the events the loader posted for
 * payloads, capabilities, data maps, datapack registries, key mappings, tooltip factories, tint
 * sources, item model properties and GUI layers.
 */
package com.ixlevio.mowlib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import org.junit.jupiter.api.Test;

/** Start-up through the loader gives every registration that the mod makes, on both sides. */
class StartTest
{
    /**
     * Keeps only identifiers in the mod's namespace, reduced to their paths and kept in their
     * original order; for example mowlib:bulk_storage becomes bulk_storage, while minecraft:stone
     * is dropped.
     */
    private static List<String> mowlib(List<Identifier> ids)
    {
        return ids.stream().filter(id -> id.getNamespace().equals(MowLibReferences.MODID)).map(Identifier::getPath).toList();
    }

    /**
     * Collects this mod's paths from every recorded registration event for the given key. The key
     * is compared by identity with ==, so the argument must be the very key object the event
     * carries. Events are flattened in the order they were recorded.
     */
    private static List<String> registered(Object registryKey)
    {
        return StandInLoader.registrations().stream().filter(event -> event.getRegistryKey() == registryKey)
                .flatMap(event -> mowlib(event.registered()).stream()).toList();
    }

    @Test
    void bootRegistersEverything()
    {
        // Registrations are only recorded once boot has run, so every check below depends on this
        // call coming first.
        StandInLoader.boot();
        // Items and data components are checked by count alone; the later lists are compared
        // exactly, so their order must match the order in which the mod registered them.
        assertEquals(22, registered(Registries.ITEM).size());
        assertEquals(13, registered(Registries.DATA_COMPONENT_TYPE).size());
        assertEquals(List.of("tint_block_entity", "bulk_storage"), registered(Registries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("picked_dye", "colorable_dye", "picker_reset"), registered(Registries.RECIPE_SERIALIZER));
        assertEquals(List.of("mowlib"), registered(Registries.CREATIVE_MODE_TAB));
        assertEquals(List.of("items", "fluids", "energy", "experience"),
                registered(TransportTypes.KEY));

        // Sums, over every payload registrar, the payload types whose id namespace is mowlib.
        assertEquals(15, StandInLoader.posted(RegisterPayloadHandlersEvent.class).registrars().stream()
                .mapToLong(registrar -> registrar.registered().stream().filter(type -> type.id().getNamespace().equals("mowlib")).count()).sum());
        // The capability target is compared by its string form, so it must print as
        // mowlib:bulk_storage.
        assertTrue(StandInLoader.posted(RegisterCapabilitiesEvent.class).registrations().stream()
                .anyMatch(registration -> String.valueOf(registration.target()).equals("mowlib:bulk_storage")));
        // The ids are sorted before comparing, so the order in which the two data maps were
        // registered does not matter.
        assertEquals(List.of("mowlib:block_colors", "mowlib:compacting"), StandInLoader.posted(RegisterDataMapTypesEvent.class).types().stream()
                .map(type -> type.id().toString()).filter(id -> id.startsWith("mowlib:")).sorted().toList());
        assertTrue(StandInLoader.posted(DataPackRegistryEvent.NewRegistry.class).registries().stream()
                .anyMatch(registry -> registry.key().identifier().equals(MowLibReferences.id("dual_handed_recipe"))));

        // Client-side events start here: key mappings are counted by their name prefix, and
        // tooltip factories by the package of the types they accept.
        assertEquals(5, StandInLoader.posted(RegisterKeyMappingsEvent.class).getKeyMappings().stream()
                .filter(key -> key.getName().startsWith("key.mowlib.")).count());
        assertEquals(2, StandInLoader.posted(RegisterClientTooltipComponentFactoriesEvent.class).getTypes().stream()
                .filter(type -> type.getName().startsWith("com.ixlevio.mowlib.")).count());
        // containsAll passes even when other mods add tint sources or properties, as long as both
        // mowlib ids are present.
        assertTrue(StandInLoader.posted(RegisterColorHandlersEvent.ItemTintSources.class).getCodecs().keySet()
                .containsAll(List.of(MowLibReferences.id("selected_dye"), MowLibReferences.id("filter_list"))));
        assertTrue(StandInLoader.posted(RegisterRangeSelectItemModelPropertyEvent.class).getCodecs().keySet()
                .containsAll(List.of(MowLibReferences.id("paged_fullness"), MowLibReferences.id("filter_blacklist"))));
        assertTrue(StandInLoader.posted(RegisterGuiLayersEvent.class).getOrder().contains(MowLibReferences.id("reading_hud")));
    }
}
