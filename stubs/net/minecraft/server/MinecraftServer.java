// Stand-in for Minecraft's MinecraftServer: only what MowLib calls, plus what a run needs (levels, data-pack load).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The (integrated) server: its registries (the built-in ones and an empty one for each data-pack registry declared
 * at start-up, plus vanilla's enchantments), its recipes and its levels. A new server is the current one.
 */
public class MinecraftServer {
    private final List<DataPackRegistryEvent.DataPackRegistry<?>> declared;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private boolean registriesLoaded;

    public MinecraftServer() {
        DataPackRegistryEvent.NewRegistry event = StandInLoader.posted(DataPackRegistryEvent.NewRegistry.class);
        declared = event == null ? List.of() : List.copyOf(event.registries());
        List<Registry<?>> dataPackRegistries = new ArrayList<>();
        dataPackRegistries.add(new MappedRegistry<>(Registries.ENCHANTMENT));
        for (DataPackRegistryEvent.DataPackRegistry<?> registry : declared) dataPackRegistries.add(new MappedRegistry<>(registry.key()));
        registryAccess = RegistryAccess.of(dataPackRegistries);
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Called by a new ServerLevel. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        ServerLevel overworld = levels.get(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("The server has no overworld");
        return overworld;
    }

    /**
     * Stand-in: loads the data packs on the class path ({@code data/<ns>/...} in its directories). The data-pack
     * registries are filled on the first load only (they are fixed while a world runs); recipes (replacing those of the
     * same id) and data maps are read again each time, as /reload does. A reload then syncs all players ({@link OnDatapackSyncEvent}
     * with no player); the first load is the world's start, where players are synced one by one as they join.
     */
    public void loadDataPacks() {
        boolean reload = registriesLoaded;
        if (!registriesLoaded) {
            for (DataPackRegistryEvent.DataPackRegistry<?> registry : declared) loadRegistry(registry);
            registriesLoaded = true;
        }
        read("recipe").forEach((id, json) -> recipeManager.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe(id, json))));
        RegisterDataMapTypesEvent dataMaps = StandInLoader.posted(RegisterDataMapTypesEvent.class);
        if (dataMaps != null) dataMaps.types().forEach(this::loadDataMap);
        if (reload) NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
    }

    private <T> void loadRegistry(DataPackRegistryEvent.DataPackRegistry<T> declared) {
        Registry<T> registry = registryAccess.lookup(declared.key()).orElseThrow();
        read(directory(declared.key())).forEach((id, json) -> Registry.register(registry, id, declared.codec().parse(json).getOrThrow()));
    }

    private static Recipe<?> recipe(Identifier id, JsonElement json) {
        Identifier type = Identifier.parse(json.getAsJsonObject().get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) throw new IllegalArgumentException("Recipe " + id + " has an unknown type: " + type);
        return serializer.codec().decode(json.getAsJsonObject()).getOrThrow();
    }

    /** Reads {@code data/<ns>/data_maps/<registry>/<path>.json} of the type's id: its "values" by entry id or #tag. */
    private <R, T> void loadDataMap(DataMapType<R, T> type) {
        Registry<R> registry = registryAccess.lookup(type.registryKey()).orElseThrow();
        Map<ResourceKey<R>, T> values = new LinkedHashMap<>();
        JsonElement file = read("data_maps/" + directory(type.registryKey())).get(type.id());
        if (file != null) {
            for (Map.Entry<String, JsonElement> entry : file.getAsJsonObject().getAsJsonObject("values").entrySet()) {
                T value = type.codec().parse(entry.getValue()).getOrThrow();
                if (entry.getKey().startsWith("#")) {
                    TagKey<R> tag = TagKey.create(type.registryKey(), Identifier.parse(entry.getKey().substring(1)));
                    registry.get(tag).ifPresent(set -> set.forEach(holder -> values.put(((Holder.Reference<R>) holder).key(), value)));
                } else {
                    Identifier id = Identifier.parse(entry.getKey());
                    if (!registry.containsKey(id)) throw new IllegalArgumentException("Data map " + type.id() + " names an unknown entry: " + id);
                    values.put(ResourceKey.create(type.registryKey(), id), value);
                }
            }
        }
        registry.bindDataMap(type, values);
    }

    /** The directory of a registry's files in a data pack: its path, after its namespace unless that is minecraft. */
    private static String directory(ResourceKey<? extends Registry<?>> key) {
        Identifier id = key.identifier();
        return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** Every {@code data/<ns>/<directory>/<path>.json} on the class path, by {@code <ns>:<path>}. */
    private static Map<Identifier, JsonElement> read(String directory) {
        Map<Identifier, JsonElement> files = new LinkedHashMap<>();
        for (Path root : StandInLoader.classPathRoots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path base = namespace.resolve(directory);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> walk = Files.walk(base)) {
                        for (Path file : walk.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String path = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), path.substring(0, path.length() - 5));
                            files.put(id, JsonParser.parseString(Files.readString(file)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return files;
    }
}
