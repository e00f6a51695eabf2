// Stand-in for Minecraft's EntityRenderDispatcher: only what MowLib calls, plus the renderer a run registers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Finds each entity type's renderer; a type without its own gets the plain one that submits its model. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity, EntityRenderState> plain = new EntityRenderer<>() {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRenderer<T, ?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    private <E extends Entity> EntityRenderer<? super E, ?> rendererFor(E entity) {
        return (EntityRenderer<? super E, ?>) renderers.getOrDefault(entity.getType(), plain);
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        return (EntityRenderer<?, ? super S>) renderers.getOrDefault(state.entityType, plain);
    }

    /** The entity's state for this frame, extracted by its renderer. */
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return rendererFor(entity).createRenderState(entity, partialTick);
    }
}
