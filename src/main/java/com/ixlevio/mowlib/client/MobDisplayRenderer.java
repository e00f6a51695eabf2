package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.ixlevio.mowlib.display.MobDisplay;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.slf4j.Logger;

/**
 * Renders any {@link MobDisplay} using the game's own
 * entity-rendering code: one entity per type, never added to the
 * level, asked for its {@link EntityRenderState} {@linkplain
 * EntityRenderDispatcher#extractEntity as the game would} and
 * then handed to {@linkplain EntityRenderDispatcher#getRenderer its own
 * renderer}.
 */
public class MobDisplayRenderer
{
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Degrees per tick. */
    private static final float SPIN_SPEED = 2.0F;

    /** Ticks in one grow cycle. */
    private static final int GROW_CYCLE = 160;
    /** A baby at its own size until here; then it grows until ADULT_FROM. */
    private static final int BABY_UNTIL = 60;
    private static final int ADULT_FROM = 90;

    /** One entity per type, reused frame after frame. */
    private final Map<EntityType<?>, Entity> entities = new HashMap<>();
    /** The types that can't be displayed; never tried again. */
    private final Set<EntityType<?>> broken = new HashSet<>();
    /** The level the cached entities were created for. */
    private WeakReference<Level> entitiesLevel = new WeakReference<>(null);

    public static final int WORLD_LIGHT = -1;

    /** Fill {@code shown} to display {@code display} this frame. */
    public void extract(Shown shown, MobDisplay display, @Nullable Level level, Vec3 feet,
        Vec3 cameraPos, float partialTick)
    {
        extract(shown, display, level, feet, cameraPos, partialTick, WORLD_LIGHT, null);
    }

    /** As above, with light supplied. */
    public void extract(Shown shown, MobDisplay display, @Nullable Level level, Vec3 feet,
        Vec3 cameraPos, float partialTick, int lightCoords)
    {
        extract(shown, display, level, feet, cameraPos, partialTick, lightCoords, null);
    }

    /** As above, with a {@code customize} hook to mark up the throwaway entity before extraction. */
    public void extract(Shown shown, MobDisplay display, @Nullable Level level, Vec3 feet,
        Vec3 cameraPos, float partialTick, int lightCoords, @Nullable Consumer<Entity> customize)
    {
        // Cleared first so every early return below leaves {@code shown} empty, and submit then
        // draws nothing instead of last frame's mob.
        shown.entity = null;
        if (level == null || !MobDisplay.canDisplay(display.type())) return;

        var entity = displayEntity(level, display.type());
        if (entity == null) return;

        // Always put the entity where it's drawn.
        entity.snapTo(feet.x, feet.y, feet.z);
        // The entity is never ticked, so its age follows the game time to keep age-driven
        // animation moving.
        entity.tickCount = (int)level.getGameTime();

        // Wrapped at 24000 before adding the partial tick, keeping the float small enough to hold
        // the fraction; 24000 is exactly 150 grow cycles, so the wrap falls on a cycle boundary.
        var time = level.getGameTime() % 24000L + partialTick;
        var scale = applyAge(entity, display.age(), time, shown, level, feet);
        // The entity is shared by every display of its type, so each property is set every frame,
        // with white as the fallback, or the previous display's values would carry over.
        if (entity instanceof Sheep sheep)
        {
            sheep.setColor(display.sheepColor().orElse(DyeColor.WHITE));
            sheep.setSheared(display.sheared());
        }
        // 100 ticks makes it burn; 0 clears a fire left by another display of the same type.
        entity.setRemainingFireTicks(display.onFire() ? 100 : 0);

        // Runs after the display's own settings, so its changes win.
        if (customize != null) customize.accept(entity);

        EntityRenderState state;
        try { state = dispatcher().extractEntity(entity, partialTick); }
        catch (RuntimeException e)
        {
            // An entity that can't be extracted outside the world: skip its type from now on.
            LOGGER.warn("MowLib can't display {}, skipping it", display.type(), e);
            // Never cleared, not even when the level changes, so the type is skipped for the rest
            // of the session.
            broken.add(display.type());
            return;
        }
        if (lightCoords != WORLD_LIGHT) state.lightCoords = lightCoords;
        shown.entity = state;
        shown.scale = fitScale(display) * scale;
        shown.yaw = switch (display.facing())
        {
            // For example, time 200 gives 400 % 360 = 40 degrees.
            case SPIN -> (time * SPIN_SPEED) % 360.0F;
            // atan2 of the horizontal offset turns the mob towards the camera; a camera straight
            // above gives atan2(0, 0) = 0.
            case FACE_PLAYER -> (float)Math.toDegrees(Math.atan2(
                cameraPos.x - feet.x, cameraPos.z - feet.z));
            case FIXED -> -display.yaw();
        };
    }

    /** Render last frame's extraction. Call from submit. */
    public void submit(Shown shown, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
        CameraRenderState camera)
    {
        if (shown.entity == null) return;

        // Push and pop keep this yaw and scale from reaching whatever the caller draws next.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(shown.yaw));
        poseStack.scale(shown.scale, shown.scale, shown.scale);

        var renderer = dispatcher().<EntityRenderState>getRenderer(shown.entity);
        renderer.submit(shown.entity, poseStack, submitNodeCollector, camera);

        poseStack.popPose();

        // A burning entity's flames are a separate node, not turned
        // with the yaw above but facing the camera.
        if (shown.entity.displayFireAnimation)
        {
            poseStack.pushPose();
            // Scaled to match the mob but not turned; the flame gets its own camera-facing
            // rotation.
            poseStack.scale(shown.scale, shown.scale, shown.scale);
            submitNodeCollector.submitFlame(poseStack, shown.entity,
                Mth.rotationAroundAxis(Mth.Y_AXIS, camera.orientation, new Quaternionf()));
            poseStack.popPose();
        }
    }

    private static EntityRenderDispatcher dispatcher()
    {
        return Minecraft.getInstance().getEntityRenderDispatcher();
    }

    @Nullable private Entity displayEntity(Level level, EntityType<?> type)
    {
        // A different level, or one already collected (get() returns null), drops every entity
        // made for the old one. The weak reference keeps the cache from holding an unloaded level
        // alive.
        if (entitiesLevel.get() != level)
        {
            entities.clear();
            entitiesLevel = new WeakReference<>(level);
        }
        if (broken.contains(type)) return null;

        // If create returns null, computeIfAbsent stores nothing and the instanceof test below
        // marks the type broken.
        var entity = entities.computeIfAbsent(type, t -> t.create(level, EntitySpawnReason.LOAD));
        // Only living entities are displayed: anything else is marked
        // broken once, so that every frame after costs nothing.
        if (!(entity instanceof LivingEntity))
        {
            entities.remove(type);
            broken.add(type);
            return null;
        }
        return entity;
    }

    /**
     * Shrinks a mob whose longest axis is larger than the display's
     * {@code size} so the whole mob fits, and leaves anything that
     * already fits at its natural size.
     */
    private static float fitScale(MobDisplay display)
    {
        var dimensions = display.type().getDimensions();
        var largest = Math.max(dimensions.width(), dimensions.height());
        // For example, size 1.0 and a mob 2.0 tall gives 0.5; a mob 0.9 tall stays at 1.0.
        return largest > display.size() ? display.size() / largest : 1.0F;
    }

    /**
     * Applies the display's age to a mob. A GROWING mob runs through
     * an endless cycle: a baby, then growing to adult size, then grown,
     * with happy-villager particles once per cycle when it grows up.
     *
     * @param shown the item's cached state: its grown-cycle, so the
     * puff plays once per cycle instead of every frame of it.
     * @return the extra scale while the baby is growing, else 1
     */
    private static float applyAge(Entity entity, MobDisplay.Age age, float time,
        Shown shown, Level level, Vec3 feet)
    {
        // Only a Mob has a baby state; other living entities keep their natural size and never
        // puff.
        if (!(entity instanceof Mob mob)) return 1.0F;

        if (age != MobDisplay.Age.GROWING)
        {
            mob.setBaby(age == MobDisplay.Age.BABY);
            return 1.0F;
        }

        // For example, time 250 gives inCycle 90 (grown) and cycle 1.
        var inCycle = time % GROW_CYCLE;
        var cycle = (int)(time / GROW_CYCLE);
        if (inCycle >= ADULT_FROM)
        {
            mob.setBaby(false);
            // Compared for inequality, so the cycle count restarting at the day wrap still
            // triggers the puff.
            if (shown.grownCycle != cycle)
            {
                shown.grownCycle = cycle;
                puff(level, feet, mob.getBbWidth(), mob.getBbHeight());
            }
            return 1.0F;
        }

        mob.setBaby(true);
        // A mob still adult after setBaby(true) has no baby form, so it gets no growth scale.
        if (inCycle < BABY_UNTIL || !mob.isBaby()) return 1.0F;
        // Between BABY_UNTIL and ADULT_FROM the baby scales up to its
        // adult's height, eased so it stands still at each end.
        var linear = (inCycle - BABY_UNTIL) / (ADULT_FROM - BABY_UNTIL);
        // Smoothstep: linear 0.25 gives 0.15625, and 0.5 stays 0.5; the slope is 0 at both ends.
        var eased = linear * linear * (3.0F - 2.0F * linear);

        var adult = mob.getType().getDimensions().height();
        var baby = Math.max(0.01F, mob.getBbHeight());
        // At eased 1, baby height times the scale equals adult height. For example, adult 1.4 over
        // baby 0.7 gives 2.0. The 0.01 floor avoids dividing by zero.
        return 1.0F + (adult / baby - 1.0F) * eased;
    }

    /** Happy-villager particles scattered over the mob's box. */
    private static void puff(Level level, Vec3 feet, float width, float height)
    {
        var random = level.getRandom();
        for (int i = 0; i < 8; i++)
        {
            level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                feet.x + (random.nextDouble() - 0.5) * width,
                feet.y + random.nextDouble() * height,
                feet.z + (random.nextDouble() - 0.5) * width,
                0.0, 0.0, 0.0);
        }
    }

    /**
     * One per displayed item: written by extract, read by the following submit.
     */
    public static class Shown
    {
        @Nullable EntityRenderState entity;
        float yaw;
        float scale = 1.0F;
        /** The grow cycle whose puff has played ({@code -1}: none yet). */
        int grownCycle = -1;

        public boolean isEmpty()
        {
            return entity == null;
        }
    }
}
