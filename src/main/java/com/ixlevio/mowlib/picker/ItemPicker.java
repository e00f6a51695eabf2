package com.ixlevio.mowlib.picker;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.filter.ITransportFilter;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.storage.StorageInteractions;
import com.ixlevio.mowlib.workcard.IWorkCard;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A pick-one-of-a-set screen.
 *
 * <p>A group is a base item and a predicate over items: the player holds the base,
 * picks one of the choices, and the base is consumed in exchange for the chosen item.
 */
public final class ItemPicker {

    private ItemPicker() {
    }

    // ─── Registry ────────────────────────────────────────────────────────────

    private static final List<PickerGroup> GROUPS = new CopyOnWriteArrayList<>();

    /** Adds a group; other code may register its own. */
    public static PickerGroup register(PickerGroup group) {
        // A copy-on-write list, so lookups can iterate while another thread registers. Lookups
        // take the first match, so earlier groups win.
        GROUPS.add(group);
        return group;
    }

    /**
     * Any outside call to register loads this class first, so these two groups always come before
     * groups added elsewhere.
     */
    public static final PickerGroup FILTERS = register(new PickerGroup(
            MowLibReferences.id("filters"),
            MowLibItems.FILTER_BASE,
            item -> item instanceof ITransportFilter,
            true, true));

    public static final PickerGroup WORK_CARDS = register(new PickerGroup(
            MowLibReferences.id("work_cards"),
            MowLibItems.WORKCARD_BASE,
            item -> item instanceof IWorkCard,
            true, true));

    public static Optional<PickerGroup> get(Identifier id) {
        // Ids are not checked for uniqueness. The earliest group with an id shadows later ones.
        return GROUPS.stream().filter(group -> group.id().equals(id)).findFirst();
    }

    /**
     * The group a stack belongs to, matched by <em>base</em>.
     */
    public static Optional<PickerGroup> forBase(ItemStack stack) {
        return GROUPS.stream().filter(group -> group.isBase(stack)).findFirst();
    }

    /**
     * The first group with a reset recipe that accepts this item as a choice.
     */
    public static Optional<PickerGroup> forReset(Item item) {
        // Groups without a reset recipe are skipped even if the item is one of their choices.
        return GROUPS.stream()
                .filter(group -> group.resetRecipe() && group.isChoice().test(item))
                .findFirst();
    }

    // ─── Opening ─────────────────────────────────────────────────────────────

    /**
     * Tells the client to open a group's window for the base in {@code hand}.
     */
    public static void open(ServerPlayer player, PickerGroup group, InteractionHand hand) {
        // Only the group id and the hand cross the wire. The client resolves the group by id.
        PacketDistributor.sendToPlayer(player, new Open(group.id(), hand == InteractionHand.OFF_HAND));
    }

    /**
     * Set by the client side, because a screen cannot be opened from code that is
     * loaded on both sides.
     */
    private static volatile BiConsumer<PickerGroup, InteractionHand> clientOpener = (g, h) -> { };

    public static void setClientOpener(BiConsumer<PickerGroup, InteractionHand> opener) {
        clientOpener = opener;
    }

    /** Open's arrival, on the client. */
    public static void openOnClient(PickerGroup group, InteractionHand hand) {
        // Does nothing until the client sets an opener, so calling it where no opener was set has
        // no effect.
        clientOpener.accept(group, hand);
    }

    // ─── Packets ─────────────────────────────────────────────────────────────

    /** A pick: exchange the held base for the chosen item. */
    public record Pick(Identifier group, boolean offhand, Identifier choice) implements CustomPacketPayload {
        public static final Type<Pick> TYPE = new Type<>(MowLibReferences.id("picker_pick"));
        public static final StreamCodec<ByteBuf, Pick> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Pick::group,
                ByteBufCodecs.BOOL, Pick::offhand,
                Identifier.STREAM_CODEC, Pick::choice,
                Pick::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Pick payload, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) return;
            Optional<PickerGroup> found = get(payload.group());
            // Unknown group ids are ignored.
            if (found.isEmpty()) return;
            PickerGroup group = found.get();

            InteractionHand hand = payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack blank = player.getItemInHand(hand);
            // The base is checked here and never trusted: a forged packet must not be
            // able to conjure a choice without a base in hand.
            if (!group.isBase(blank)) return;

            // Whatever item the id resolves to, it must pass the group's predicate, so items
            // outside the group are refused.
            Item choice = BuiltInRegistries.ITEM.getValue(payload.choice());
            if (!group.isChoice().test(choice)) return;

            // The base is consumed only after every check passes, so a refused pick keeps it.
            blank.consume(1, player);
            StorageInteractions.giveToPlayer(player, new ItemStack(choice));
            // A null player means the sound plays for everyone nearby, including the picker.
            player.level().playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                    SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /** Server to client: open this group's window. */
    public record Open(Identifier group, boolean offhand) implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(MowLibReferences.id("picker_open"));
        public static final StreamCodec<ByteBuf, Open> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Open::group,
                ByteBufCodecs.BOOL, Open::offhand,
                Open::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Relies on the client having the same groups registered. An unknown id opens nothing.
         */
        public static void handle(Open payload, IPayloadContext context) {
            get(payload.group()).ifPresent(group ->
                    openOnClient(group, payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
        }
    }
}
