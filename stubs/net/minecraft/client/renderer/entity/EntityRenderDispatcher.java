// Stand-in for Minecraft's EntityRenderDispatcher: only what MowLib calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/** Gives every entity the plain renderer that submits its model. */
public class EntityRenderDispatcher {
    private final EntityRenderer<Entity, EntityRenderState> plain = new EntityRenderer<>() {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };

    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        return plain;
    }

    /** The entity's state for this frame, extracted by its renderer. */
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return plain.createRenderState(entity, partialTick);
    }
}
