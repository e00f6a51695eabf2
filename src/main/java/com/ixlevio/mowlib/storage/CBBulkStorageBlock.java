/*
 * A block that holds a single-slot bulk store whose capacity and accepted item tag are fixed for
 * each block instance. Its block entity builds the item handler from capacity(), slots() and
 * accepts(). Using an accepted item on the block inserts it, and attacking the block takes items
 * out to the player. Breaking a non-empty store in creative mode takes items out instead of
 * removing the block, and the comparator output follows the fill level. A colour picker or a dye
 * goes to tryDyeBlock instead. Sounds and particles are produced only on the server, and their
 * pitch rises as the store fills.
 */
package com.ixlevio.mowlib.storage;

import com.ixlevio.mowlib.items.CBColorPickerItem;
import com.ixlevio.mowlib.tint.IColorableBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jetbrains.annotations.NotNull;

public class CBBulkStorageBlock extends Block implements IColorableBlock {

    /**
     * The speed passed with each downward dust particle on extraction.
     */
    private static final double EXTRACT_DUST_SPEED = 0.3D;

    private final int capacity;
    private final TagKey<Item> allowed;

    public CBBulkStorageBlock(BlockBehaviour.Properties properties, int capacity, TagKey<Item> allowed) {
        super(properties);
        this.capacity = capacity;
        this.allowed = allowed;
    }

    public int capacity() {
        return capacity;
    }

    /**
     * The block entity sizes its item handler from this, so each store has one slot.
     */
    public int slots() {
        return 1;
    }

    public boolean accepts(ItemResource resource) {
        // A resource is accepted when its item is in the tag given to the constructor.
        return resource.typeHolder().is(allowed);
    }

    /**
     * The height of the block's top above its origin, used only to place the particles.
     */
    protected double topHeight() {
        return 1.0D;
    }

    @Override
    public boolean usesTintBlockEntity() {
        return false;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CBBulkStorageBlockEntity(pos, state);
    }

    @Override
    @NotNull
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Items that recolour the block never reach storage and go straight to tryDyeBlock.
        if (!(stack.getItem() instanceof CBColorPickerItem) && IColorableBlock.dyeColorOf(stack) == null) {
            if (!stack.isEmpty() && accepts(ItemResource.of(stack))) {
                if (level.getBlockEntity(pos) instanceof CBBulkStorageBlockEntity storage) {
                    // The client also returns SUCCESS but changes nothing, so only the server
                    // changes the contents.
                    if (level instanceof ServerLevel serverLevel) {
                        CBBulkItemHandler items = storage.getItems();
                        int inserted = StorageInteractions.insertStack(items, stack, false);
                        if (inserted > 0) {
                            // The held stack shrinks by the amount the store actually took, so
                            // items that did not fit stay in the hand.
                            stack.consume(inserted, player);
                            // The pitch runs from 0.7 when empty to 1.2 when full. For example, a
                            // half-full store gives 0.95.
                            level.playSound(null, pos, SoundEvents.DECORATED_POT_INSERT, SoundSource.BLOCKS, 1.0F, 0.7F + 0.5F * items.fullness());
                            // Seven particles with zero spread and zero speed, placed just above
                            // the top at the centre.
                            serverLevel.sendParticles(ParticleTypes.DUST_PLUME, pos.getX() + 0.5D, pos.getY() + topHeight() + 0.2D, pos.getZ() + 0.5D, 7, 0.0D, 0.0D, 0.0D, 0.0D);
                        } else {
                            level.playSound(null, pos, SoundEvents.DECORATED_POT_INSERT_FAIL, SoundSource.BLOCKS, 1.0F, 1.0F);
                        }
                    }
                    return InteractionResult.SUCCESS;
                }
                // With no matching block entity the click falls through to empty-hand handling.
                return InteractionResult.TRY_WITH_EMPTY_HAND;
            }
            // Reached for an empty hand or an item outside the accepted tag.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        return tryDyeBlock(stack, state, level, pos, player, hitResult);
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            // Nothing happens on the client, and left-clicking takes items out on the server.
            extract(serverLevel, pos, player);
        }
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack toolStack, boolean willHarvest, FluidState fluid) {
        // In creative mode a hit on a non-empty store takes items out and keeps the block, and the
        // block breaks only once the store is empty. The client returns false so that it does not
        // predict the block's removal.
        if (player.isCreative()) {
            if (level.isClientSide()) {
                return false;
            }
            if (level.getBlockEntity(pos) instanceof CBBulkStorageBlockEntity storage && !storage.getItems().isEmptyStorage()) {
                extract((ServerLevel) level, pos, player);
                return false;
            }
        }
        return super.onDestroyedByPlayer(state, level, pos, player, toolStack, willHarvest, fluid);
    }

    private void extract(ServerLevel level, BlockPos pos, Player player) {
        if (!(level.getBlockEntity(pos) instanceof CBBulkStorageBlockEntity storage)) {
            return;
        }
        // The method returns early when nothing was taken, so an empty store makes no sound and no
        // particles.
        ItemStack taken = StorageInteractions.takeToPlayer(player, storage.getItems());
        if (taken.isEmpty()) {
            return;
        }
        // fullness is read after the extraction, so the pitch reflects what is left.
        level.playSound(null, pos, SoundEvents.DECORATED_POT_BREAK, SoundSource.BLOCKS, 1.0F, 0.7F + 0.5F * storage.getItems().fullness());
        RandomSource random = level.getRandom();
        double centreX = pos.getX() + 0.5D;
        double centreZ = pos.getZ() + 0.5D;
        double top = pos.getY() + topHeight();
        for (int i = 0; i < 7; i++) {
            // The random offsets fall within ±0.3 of the centre on each horizontal axis.
            double dx = (random.nextDouble() - 0.5D) * 0.6D;
            double dz = (random.nextDouble() - 0.5D) * 0.6D;
            // With a count of 0 the offset arguments act as a direction scaled by the speed, so
            // each particle moves down and back toward the centre from where it spawned.
            level.sendParticles(ParticleTypes.DUST_PLUME, centreX + dx, top + 0.5D, centreZ + dz, 0, -dx, -1.0D, -dz, EXTRACT_DUST_SPEED);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        if (level.getBlockEntity(pos) instanceof CBBulkStorageBlockEntity storage) {
            CBBulkItemHandler items = storage.getItems();
            // An empty store gives 0, and any contents give at least 1, up to 15. For example,
            // fullness 0.5 gives 1 + round(7.0) = 8, and a full store gives 15.
            return items.isEmptyStorage() ? 0 : 1 + Math.round(items.fullness() * 14.0F);
        }
        return 0;
    }
}
