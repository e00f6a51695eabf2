// Stand-in for FML's loader: what the game and its loader do at start-up, and no more (main class of `mvn exec:java`).
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Boots the mods found on the class path as a physical client (which hosts both logical sides): builds the mod
 * bus, constructs the @Mod classes, registers the @EventBusSubscriber methods and posts the start-up events.
 */
public final class StandInLoader {
    /** The physical side this stand-in runs as: a client, whose integrated server is the server side. */
    public static final Dist DIST = Dist.CLIENT;

    /**
     * One bus serves every mod constructed here, so each mod's constructor receives the same
     * IEventBus and hears the other mods' mod-bus events; FML gives each mod a bus of its own.
     */
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Map<Class<?>, Event> POSTED = new LinkedHashMap<>();
    private static final List<RegisterEvent> REGISTRATIONS = new ArrayList<>();
    private static boolean booted;

    private StandInLoader() {}

    /** The start-up event of this type that was posted, or null before boot. */
    public static <E extends Event> @Nullable E posted(Class<E> type) {
        return type.cast(POSTED.get(type));
    }

    /** The RegisterEvent of each registry, in the order they were posted. */
    public static List<RegisterEvent> registrations() {
        return Collections.unmodifiableList(REGISTRATIONS);
    }

    public static @Nullable ModContainer modContainer(String modId) {
        return MODS.get(modId);
    }

    /** Runs start-up once; later calls do nothing. */
    public static synchronized void boot() {
        if (!booted) boot(bus -> {});
    }

    /**
     * Runs start-up, giving {@code beforeStart} the mod bus after the mods are constructed and before any
     * start-up event: another mod registers its DeferredRegisters and listeners there. Only the first boot can.
     */
    public static synchronized void boot(Consumer<IEventBus> beforeStart) {
        if (booted) throw new IllegalStateException("Start-up has run already: register content in the first boot");
        booted = true;
        // The game's own content exists before any mod loads.
        initialise("net.minecraft.world.level.block.Blocks");
        initialise("net.minecraft.world.item.Items");

        // Mods are found by scanning the class path directories for the two annotations, without
        // reading any mod metadata; FML finds mods through their neoforge.mods.toml files.
        List<Class<?>> found = scan();
        for (Class<?> type : found) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(DIST)) construct(type, mod.value());
        }
        for (Class<?> type : found) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Only the sides are checked here and modid() is ignored, since all mod-bus listeners
            // go to the one shared bus; in FML the mod it names decides whose bus gets them.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(DIST)) subscribe(type);
        }
        beforeStart.accept(MOD_BUS);

        post(new NewRegistryEvent());
        for (Registry<?> registry : registrationOrder()) {
            RegisterEvent event = MOD_BUS.post(new RegisterEvent(registry));
            REGISTRATIONS.add(event);
        }
        post(new DataPackRegistryEvent.NewRegistry());
        post(new RegisterDataMapTypesEvent());
        post(new RegisterPayloadHandlersEvent());
        post(new RegisterCapabilitiesEvent());
        if (DIST == Dist.CLIENT) {
            post(new RegisterKeyMappingsEvent());
            post(new RegisterColorHandlersEvent.BlockTintSources());
            post(new RegisterColorHandlersEvent.ItemTintSources());
            post(new RegisterClientTooltipComponentFactoriesEvent());
            post(new RegisterRangeSelectItemModelPropertyEvent());
            post(new RegisterGuiLayersEvent());
        }
    }

    private static <E extends Event & IModBusEvent> void post(E event) {
        POSTED.put(event.getClass(), MOD_BUS.post(event));
    }

    /** Data component types, blocks and items first (items take components, block entity types take blocks), then the rest. */
    private static List<Registry<?>> registrationOrder() {
        List<ResourceKey<?>> first = List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM);
        List<Registry<?>> order = new ArrayList<>();
        for (ResourceKey<?> key : first) order.add(BuiltInRegistries.REGISTRY.getValue(key.identifier()));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY)
            if (!order.contains(registry)) order.add(registry);
        return order;
    }

    private static void initialise(String className) {
        try {
            Class.forName(className, true, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The directories of the class path (compiled classes and resources). */
    public static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources(""))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** The classes with @Mod or @EventBusSubscriber in the class path directories, loaded without initialising them. */
    private static List<Class<?>> scan() {
        ClassLoader loader = StandInLoader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (Path root : classPathRoots()) {
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(file -> root.relativize(file).toString())
                        .filter(name -> name.endsWith(".class") && !name.endsWith("-info.class"))
                        .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                        .sorted()
                        .toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String name : names) {
                try {
                    Class<?> type = Class.forName(name, false, loader);
                    if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(EventBusSubscriber.class)) found.add(type);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return found;
    }

    /** Constructs a @Mod class with the arguments its constructor asks for. */
    private static void construct(Class<?> type, String modId) {
        ModContainer container = MODS.computeIfAbsent(modId, id -> new ModContainer(id));
        // Here the first public constructor is used even when there are more, and a parameter
        // other than IEventBus, ModContainer or Dist throws; FML requires exactly one public
        // constructor and can also pass the FMLModContainer.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(param -> {
            if (param == IEventBus.class) return MOD_BUS;
            if (param == ModContainer.class) return container;
            if (param == Dist.class) return DIST;
            throw new IllegalStateException("Cannot give a " + param.getName() + " to @Mod " + type.getName());
        }).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers each static @SubscribeEvent method: on the mod bus for mod-bus events, else on the game bus. */
    private static void subscribe(Class<?> type) {
        List<Method> methods = Arrays.stream(type.getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(SubscribeEvent.class))
                .sorted(Comparator.comparing(Method::getName))
                .toList();
        for (Method method : methods) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            Class<? extends Event> eventType = method.getParameterTypes()[0].asSubclass(Event.class);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? MOD_BUS : NeoForge.EVENT_BUS;
            addListener(bus, annotation.priority(), annotation.receiveCanceled(), eventType, method);
        }
    }

    private static <T extends Event> void addListener(IEventBus bus, EventPriority priority, boolean receiveCanceled, Class<T> eventType, Method method) {
        bus.addListener(priority, receiveCanceled, eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException runtime) return runtime;
        if (cause instanceof Error error) throw error;
        return new IllegalStateException(cause);
    }

    /** Boots and prints what each registry and registration event received. */
    public static void main(String[] args) {
        boot();
        System.out.println("Booted as " + DIST + "; mods " + MODS.keySet());
        print("NewRegistryEvent", posted(NewRegistryEvent.class).registries().stream().map(r -> r.key().identifier()).toList());
        for (RegisterEvent event : REGISTRATIONS) {
            if (!event.registered().isEmpty())
                print("RegisterEvent " + event.getRegistryKey().identifier() + ", " + event.getRegistry().size() + " entries in all;", event.registered());
        }
        print("DataPackRegistryEvent.NewRegistry", posted(DataPackRegistryEvent.NewRegistry.class).registries().stream().map(r -> r.key().identifier()).toList());
        print("RegisterDataMapTypesEvent", posted(RegisterDataMapTypesEvent.class).types().stream().map(t -> t.id() + " on " + t.registryKey().identifier()).toList());
        for (var registrar : posted(RegisterPayloadHandlersEvent.class).registrars())
            print("RegisterPayloadHandlersEvent (version " + registrar.version() + ")", registrar.registered().stream().map(type -> type.id()).toList());
        print("RegisterCapabilitiesEvent", posted(RegisterCapabilitiesEvent.class).registrations().stream().map(r -> r.capability() + " -> " + r.target()).toList());
        if (DIST != Dist.CLIENT) return;
        RegisterKeyMappingsEvent keys = posted(RegisterKeyMappingsEvent.class);
        print("RegisterKeyMappingsEvent categories", keys.getCategories());
        print("RegisterKeyMappingsEvent key mappings", keys.getKeyMappings().stream().map(k -> k.getName()).toList());
        print("RegisterColorHandlersEvent.BlockTintSources", posted(RegisterColorHandlersEvent.BlockTintSources.class).getAll().entrySet().stream()
                .map(e -> BuiltInRegistries.BLOCK.getKey(e.getKey()) + " x" + e.getValue().size()).toList());
        print("RegisterColorHandlersEvent.ItemTintSources", posted(RegisterColorHandlersEvent.ItemTintSources.class).getCodecs().keySet());
        print("RegisterClientTooltipComponentFactoriesEvent", posted(RegisterClientTooltipComponentFactoriesEvent.class).getTypes().stream().map(Class::getSimpleName).toList());
        print("RegisterRangeSelectItemModelPropertyEvent", posted(RegisterRangeSelectItemModelPropertyEvent.class).getCodecs().keySet());
        print("RegisterGuiLayersEvent", posted(RegisterGuiLayersEvent.class).getOrder());
    }

    private static void print(String label, Collection<?> received) {
        System.out.println(label + " " + received.size() + " received: " + received.stream().map(String::valueOf).collect(Collectors.joining(", ")));
    }
}
