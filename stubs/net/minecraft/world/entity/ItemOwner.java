// Stand-in for Minecraft's ItemOwner: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Something an item is shown on or held by (an entity, an item frame). */
public interface ItemOwner {
    Level level();

    Vec3 position();

    default @Nullable LivingEntity asLivingEntity() {
        return null;
    }
}
