package com.ixlevio.mowlib.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Facing helpers for blocks with the standard horizontal {@code FACING}
 * property: placement rules and rotate/mirror observance, so each block only
 * spells out the one thing that differs (facing towards or away from the
 * player).
 */
public final class HorizontalFacing
{
    private HorizontalFacing(){}

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Faces the block towards the placing player. */
    public static BlockState towardsPlayer(BlockState state, BlockPlaceContext context)
    {
        // getHorizontalDirection is the way the player looks, so its opposite points back at them.
        return state.setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** Faces the block away from the placing player. */
    public static BlockState awayFromPlayer(BlockState state, BlockPlaceContext context)
    {
        return state.setValue(FACING, context.getHorizontalDirection());
    }

    public static BlockState rotate(BlockState state, Rotation rotation)
    {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    public static BlockState mirror(BlockState state, Mirror mirror)
    {
        // The mirror becomes the rotation it implies for the current facing. That rotation is
        // applied through the state's rotate, so a block's own rotate handling also sees mirrors.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /** How many clockwise 90°-increments a facing points from north (north=0, east=1, south=2, west=3). */
    public static int quarterTurns(Direction facing)
    {
        return switch(facing)
        {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // North, and also up or down, which a horizontal facing should never hold, count as 0
            // turns.
            default -> 0;
        };
    }
}
