// Stand-in for Minecraft's EntityDimensions: only what MowLib calls.
package net.minecraft.world.entity;

/** An entity's box width and height, and its eye height. */
public record EntityDimensions(float width, float height, float eyeHeight) {
    /** Eyes at 85% of the height. */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight);
    }

    public EntityDimensions scale(float factor) {
        return new EntityDimensions(width * factor, height * factor, eyeHeight * factor);
    }
}
