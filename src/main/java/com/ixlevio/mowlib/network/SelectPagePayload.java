package com.ixlevio.mowlib.network;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.paging.IPageable;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: the player picked page {@code page} of the {@link IPageable} item in slot
 * {@code slot} of the open menu. Addressed by slot so the clicked copy is the one changed.
 */
public record SelectPagePayload(int slot, int page) implements CustomPacketPayload
{
    public static final Type<SelectPagePayload> TYPE = new Type<>(MowLibReferences.id("select_page"));
    public static final StreamCodec<ByteBuf, SelectPagePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SelectPagePayload::slot,
            ByteBufCodecs.VAR_INT, SelectPagePayload::page,
            SelectPagePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SelectPagePayload payload, IPayloadContext context)
    {
        Player player = context.player();
        AbstractContainerMenu menu = player.containerMenu;
        // The slot index comes from the client. Out-of-range values are dropped here rather than
        // throwing from slots.get. The index is resolved against whatever menu is open when the
        // packet arrives.
        if(payload.slot() < 0 || payload.slot() >= menu.slots.size()) return;

        ItemStack stack = menu.slots.get(payload.slot()).getItem();
        ///Only single pageable items are paged.
        if(stack.getItem() instanceof IPageable pageable && stack.getCount() == 1)
            pageable.setPage(stack, payload.page());
    }
}
