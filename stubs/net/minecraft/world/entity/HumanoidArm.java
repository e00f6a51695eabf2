// Stand-in for Minecraft's HumanoidArm: only what MowLib calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
