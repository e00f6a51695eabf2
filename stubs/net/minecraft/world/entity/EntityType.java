// Stand-in for Minecraft's EntityType: only what MowLib calls, plus the types of the stand-in's entities.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A kind of entity: how to make one and its size. */
public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            new EntityType<>(ExperienceOrb::new, EntityDimensions.scalable(0.5F, 0.5F)));
    public static final EntityType<ItemEntity> ITEM = register("item",
            new EntityType<>(ItemEntity::new, EntityDimensions.scalable(0.25F, 0.25F)));
    /** Players are made by the server (or client), never by their type. */
    public static final EntityType<Player> PLAYER = register("player",
            new EntityType<>((type, level) -> null, EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F)));
    public static final EntityType<Sheep> SHEEP = register("sheep",
            new EntityType<>(Sheep::new, EntityDimensions.scalable(0.9F, 1.3F)));

    private final Holder.Reference<EntityType<?>> builtInRegistryHolder = BuiltInRegistries.ENTITY_TYPE.createIntrusiveHolder(this);
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    /** Stand-in for EntityType.Builder: a type from its factory and its adult size. */
    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }

    /** A new entity of this type in the level (not added to it), or null when the type can't be made. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(this).map(key -> key.identifier().toLanguageKey("entity"))
                .orElse("entity.unregistered");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(this).map(ResourceKey::identifier).map(String::valueOf)
                .orElse("unregistered");
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }
}
