// Stand-in for Minecraft's AgeableMob: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that grows up: a negative age counts up to adulthood, a positive one is the breeding cooldown. */
public abstract class AgeableMob extends Mob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    @Override
    public void setBaby(boolean baby) {
        setAge(baby ? -24000 : 0);
    }

    /** The age moves one tick towards 0. */
    @Override
    public void tick() {
        super.tick();
        if (age < 0) age++;
        else if (age > 0) age--;
    }
}
