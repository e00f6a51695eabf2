package com.ixlevio.mowlib.paging;

import com.ixlevio.mowlib.block.HorizontalFacing;
import com.ixlevio.mowlib.util.CBPixelBox;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where a model's page-turn arrows are, so clicking them turns the page.
 * <p>
 * {@code back} and {@code forward} are given in pixels for a north-facing model and are rotated
 * by {@link HorizontalFacing#quarterTurns} for the actual facing.
 */
public record PageArrows(CBPixelBox back, CBPixelBox forward, boolean topOnly) {

    /** The corner arrows of a closed book model, clickable on the top face only. */
    public static final PageArrows BOOK_CORNERS = new PageArrows(
            new CBPixelBox(-0.5, 0, 11.5, 2.5, 16, 14.5),
            new CBPixelBox(13.5, 0, 11.5, 16.5, 16, 14.5),
            true);

    /**
     * Which way this hit wants to turn: -1 on the back arrow, 1 on the forward arrow, zero when
     * it is not on an arrow.
     */
    public int arrowAt(Direction facing, BlockHitResult hitResult) {
        // With topOnly set, hits on any face but the top never count, wherever they land.
        if (topOnly && hitResult.getDirection() != Direction.UP)
            return 0;
        Vec3 inside = CBPixelBox.pixelInside(hitResult);
        // The boxes are laid out for north, and rotating them by the facing's quarter turns lines
        // them up with the model.
        int turns = HorizontalFacing.quarterTurns(facing);
        // Back is tested first, so a point inside both boxes turns backward.
        if (back.rotateY(turns).contains(inside))
            return -1;
        if (forward.rotateY(turns).contains(inside))
            return 1;
        return 0;
    }

    /** Plays the vanilla book page-turn sound at the block. */
    public static void playTurnSound(Level level, BlockPos pos) {
        // A null player sends the sound to every nearby player, the clicker included.
        level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
