// Stand-in for Minecraft's EntityRenderState: only what MowLib reads or writes, plus what extraction fills.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

/** What an entity renderer draws this frame, extracted from the entity. */
public class EntityRenderState {
    @Nullable public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public int lightCoords = 0xF000F0;
    public boolean displayFireAnimation;
}
