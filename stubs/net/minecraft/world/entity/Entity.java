// Stand-in for Minecraft's Entity: only what MowLib calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.EntityCapability;
import org.jetbrains.annotations.Nullable;

/** Something that moves in a level: its type, position, motion, rotation and a few flags. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public int tickCount;
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        // Always the type's name here; Minecraft gives the custom name instead when one is set.
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    /** One game tick (Level.tick calls it). */
    public void tick() {
        tickCount++;
        // Burning only counts down in this stub; Minecraft's tick also damages a burning entity
        // and puts the fire out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // Position and motion

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves to the position at once. */
    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void setYRot(float yRot) {
        // Any float is stored here; Minecraft logs a non-finite rotation and keeps the old one.
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces (yaw 0 is south, 90 west). */
    public Direction getDirection() {
        return switch (Math.floorMod(Math.round(yRot / 90.0F), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** The unit vector the entity looks along (the stand-in keeps no previous rotation to blend with). */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getEyePosition(float partialTick) {
        // The partial tick is ignored here; Minecraft blends the previous and current position by
        // it.
        return getEyePosition();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public double getEyeY() {
        return y + getDimensions().eyeHeight();
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    // Size

    public EntityDimensions getDimensions() {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions().width();
    }

    public float getBbHeight() {
        return getDimensions().height();
    }

    /** The box around the feet position: width across, height up. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    // Flags

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** Removes the entity from its level. */
    public void discard() {
        // Only marks the entity removed; Minecraft's discard also takes it out of its level.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    // Sound and capabilities

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Plays a sound at the entity for everyone around. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // No silence check here; Minecraft plays nothing for a silent entity.
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** NeoForge: the entity's capability, from its registered provider. */
    public <T, C> @Nullable T getCapability(EntityCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
