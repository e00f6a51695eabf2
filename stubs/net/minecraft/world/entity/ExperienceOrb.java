// Stand-in for Minecraft's ExperienceOrb: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Experience lying in the world. */
public class ExperienceOrb extends Entity {
    private int value;
    /** How many orbs of this value have merged into this one; public through MowLib's access transformer. */
    public int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth {@code amount} in all, split into the game's orb sizes. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), value));
        }
    }

    /** The largest orb size not above the amount. */
    public static int getExperienceValue(int amount) {
        for (int size : new int[] {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) {
            if (amount >= size) return size;
        }
        return 1;
    }
}
