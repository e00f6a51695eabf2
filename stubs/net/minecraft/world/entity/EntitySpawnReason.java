// Stand-in for Minecraft's EntitySpawnReason: only what MowLib calls.
package net.minecraft.world.entity;

/** Why an entity is created. */
public enum EntitySpawnReason {
    LOAD
}
