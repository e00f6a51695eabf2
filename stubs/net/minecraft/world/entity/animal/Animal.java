// Stand-in for Minecraft's Animal: only what MowLib calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A breedable mob: in love for some ticks after being fed. */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    public void setInLoveTime(int ticks) {
        this.inLove = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) inLove--;
    }
}
