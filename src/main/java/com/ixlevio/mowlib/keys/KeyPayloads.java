/*
 * Decodes five client-sent key-action packets and runs each one on the server against the sending
 * player. Each record pairs a Type id, a StreamCodec that fixes the wire order of its fields, and
 * a static handle method. The handle first requires a ServerPlayer, then resolves the stack from a
 * hand or an open-container slot, checks any target position against the player's block
 * interaction range, and only then calls the item or block hooks. The records share no state
 * beyond the two hand sentinels used by Activate.
 */
package com.ixlevio.mowlib.keys;

import com.ixlevio.mowlib.MowLibReferences;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→server key-driven action packets, validated on the server.
 *
 * The block-targeted packets check player.isWithinBlockInteractionRange, since a packet can be
 * fabricated.
 */
public final class KeyPayloads {
    /** Activate slot sentinel: act on the main-hand stack. */
    public static final int MAIN_HAND = -1;
    /** Activate slot sentinel: act on the off-hand stack. */
    public static final int OFF_HAND = -2;

    /**
     * Only a holder for the nested records and constants, so it is never instantiated.
     */
    private KeyPayloads() {}

    /**
     * Keybind activation. A non-negative {@link #slot} is a slot index resolved against the
     * container the player currently has open; sentinel values address the hands directly.
     * When {@link #at} carries a block position and the slot is a hand sentinel, tries
     * {@code activateAtBlock} first and falls back to {@code activate} when that fails.
     */
    public record Activate(int slot, Optional<BlockPos> at) implements CustomPacketPayload {
        public static final Type<Activate> TYPE = new Type<>(MowLibReferences.id("activate"));
        /**
         * The fields are read and written in the listed order: the slot as a VarInt, then the
         * optional position as a presence flag followed by the BlockPos. Reordering them changes
         * the wire format.
         */
        public static final StreamCodec<ByteBuf, Activate> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Activate::slot,
                ByteBufCodecs.optional(BlockPos.STREAM_CODEC), Activate::at,
                Activate::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Activate message, IPayloadContext context) {
            // On any context whose player is not a ServerPlayer, the packet is dropped without
            // effect.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            ItemStack stack;
            if (message.slot() == MAIN_HAND) {
                stack = player.getItemInHand(InteractionHand.MAIN_HAND);
            } else if (message.slot() == OFF_HAND) {
                stack = player.getItemInHand(InteractionHand.OFF_HAND);
            } else {
                AbstractContainerMenu menu = player.containerMenu;
                // This range test also rejects negative values other than the two sentinels; for
                // example, -3 returns here instead of reaching the item.
                if (message.slot() < 0 || message.slot() >= menu.slots.size()) {
                    return; // client/server container mismatch — nothing to act on
                }
                stack = menu.slots.get(message.slot()).getItem();
            }
            // The item must implement IActivatable and also agree through canActivate; otherwise
            // nothing happens.
            if (!(stack.getItem() instanceof IActivatable activatable)
                    || !activatable.canActivate(stack)) {
                return;
            }
            // Only the hand sentinels can resolve an aimed activateAtBlock.
            if (message.at().isPresent() && message.slot() < 0) {
                BlockPos pos = message.at().get();
                if (player.isWithinBlockInteractionRange(pos, 1.0)
                        && activatable.activateAtBlock(stack, player, pos)) {
                    return;
                }
            }
            // Container-slot activations always end here, and any position they carry is ignored.
            activatable.activate(stack, player);
        }
    }

    /**
     * Place the held BlockItem against the targeted face by running the real placement on the
     * server ({@link BlockItem#place}). {@code consumesAction()} decides whether the hand swings.
     */
    public record Place(boolean offhand, BlockPos pos, Direction face,
            float x, float y, float z) implements CustomPacketPayload {
        public static final Type<Place> TYPE = new Type<>(MowLibReferences.id("place_held"));
        /**
         * The wire order is the hand flag, the block position, the face, then the three hit
         * offsets as floats.
         */
        public static final StreamCodec<ByteBuf, Place> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Place::offhand,
                BlockPos.STREAM_CODEC, Place::pos,
                Direction.STREAM_CODEC, Place::face,
                ByteBufCodecs.FLOAT, Place::x,
                ByteBufCodecs.FLOAT, Place::y,
                ByteBufCodecs.FLOAT, Place::z,
                Place::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * The BlockItem test is what makes the cast in handle valid. IKeyPlaceable with
         * canPlaceByKey lets the item opt out per stack.
         */
        public static boolean isPlaceable(ItemStack stack) {
            return stack.getItem() instanceof BlockItem && stack.getItem() instanceof IKeyPlaceable placeable
                    && placeable.canPlaceByKey(stack);
        }

        public static void handle(Place message, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            InteractionHand hand = message.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack stack = player.getItemInHand(hand);
            // Placement is refused unless the stack passes isPlaceable and the clicked block lies
            // within interaction range plus a 1.0 margin.
            if (!isPlaceable(stack) || !player.isWithinBlockInteractionRange(message.pos(), 1.0)) {
                return;
            }
            // The offsets are clamped into the unit cube before being added to the block's lower
            // corner. For example, pos (10,64,-3) with offsets (0.5, 1.7, -0.2) gives a hit point
            // of (10.5, 65.0, -3.0).
            Vec3 hit = Vec3.atLowerCornerOf(message.pos())
                    .add(clamp(message.x()), clamp(message.y()), clamp(message.z()));
            BlockHitResult hitResult = new BlockHitResult(hit, message.face(), message.pos(), false);
            // The vanilla BlockItem placement runs with the chosen hand and stack. Only a result
            // whose consumesAction is true swings the hand, and the true flag also sends the swing
            // to the player.
            if (((BlockItem) stack.getItem()).place(new BlockPlaceContext(player.level(), player, hand, stack,
                    hitResult)).consumesAction()) {
                player.swing(hand, true);
            }
        }

        /**
         * For example, 1.3 becomes 1.0 and -0.2 becomes 0.0, so a client cannot push the hit point
         * outside the targeted block.
         */
        private static double clamp(float offset) {
            return Math.clamp(offset, 0.0F, 1.0F);
        }
    }

    /**
     * Pick up the targeted block via {@link IPickupableBlock#pickUpAt}; its result decides
     * whether the hand swings.
     */
    public record Pickup(BlockPos pos) implements CustomPacketPayload {
        public static final Type<Pickup> TYPE = new Type<>(MowLibReferences.id("pickup_block"));
        /**
         * The payload is only the BlockPos codec mapped to and from the record.
         */
        public static final StreamCodec<ByteBuf, Pickup> STREAM_CODEC = BlockPos.STREAM_CODEC
                .map(Pickup::new, Pickup::pos);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Pickup message, IPayloadContext context) {
            // A ServerLevel is needed because both mayInteract and pickUpAt take one.
            if (!(context.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            // Both the reach check and the level's own interaction permission must pass before the
            // block is touched.
            if (!player.isWithinBlockInteractionRange(message.pos(), 1.0)
                    || !level.mayInteract(player, message.pos())) {
                return;
            }
            // The main hand swings only when pickUpAt reports that something was picked up.
            if (IPickupableBlock.pickUpAt(level, message.pos(), player)) {
                player.swing(InteractionHand.MAIN_HAND, true);
            }
        }
    }

    /**
     * Forward a page direction to the targeted block. The server re-validates usesPageKeys.
     */
    public record PageKeyTool(boolean offhand, BlockPos pos, int direction) implements CustomPacketPayload {
        public static final Type<PageKeyTool> TYPE = new Type<>(MowLibReferences.id("page_key_tool"));
        /**
         * The wire order is the hand flag, then the block position, then the direction as a
         * VarInt.
         */
        public static final StreamCodec<ByteBuf, PageKeyTool> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, PageKeyTool::offhand,
                BlockPos.STREAM_CODEC, PageKeyTool::pos,
                ByteBufCodecs.VAR_INT, PageKeyTool::direction,
                PageKeyTool::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(PageKeyTool message, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            ItemStack stack = player.getItemInHand(message.offhand() ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND);
            // signum reduces any sent value to -1, 0 or 1, so the tool never sees magnitudes; for
            // example, 5 becomes 1 and -40 becomes -1. Zero ends the handling.
            int direction = Integer.signum(message.direction());
            // Stacks whose item is not an IPageKeyTool are ignored before any range or permission
            // check is made.
            if (direction != 0 && stack.getItem() instanceof IPageKeyTool tool) {
                if (!player.isWithinBlockInteractionRange(message.pos(), 1.0)
                        || !level.mayInteract(player, message.pos())) {
                    return;
                }
                // The tool re-decides on the server whether page keys apply to this block before
                // onPageKey runs.
                if (tool.usesPageKeys(stack, level, message.pos(), player)) {
                    tool.onPageKey(stack, player, message.pos(), direction);
                }
            }
        }
    }

    /**
     * Forward a block-key press to the targeted block face. The server re-validates
     * usesBlockKey and decodes the key ordinal — the wire carries only an index.
     */
    public record BlockKeyTool(boolean offhand, BlockPos pos, Direction face, int key) implements CustomPacketPayload {
        public static final Type<BlockKeyTool> TYPE = new Type<>(MowLibReferences.id("block_key_tool"));
        /**
         * The key is sent as a VarInt index into the BlockKey enum rather than as a name.
         */
        public static final StreamCodec<ByteBuf, BlockKeyTool> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, BlockKeyTool::offhand,
                BlockPos.STREAM_CODEC, BlockKeyTool::pos,
                Direction.STREAM_CODEC, BlockKeyTool::face,
                ByteBufCodecs.VAR_INT, BlockKeyTool::key,
                BlockKeyTool::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(BlockKeyTool message, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            IBlockKeyTool.BlockKey[] keys = IBlockKeyTool.BlockKey.values();
            // Any index outside the current enum's values array is rejected. For example, a key of
            // 5 with three constants returns here.
            if (message.key() < 0 || message.key() >= keys.length) {
                return;
            }
            ItemStack stack = player.getItemInHand(message.offhand() ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND);
            if (stack.getItem() instanceof IBlockKeyTool tool) {
                if (!player.isWithinBlockInteractionRange(message.pos(), 1.0)) {
                    return;
                }
                // The hit is rebuilt at the block's centre with the sent face, because the packet
                // carries no aim point.
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(message.pos()), message.face(),
                        message.pos(), false);
                IBlockKeyTool.BlockKey key = keys[message.key()];
                // The tool re-checks on the server whether this key applies to the hit, and only
                // then runs onBlockKey.
                if (tool.usesBlockKey(stack, player.level(), hit, player, key)) {
                    tool.onBlockKey(stack, player, hit, key);
                }
            }
        }
    }
}
