package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.MowLibReferences;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;

/**
 * The registry of {@link TransportType}s.
 *
 * <p>Items, fluids, energy, and experience are registered here. Use
 * {@link #REGISTRY} when you need every registered type and the holders when you need
 * a specific one.
 */
public class TransportTypes {

	/**
	 * Both `REGISTRY` and `TYPES` are built from this key, so they must stay the same registry.
	 */
	public static final ResourceKey<Registry<TransportType<?>>> KEY = ResourceKey.createRegistryKey(MowLibReferences.id("transport_type"));

	/** Registry of all registered transport types. */
	public static final Registry<TransportType<?>> REGISTRY = new RegistryBuilder<>(KEY).sync(true).create();

	/** {@link DeferredRegister} for transport types. */
	public static final DeferredRegister<TransportType<?>> TYPES = DeferredRegister.create(KEY, "mowlib");

	/**
	 * These names become the ids `mowlib:items` and so on. `getId` and the translation keys come
	 * from them, so renaming one changes its lang key.
	 */
	public static final DeferredHolder<TransportType<?>, ItemTransportType> ITEMS = TYPES.register("items", ItemTransportType::new);
	public static final DeferredHolder<TransportType<?>, FluidTransportType> FLUIDS = TYPES.register("fluids", FluidTransportType::new);
	public static final DeferredHolder<TransportType<?>, EnergyTransportType> ENERGY = TYPES.register("energy", EnergyTransportType::new);
	public static final DeferredHolder<TransportType<?>, ExperienceTransportType> EXPERIENCE = TYPES.register("experience", ExperienceTransportType::new);

	/** Registers the transport-type registry and its types. */
	public static void register(IEventBus bus) {
		// The registry has to exist through `NewRegistryEvent` before the deferred entries can be
		// added to it. It is built with sync on, so clients receive its contents.
		bus.addListener(NewRegistryEvent.class, event -> event.register(REGISTRY));
		TYPES.register(bus);
	}
}
