/*
 * Adapts item stacks to the generic transport framework. It routes block, entity and item lookups
 * through the NeoForge item capabilities, and it moves items between handlers and the world by
 * dropping an item entity, absorbing one, or pulling from a player's inventory. It also supplies
 * codecs, display text, filter entries and particles. Each world transfer changes the handler
 * inside a root transaction and touches the entity or inventory only after that transaction
 * commits. The nested Storage buffer sizes itself from its host's capacity and consults the host's
 * filters and per-resource limits on insert and extract. It reports changes back to the host, and
 * it saves in a bulk list format only when some slot exceeds a normal stack size.
 */
package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.storage.CBBulkItemHandler;
import com.ixlevio.mowlib.util.MowLibParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * The item transport type.
 */
public class ItemTransportType extends TransportType<ItemResource> {

    public ItemTransportType() {
        super(ChatFormatting.GOLD);
    }

    @Override
    public TransportStorage<ItemResource> createStorage(TransportStorageHost host) {
        // Each call builds a fresh Storage, sized from the host's capacity for this type at that
        // moment.
        return new Storage(host, this);
    }

    @Override
    public boolean syncsToClient() {
        return true;
    }

    @Override
    public <T extends BlockEntity> void registerBlockCapability(RegisterCapabilitiesEvent event,
            BlockEntityType<T> type, BiFunction<T, Direction, ResourceHandler<ItemResource>> lookup) {
        // lookup::apply adapts the BiFunction to the provider shape the event expects, so one
        // function answers every side query for that block entity type.
        event.registerBlockEntity(Capabilities.Item.BLOCK, type, lookup::apply);
    }

    @Nullable
    @Override
    public ResourceHandler<ItemResource> getBlockHandler(Level level, BlockPos pos, @Nullable Direction side) {
        // A null result means the block at pos exposes no item handler on that side; side may
        // itself be null.
        return level.getCapability(Capabilities.Item.BLOCK, pos, side);
    }

    @Nullable
    @Override
    public ResourceHandler<ItemResource> getEntityHandler(Entity entity, @Nullable Direction side) {
        // Queries the automation capability of the entity rather than a player-facing inventory.
        return Capabilities.Item.ENTITY_AUTOMATION.getCapability(entity, side);
    }

    @Nullable
    @Override
    public ResourceHandler<ItemResource> getItemHandler(ItemAccess item) {
        return item.getCapability(Capabilities.Item.ITEM);
    }

    @Override
    public boolean dropInWorld(ServerLevel level, BlockPos pos, ResourceHandler<ItemResource> from, int amountLimit,
            @Nullable ServerPlayer interactingPlayer) {
        // Only drops into a space with an empty collision shape, so no item is spawned inside a
        // solid block, and false tells the caller nothing moved.
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return false;
        // Extract a stack-sized piece of the first available item.
        ResourceStack<ItemResource> extracted;
        try (var tx = Transaction.openRoot()) {
            // The always-true predicate accepts any resource, so whichever extractable item the
            // handler yields first is taken.
            ItemResource resource = ResourceHandlerUtil.findExtractableResource(from, r -> true, tx);
            if (resource == null) return false;
            // Caps the extraction at one stack: with amountLimit 64 and an item whose max stack
            // size is 16, at most 16 are requested, and the handler may return fewer.
            int amount = from.extract(resource, Math.min(amountLimit, resource.getMaxStackSize()), tx);
            if (amount <= 0) return false;
            extracted = new ResourceStack<>(resource, amount);
            // An early return inside the try closes the transaction uncommitted, so nothing is
            // removed unless an entity is about to be spawned.
            tx.commit();
        }

        Vec3 center = Vec3.atCenterOf(pos);
        ItemEntity itemEntity = new ItemEntity(level, center.x, center.y, center.z,
                extracted.resource().toStack(extracted.amount()), 0, 0, 0);
        // Gives the dropped entity the standard pickup delay instead of leaving it collectable at
        // once.
        itemEntity.setDefaultPickUpDelay();
        level.addFreshEntity(itemEntity);
        return true;
    }

    @Override
    public boolean absorbEntity(ServerLevel level, Entity entity, ResourceHandler<ItemResource> into, int amountLimit) {
        // Non-item entities and empty item entities are rejected before any transaction is opened.
        if (!(entity instanceof ItemEntity itemEntity) || itemEntity.getItem().isEmpty()) return false;
        ItemStack stack = itemEntity.getItem();
        int inserted;
        try (var tx = Transaction.openRoot()) {
            // Example: an entity holding 20, with amountLimit 8 and room for 5, offers 8 and
            // inserts 5.
            inserted = ResourceHandlerUtil.insertStacking(into, ItemResource.of(stack),
                    Math.min(amountLimit, stack.getCount()), tx);
            if (inserted <= 0) return false;
            tx.commit();
        }
        // Continuing that example, the entity's stack is replaced by a copy of 15. When everything
        // fits, the copy is empty and the entity is discarded instead.
        ItemStack remaining = stack.copyWithCount(stack.getCount() - inserted);
        if (remaining.isEmpty()) {
            itemEntity.discard();
        } else {
            itemEntity.setItem(remaining);
        }
        return true;
    }

    @Override
    public int pullFromPlayer(Player player, ResourceHandler<ItemResource> into, int amountLimit) {
        Inventory inventory = player.getInventory();
        // Walks slots in index order and returns after the first stack that moves anything, so one
        // call pulls from at most one stack.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            int inserted;
            try (var tx = Transaction.openRoot()) {
                inserted = ResourceHandlerUtil.insertStacking(into, ItemResource.of(stack),
                        Math.min(amountLimit, stack.getCount()), tx);
                // The continue leaves the try, which closes the transaction uncommitted and
                // discards the failed attempt before the next slot is tried.
                if (inserted <= 0) continue; // this stack can't fit (or nothing fit)
                tx.commit();
            }
            // The inventory stack shrinks only after commit, which keeps the handler and inventory
            // in step; setChanged then marks the inventory modified.
            stack.shrink(inserted);
            inventory.setChanged();
            return inserted;
        }
        return 0;
    }

    @Override
    public Codec<ItemResource> getResourceCodec() {
        return ItemResource.CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ItemResource> getResourceStreamCodec() {
        return ItemResource.STREAM_CODEC;
    }

    @Override
    public Component describeAmount(ItemResource resource, int amount) {
        // For 12 of an item, the text is its hover name followed by " x12".
        return Component.empty().append(resource.getHoverName()).append(" x" + amount);
    }

    @Override
    public boolean usesFilterList() {
        return true;
    }

    @Override
    public ItemStack filterEntryAt(Level level, BlockPos pos, Direction face) {
        // The filter entry is the item form of the block at pos; face plays no part.
        return new ItemStack(level.getBlockState(pos).getBlock());
    }

    @Nullable
    @Override
    public ItemResource resourceFromFilterEntry(ItemStack entry) {
        // An empty entry maps to null, meaning no resource, rather than to an empty ItemResource.
        return entry.isEmpty() ? null : ItemResource.of(entry);
    }

    @Override
    public boolean isSameKind(ItemResource a, ItemResource b) {
        // Compares only the item, so two resources of the same item with different components
        // count as one kind, unlike equals.
        return a.getItem() == b.getItem();
    }

    @Nullable
    @Override
    public Identifier getRegistryName(ItemResource resource) {
        // The key comes from the item alone, so components do not affect the name.
        return BuiltInRegistries.ITEM.getKey(resource.getItem());
    }

    /**
     * A slot-based buffer holding several item stacks, backed by a {@link ItemStacksResourceHandler}.
     */
    public static class Storage extends ItemStacksResourceHandler implements TransportStorage<ItemResource> {
        /**
         * The host supplies capacity, filter rules, per-resource limits and change callbacks;
         * Storage keeps no such settings itself.
         */
        private final TransportStorageHost host;
        private final ItemTransportType type;

        public Storage(TransportStorageHost host, ItemTransportType type) {
            // The floor of 1 guarantees at least one slot, so a host reporting capacity 0 still
            // gets a single-slot buffer.
            super(Math.max(1, host.getCapacity(type)));
            this.host = host;
            this.type = type;
        }

        /**
         * Read from the host on each call, so a capacity change only alters the slot count when
         * resize is called.
         */
        public int wantedSize() {
            return Math.max(1, host.getCapacity(type));
        }

        /**
         * Resizes the storage to its wanted size.
         *
         * @param allowShrinking if shrinking is allowed
         * @return the non-empty contents that no longer fit when shrinking
         */
        public List<ItemStack> resize(boolean allowShrinking) {
            int newSize = wantedSize();
            // Nothing changes when the size already matches, or when the storage would shrink but
            // shrinking is not allowed; growth always proceeds.
            if (newSize == stacks.size() || (!allowShrinking && newSize < stacks.size())) {
                return List.of();
            }
            List<ItemStack> overflow = new ArrayList<>();
            NonNullList<ItemStack> newStacks = NonNullList.withSize(newSize, ItemStack.EMPTY);
            // Slots keep their indices. Shrinking from 5 to 3 keeps slots 0 to 2 and hands any
            // non-empty stacks from slots 3 and 4 to the caller as overflow.
            for (int i = 0; i < stacks.size(); i++) {
                if (i < newSize) {
                    newStacks.set(i, stacks.get(i));
                } else if (!stacks.get(i).isEmpty()) {
                    overflow.add(stacks.get(i));
                }
            }
            setStacks(newStacks);
            if (!overflow.isEmpty()) {
                // The host hears of a change only when items left the storage; growing, or
                // dropping empty slots, sends no notification.
                host.onStorageChanged(type);
            }
            return overflow;
        }

        @Override
        public boolean isValid(int slot, ItemResource resource) {
            // The slot index is ignored, so every slot applies the same INSERT filter rule.
            return host.filterAllows(type, resource, FilterDirection.INSERT);
        }

        @Override
        protected int getCapacity(int slot, ItemResource resource) {
            int limit = super.getCapacity(slot, resource);
            // An empty resource keeps the base limit without consulting the host.
            if (resource.isEmpty()) return limit;
            // The host's per-resource limit is floored at 1, then the filter limit can lower it
            // further. For example, a host limit of 128 with a filter limit of 32 gives 32.
            limit = Math.max(1, host.getSlotLimit(type, resource, limit));
            return Math.min(limit, host.filterLimit(type, resource, limit));
        }

        private static final Codec<List<ResourceStack<ItemResource>>> BULK_CODEC =
                CBBulkItemHandler.STACK_CODEC.listOf();
        private static final String BULK_KEY = "bulk_stacks";

        @Override
        public void serialize(ValueOutput output) {
            // The standard handler format is kept unless a count is oversized; only then is the
            // bulk key written.
            if (!hasOversizedStack()) {
                super.serialize(output); // standard handler format
                return;
            }
            List<ResourceStack<ItemResource>> entries = new ArrayList<>(size());
            for (int i = 0; i < size(); i++) {
                ItemResource resource = getResource(i);
                // Empty slots are written as EMPTY with amount 0, so list positions match slot
                // indices on reload.
                entries.add(resource.isEmpty()
                        ? new ResourceStack<>(ItemResource.EMPTY, 0)
                        : new ResourceStack<>(resource, getAmountAsInt(i)));
            }
            output.store(BULK_KEY, BULK_CODEC, entries);
        }

        @Override
        public void deserialize(ValueInput input) {
            // The presence of the bulk key decides the format; if it is absent, the data is read
            // as the standard handler format.
            Optional<List<ResourceStack<ItemResource>>> bulk = input.read(BULK_KEY, BULK_CODEC);
            if (bulk.isEmpty()) {
                super.deserialize(input);
                return;
            }
            List<ResourceStack<ItemResource>> entries = bulk.get();
            // The slot count comes from the saved list length, with a minimum of 1, rather than
            // from host capacity; a later resize brings it back to the wanted size.
            NonNullList<ItemStack> loaded = NonNullList.withSize(Math.max(1, entries.size()), ItemStack.EMPTY);
            for (int i = 0; i < entries.size(); i++) {
                ResourceStack<ItemResource> entry = entries.get(i);
                // Entries that are empty or have non-positive amounts stay EMPTY.
                if (!entry.resource().isEmpty() && entry.amount() > 0) {
                    loaded.set(i, entry.resource().toStack(entry.amount()));
                }
            }
            setStacks(loaded);
        }

        /**
         * True if any stack holds more than the smaller of 99 and its max stack size, in which case the
         * bulk format is used.
         */
        private boolean hasOversizedStack() {
            for (ItemStack stack : stacks) {
                // An item with max stack 16 holding 20 is oversized. A max-64 item holding 65 is
                // also oversized, because the limit is min(99, 64) = 64.
                if (stack.getCount() > Math.min(99, stack.getMaxStackSize())) return true;
            }
            return false;
        }

        @Override
        public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
            // The extract filter is checked before delegating, and a denied resource returns 0
            // without touching the transaction.
            if (!host.filterAllows(type, resource, FilterDirection.EXTRACT)) return 0;
            return super.extract(slot, resource, amount, transaction);
        }

        @Override
        protected void onContentsChanged(int slot, ItemStack previousContents) {
            // Every slot change notifies the host; the slot and the previous contents are not
            // passed along.
            host.onStorageChanged(type);
        }

        @Override
        public void dropContents(Level level, BlockPos pos) {
            for (int slot = 0; slot < size(); slot++) {
                // Each slot's stack is dropped at the block's integer coordinates, one call per
                // slot.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), ItemUtil.getStack(this, slot));
            }
        }

        @Nullable
        @Override
        public Component describe() {
            // Returns null rather than empty text when nothing is stored, as the interface
            // requires.
            if (isEmpty()) return null;
            MutableComponent text = Component.empty();
            boolean first = true;
            for (int slot = 0; slot < size(); slot++) {
                ItemStack stack = ItemUtil.getStack(this, slot);
                if (stack.isEmpty()) continue;
                // Entries are comma-separated, for example "Stone 12, Dirt 3", with each count
                // taken from the stack.
                if (!first) text.append(", ");
                text.append(stack.getHoverName()).append(" " + stack.getCount());
                first = false;
            }
            return text.withStyle(type.getColor());
        }
    }

    @Override
    public void addTransferParticles(Level level, Vec3 source, Vec3 target, @Nullable ItemResource resource, RandomSource random) {
        // A null or empty resource falls back to the base type's particles.
        if (resource == null || resource.isEmpty()) {
            super.addTransferParticles(level, source, target, resource, random);
        } else {
            // Block items show block particles of their block's default state, and other items
            // show item particles of the item.
            MowLibParticles.addParticlesAlong(level, resource.getItem() instanceof BlockItem blockItem
                    ? new BlockParticleOption(ParticleTypes.BLOCK, blockItem.getBlock().defaultBlockState())
                    : new ItemParticleOption(ParticleTypes.ITEM, resource.getItem()),
                    source, target, 10, random);
        }
    }
}
