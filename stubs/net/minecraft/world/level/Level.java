// Stand-in for Minecraft's Level: only what MowLib calls, plus the world a run sets up.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

/**
 * A world: block states, block entities and entities by position, a game time and a random source.
 * Sounds and particles it is asked to send are recorded in lists a run can read.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int WORLD_BORDER = 29999984;

    /** A sound played at a position; {@code except} is the entity that does not hear it (null: everyone). */
    public record Sound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A particle added at a position, with its velocity. */
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private long gameTime;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** Stand-in records, in the order they happened. */
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<BlockPos> outputSignalUpdates = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Stand-in: one game tick, advancing the game time and ticking every entity. */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) entity.tick();
    }

    // Blocks

    /** Inside the build height. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    /** Every chunk of the stand-in's world is loaded. */
    public boolean hasChunk(int x, int z) {
        return true;
    }

    public LevelChunk getChunk(int x, int z) {
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Stand-in: every block entity of this level. */
    public Collection<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /**
     * Sets the state at a position: the old block entity is removed when the block changes (after its
     * preRemoveSideEffects on the server), an EntityBlock gets a new one, and with UPDATE_CLIENTS the change is
     * sent (sendBlockUpdated). Returns false when nothing changed.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            if (!clientSide) existing.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
            existing = null;
        }
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
                created.onLoad();
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && (old.hasAnalogOutputSignal() || state.hasAnalogOutputSignal())) {
            updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    /** Replaces the block with its fluid (air when there is none). */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Breaks the block with its break sound; on the server its drops fall when {@code dropBlock}. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        SoundType sound = state.getSoundType();
        playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        return removeBlock(pos, false);
    }

    /** A client level has nobody to send to; a ServerLevel sends to the connected client. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Records that comparators next to the position should re-read it (see {@link #outputSignalUpdates}). */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        outputSignalUpdates.add(pos.immutable());
    }

    /** Inside the world border. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return Math.abs(pos.getX()) < WORLD_BORDER && Math.abs(pos.getZ()) < WORLD_BORDER;
    }

    /** NeoForge: the capability of the block at a position, from its registered provider. */
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    // Entities

    /** Adds an entity to this level; false when it was removed already or is here already. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    public @Nullable Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Every entity in this level (removed ones are dropped here). */
    public List<Entity> getAllEntities() {
        entities.values().removeIf(Entity::isRemoved);
        return List.copyOf(entities.values());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    /** The entities of a class whose box meets the area and that pass the test. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // Sounds and particles

    /** Plays a sound at the block's centre for everyone but {@code except}. */
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(options, x, y, z, dx, dy, dz));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.identifier() + "]";
    }
}
