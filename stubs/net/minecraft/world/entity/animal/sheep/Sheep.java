// Stand-in for Minecraft's Sheep: only what MowLib calls.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/** A sheep; the stand-in keeps neither its colour nor its sheared flag (nothing reads them). */
public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public void setColor(DyeColor color) {
    }

    public void setSheared(boolean sheared) {
    }
}
