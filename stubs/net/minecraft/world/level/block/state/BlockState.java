// Stand-in for Minecraft's BlockState (with NeoForge's state extensions): only what MowLib calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/** A block with a value for each of its properties; equal by value. Asks its block for behaviour. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.builtInRegistryHolder().is(tag);
    }

    public boolean is(HolderSet<Block> set) {
        return set.contains(block.builtInRegistryHolder());
    }

    public boolean isAir() {
        return block.properties().isAir;
    }

    // Properties

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
        return hasProperty(property) ? Optional.of(getValue(property)) : Optional.empty();
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Each call builds a new object here, so equal states may be distinct instances; the game
        // hands back its one shared instance for each combination, which code may compare with ==.
        return new BlockState(block, changed);
    }

    public BlockState rotate(Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public BlockState mirror(Mirror mirror) {
        return block.mirror(this, mirror);
    }

    // Block properties

    public SoundType getSoundType() {
        return block.properties().soundType;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties().requiresCorrectToolForDrops;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean canBeReplaced(Fluid fluid) {
        return block.canBeReplaced(this, fluid);
    }

    /** The full block, or nothing for air. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Every non-air block is a full cube in this stub, whatever the block; the game asks the
        // block for its shape.
        return isAir() ? Shapes.empty() : Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.properties().hasCollision ? getShape(level, pos) : Shapes.empty();
    }

    // Interaction, as the game calls it

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void attack(Level level, BlockPos pos, Player player) {
        block.attack(this, level, pos, player);
    }

    public boolean hasAnalogOutputSignal() {
        return block.hasAnalogOutputSignal(this);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {
        return block.getAnalogOutputSignal(this, level, pos, direction);
    }

    /** NeoForge: the experience the block drops when broken with the tool. */
    public int getExpDrop(LevelAccessor level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity breaker, ItemStack tool) {
        return block.getExpDrop(this, level, pos, blockEntity, breaker, tool);
    }

    /** NeoForge: a player breaks the block; false when it stays. */
    public boolean onDestroyedByPlayer(Level level, BlockPos pos, Player player, ItemStack tool, boolean willHarvest, FluidState fluid) {
        return block.onDestroyedByPlayer(this, level, pos, player, tool, willHarvest, fluid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.block == block && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Block{").append(block).append("}");
        if (!values.isEmpty()) {
            text.append('[');
            values.forEach((property, value) -> text.append(property.getName()).append('=').append(value).append(','));
            text.setCharAt(text.length() - 1, ']');
        }
        return text.toString();
    }
}
