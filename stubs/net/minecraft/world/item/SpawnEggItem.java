// Stand-in for Minecraft's SpawnEggItem: only what MowLib calls.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

/** The spawn egg of an entity type. */
public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new IdentityHashMap<>();

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        BY_TYPE.put(type, this);
    }

    /** The egg item of an entity type, if it has one. */
    public static Optional<Holder<Item>> byId(@Nullable EntityType<?> type) {
        return Optional.ofNullable(BY_TYPE.get(type)).map(Item::builtInRegistryHolder);
    }
}
