package com.ixlevio.mowlib.network;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.paging.IPageable;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Asks the server to turn the page of the stack held in the given hand. Only the sign of
 * {@code direction} counts: positive turns one page on, negative one page back. The server reads
 * the player's held stack itself rather than trusting anything the client sends about it.
 */
public record TurnHeldPagePayload(boolean offhand, int direction) implements CustomPacketPayload {

    public static final Type<TurnHeldPagePayload> TYPE = new Type<>(MowLibReferences.id("turn_held_page"));

    public static final StreamCodec<ByteBuf, TurnHeldPagePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, TurnHeldPagePayload::offhand,
            ByteBufCodecs.VAR_INT, TurnHeldPagePayload::direction,
            TurnHeldPagePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs for the sending player. The stack is read from that player's own hand, and a stack
     * whose item is not IPageable is left alone.
     */
    public static void handle(TurnHeldPagePayload payload, IPayloadContext context) {
        Player player = context.player();
        ItemStack stack = player.getItemInHand(payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // Only the sign is kept, so a direction of 5 still turns one page and 0 never reaches the
        // item.
        int direction = Integer.signum(payload.direction());
        if (direction != 0 && stack.getItem() instanceof IPageable pageable)
            pageable.turnHeld(stack, direction, player);
    }
}
