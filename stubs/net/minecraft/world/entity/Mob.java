// Stand-in for Minecraft's Mob: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with a mind of its own. */
public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Only mobs that can be babies (AgeableMob) take this. */
    public void setBaby(boolean baby) {
    }
}
