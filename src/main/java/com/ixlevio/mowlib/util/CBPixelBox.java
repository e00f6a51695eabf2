package com.ixlevio.mowlib.util;

import com.ixlevio.mowlib.block.HorizontalFacing;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A small axis-aligned box in pixel coordinates (0 to 16 across a block), with the rotations and
 * conversions needed to turn it into a {@link VoxelShape}.
 */
public record CBPixelBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

	public CBPixelBox offset(double dx, double dy, double dz) {
		return new CBPixelBox(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	/** The box's min edge along {@code axis}. */
	public double min(Direction.Axis axis) {
		return axis.choose(minX, minY, minZ);
	}

	/** The box's max edge along {@code axis}. */
	public double max(Direction.Axis axis) {
		return axis.choose(maxX, maxY, maxZ);
	}

	/** This box rotated {@code k} quarter turns about the X axis. */
	public CBPixelBox rotateX(int k) {
		CBPixelBox box = this;
		// One turn maps (y, z) to (z, 16 - y). For example, y 0..2 z 4..12 becomes y 4..12 z
		// 14..16. A negative `k` gives a negative `k % 4`, so the box comes back unturned.
		for (int i = 0; i < k % 4; i++)
			box = new CBPixelBox(box.minX, box.minZ, 16 - box.maxY, box.maxX, box.maxZ, 16 - box.minY);
		return box;
	}

	/** This box rotated {@code k} quarter turns about the Y axis. */
	public CBPixelBox rotateY(int k) {
		CBPixelBox box = this;
		// One turn maps (x, z) to (16 - z, x). For example, x 0..2 z 4..12 becomes x 4..12 z 0..2.
		for (int i = 0; i < k % 4; i++)
			box = new CBPixelBox(16 - box.maxZ, box.minY, box.minX, 16 - box.minZ, box.maxY, box.maxX);
		return box;
	}

	/** Whether a block-local {@code pixel} point lies inside this box. */
	public boolean contains(Vec3 pixel) {
		return pixel.x >= minX && pixel.x <= maxX
				&& pixel.y >= minY && pixel.y <= maxY
				&& pixel.z >= minZ && pixel.z <= maxZ;
	}

	/** This box as a {@link VoxelShape}. */
	public VoxelShape toShape() {
		return Block.box(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/** The union of the given boxes as one {@link VoxelShape}. */
	public static VoxelShape union(List<CBPixelBox> boxes) {
		// An empty list gives `Shapes.empty()`.
		return boxes.stream().map(CBPixelBox::toShape).reduce(Shapes.empty(), Shapes::or);
	}

	/**
	 * Quarter turns about Y for a horizontal {@code facing}.
	 *
	 * @deprecated Use {@link HorizontalFacing#quarterTurns} or {@link #rotateFromUp(Direction)}.
	 */
	@Deprecated
	public static int quarterTurns(Direction facing) {
		return HorizontalFacing.quarterTurns(facing);
	}

	/**
	 * The point in pixel coordinates just inside the clicked face of a block hit, for containment
	 * testing against pixel boxes.
	 */
	public static Vec3 pixelInside(BlockHitResult hit) {
		BlockPos pos = hit.getBlockPos();
		Direction face = hit.getDirection();
		Vec3 at = hit.getLocation();
		double inset = 0.01; // nudge into the block so a click on the face contains, not straddles
		// The point steps against the face normal. A top-face hit at the block's top edge gives y
		// = 16 - 0.01 = 15.99.
		return new Vec3(
				(at.x - pos.getX()) * 16 - face.getStepX() * inset,
				(at.y - pos.getY()) * 16 - face.getStepY() * inset,
				(at.z - pos.getZ()) * 16 - face.getStepZ() * inset);
	}

	/** Mirror about the X=8 plane. */
	public CBPixelBox mirrorX() {
		// For example, x 0..2 becomes x 14..16.
		return new CBPixelBox(16 - maxX, minY, minZ, 16 - minX, maxY, maxZ);
	}

	/**
	 * Quarter turns about X that bring an UP-mounted box to {@code facing}: UP is none, DOWN is two,
	 * the horizontal directions one.
	 */
	public static int xQuarterTurnsFromUp(Direction facing) {
		return switch (facing) {
			case UP -> 0;
			case DOWN -> 2;
			default -> 1;
		};
	}

	/**
	 * Quarter turns about Y that bring an UP-mounted box to {@code facing}: none for the vertical
	 * directions, {@link HorizontalFacing#quarterTurns} for the horizontal ones.
	 */
	public static int yQuarterTurnsFromUp(Direction facing) {
		return facing.getAxis().isVertical() ? 0 : HorizontalFacing.quarterTurns(facing);
	}

	/** This UP-mount box turned toward {@code facing}, any of the six. */
	public CBPixelBox rotateFromUp(Direction facing) {
		// Order matters. One X turn moves an UP-mount box to the Z = 0 side, and the Y turns then
		// swing it round the vertical axis.
		return rotateX(xQuarterTurnsFromUp(facing)).rotateY(yQuarterTurnsFromUp(facing));
	}
}
