/*
 * Adapts NeoForge's fluid capabilities and transfer handlers to the library's transport-type
 * contract. Callers use it to look up fluid handlers on blocks, entities and items, to serialize
 * fluid resources, to show amounts in millibuckets and to turn buckets into filter entries. The
 * nested Storage gives a host one tank per slot, with the tank count and capacity read from that
 * host. Every insert and extract in Storage passes through the host's filter, and every content
 * change is reported back to the host. dropInWorld spends exactly one bucket from a handler to
 * place that fluid in the world or vaporize it.
 */
package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.ixlevio.mowlib.client.MowLibClientParticles;
import com.ixlevio.mowlib.filter.FilterDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.transfer.RangedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Fluids through {@link Capabilities.Fluid}: a {@link FluidStacksResourceHandler} is
 * an exact fit, one tank per slot where each tank is a {@link RangedResourceHandler}.
 */
public class FluidTransportType extends TransportType<FluidResource>
{
    public FluidTransportType() {
        super(ChatFormatting.BLUE);
    }

    @Override
    public TransportStorage<FluidResource> createStorage(TransportStorageHost host) {
        return new Storage(host, this);
    }

    @Override
    public <T extends BlockEntity> void registerBlockCapability(
            RegisterCapabilitiesEvent event, BlockEntityType<T> blockEntityType,
            BiFunction<T, Direction, ResourceHandler<FluidResource>> storage) {
        // The method reference adapts the BiFunction to the provider shape the event expects, so
        // the supplied function is called for each block entity and side.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, blockEntityType, storage::apply);
    }

    @Override
    @Nullable
    public ResourceHandler<FluidResource> getBlockHandler(
            Level level, BlockPos pos, @Nullable Direction side) {
        return level.getCapability(Capabilities.Fluid.BLOCK, pos, side);
    }

    @Override
    @Nullable
    public ResourceHandler<FluidResource> getEntityHandler(Entity entity, @Nullable Direction side) {
        return Capabilities.Fluid.ENTITY.getCapability(entity, side);
    }

    @Override
    @Nullable
    public ResourceHandler<FluidResource> getItemHandler(ItemAccess access) {
        return access.getCapability(Capabilities.Fluid.ITEM);
    }

    /**
     * Places one bucket (1000 mB) of the first stored fluid that fits at {@code pos},
     * or vaporizes it where the fluid type says so.
     */
    @Override
    public boolean dropInWorld(ServerLevel level, BlockPos pos, ResourceHandler<FluidResource> from, int amount,
            @Nullable ServerPlayer cause) {
        // Only whole buckets can be placed, so for example an amount of 999 returns false without
        // touching the handler.
        if (amount < 1000) {
            return false;
        }
        BlockState there = level.getBlockState(pos);
        for (int index = 0; index < from.size(); index++) {
            FluidResource stored = from.getResource(index);
            if (stored.isEmpty()) {
                continue;
            }
            FluidStack bucket = stored.toStack(1000);
            // An occupied block that this fluid cannot replace skips only this slot, so a later
            // slot holding a different fluid may still be placed.
            if (!there.isAir() && !there.canBeReplaced(stored.getFluid())) {
                continue;
            }
            FluidType fluidType = stored.getFluid().getFluidType();
            FluidState toPlace = fluidType.getStateForPlacement(level, pos, bucket);
            if (!fluidType.canBePlacedInLevel(level, pos, bucket)) {
                continue;
            }
            // A root transaction makes the extraction all or nothing. When fewer than 1000 are
            // extracted, the continue leaves the try block without a commit, which rolls back the
            // partial extraction before the next slot is tried.
            try (Transaction transaction = Transaction.openRoot()) {
                if (from.extract(stored, 1000, transaction) < 1000) {
                    continue;
                }
                transaction.commit();
            }
            // The bucket has already left the handler at this point, whichever branch runs.
            if (fluidType.isVaporizedOnPlacement(level, pos, bucket)) {
                fluidType.onVaporize(cause, level, pos, bucket);
            } else {
                level.setBlock(pos, toPlace.createLegacyBlock(), 11);
            }
            return true;
        }
        return false;
    }

    @Override
    public Codec<FluidResource> getResourceCodec() {
        return FluidResource.CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, FluidResource> getResourceStreamCodec() {
        return FluidResource.STREAM_CODEC;
    }

    @Override
    public Component describeAmount(FluidResource resource, int amount) {
        return Component.empty().append(resource.getHoverName()).append(": "
                + amountText(amount));
    }

    @Override
    public String amountText(long amount) {
        return amount + " mB";
    }

    @Override
    public boolean usesFilterList() {
        return true;
    }

    /**
     * The bucket of the fluid at {@code pos}, or else at the block {@code face} points
     * to, as a filter entry; empty when neither holds a fluid that fits in a bucket.
     */
    @Override
    public ItemStack filterEntryAt(Level level, BlockPos pos, Direction face) {
        // The clicked position is checked first, then the neighbour in the face direction, and the
        // first one that yields a bucket wins.
        for (BlockPos at : new BlockPos[] { pos, pos.relative(face) }) {
            FluidState fluid = level.getFluidState(at);
            if (fluid.isEmpty()) {
                continue;
            }
            ItemStack bucket = new ItemStack(fluid.getType().getBucket());
            // Only offer it as a filter entry if the bucket actually contains the fluid.
            if (resourceFromFilterEntry(bucket) != null) {
                return bucket;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    @Nullable
    public FluidResource resourceFromFilterEntry(ItemStack entry) {
        // Only the first contained fluid counts, and an item holding none maps to null.
        FluidStack contained = FluidUtil.getFirstStackContained(entry);
        return contained.isEmpty() ? null : FluidResource.of(contained);
    }

    @Override
    public boolean isSameKind(FluidResource first, FluidResource second) {
        // Only the fluids are compared and data components are ignored, so two stacks of the same
        // fluid with different components are the same kind.
        return first.getFluid().isSame(second.getFluid());
    }

    @Override
    @Nullable
    public Identifier getRegistryName(FluidResource resource) {
        return BuiltInRegistries.FLUID.getKey(resource.getFluid());
    }

    /**
     * Fluid storage: a {@link FluidStacksResourceHandler} — one tank per slot, each
     * tank a {@link RangedResourceHandler}.
     */
    public static class Storage extends FluidStacksResourceHandler implements TransportStorage<FluidResource> {
        private final TransportStorageHost host;

        private final FluidTransportType type;

        public Storage(TransportStorageHost host, FluidTransportType type) {
            // The host's values are clamped: a host reporting 0 tanks still gets one slot, and a
            // negative capacity becomes 0.
            super(Math.max(1, host.getTankCount(type)), Math.max(0, host.getCapacity(type)));
            this.host = host;
            this.type = type;
        }

        public int getCapacity() {
            // Read from the host on every call, so capacity changes apply at once, unlike the slot
            // count, which changes only through resize.
            return Math.max(0, host.getCapacity(type));
        }

        public int wantedSize() {
            return Math.max(1, host.getTankCount(type));
        }

        /**
         * Growing always happens, but shrinking happens only when shrink is true. With 4 tanks, a
         * wanted size of 2 and shrink set, tanks 0 and 1 are kept and tanks 2 and 3, if non-empty,
         * are removed and returned, so the caller must take care of them. Growth adds empty tanks
         * and does not notify the host.
         */
        public List<FluidStack> resize(boolean shrink) {
            int size = wantedSize();
            // An unchanged size, or a smaller size without shrink, leaves the tanks untouched and
            // returns an empty list.
            if (size == stacks.size() || !shrink && size < stacks.size()) {
                return List.of();
            }
            List<FluidStack> overflow = new ArrayList<>();
            NonNullList<FluidStack> resized = NonNullList.withSize(size, FluidStack.EMPTY);
            for (int i = 0; i < stacks.size(); i++) {
                if (i < size) {
                    resized.set(i, stacks.get(i));
                } else if (!stacks.get(i).isEmpty()) {
                    overflow.add(stacks.get(i));
                }
            }
            setStacks(resized);
            if (!overflow.isEmpty()) {
                // The host is notified only when contents were dropped, because removing empty
                // tanks changes no stored fluid.
                host.onStorageChanged(type);
            }
            return overflow;
        }

        /** A view of one tank, for filling one tank and only one. */
        public ResourceHandler<FluidResource> tank(int index) {
            // The single-index view keeps an insert from spilling into other tanks.
            return RangedResourceHandler.ofSingleIndex(this, index);
        }

        /** The tank holding at least {@code amount} of {@code fluid}, or null. */
        @Nullable
        public ResourceHandler<FluidResource> tankHolding(FluidResource fluid, int amount) {
            for (int index = 0; index < size(); index++) {
                // The resource must match exactly, including its components, and the first
                // qualifying tank is returned even if later tanks also qualify.
                if (getResource(index).equals(fluid) && getAmountAsLong(index) >= amount) {
                    return tank(index);
                }
            }
            return null;
        }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            // The index is ignored, so one insert filter applies to every tank.
            return host.filterAllows(type, resource, FilterDirection.INSERT);
        }

        @Override
        protected int getCapacity(int index, FluidResource resource) {
            // Without a resource there is nothing to filter, so the full capacity applies;
            // otherwise the host's filter may give a different limit for that fluid.
            return resource.isEmpty() ? getCapacity()
                    : host.filterLimit(type, resource, getCapacity());
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            // A fluid the filter rejects for extraction yields 0 before the base handler is
            // reached, so nothing changes in any tank.
            if (!host.filterAllows(type, resource, FilterDirection.EXTRACT)) {
                return 0;
            }
            return super.extract(index, resource, amount, transaction);
        }

        @Override
        protected void onContentsChanged(int index, FluidStack previousContents) {
            // Each change in any tank reports this type to the host, which can then save or sync.
            host.onStorageChanged(type);
        }

        @Override
        @Nullable
        public Component describe() {
            // Stays null when every tank is empty, so the method returns null rather than an empty
            // component.
            MutableComponent message = null;
            for (int index = 0; index < size(); index++) {
                FluidResource stored = getResource(index);
                if (stored.isEmpty()) {
                    continue;
                }
                Component tank = type.describeStored(stored, getAmountAsLong(index), getCapacity());
                // The first tank starts the message and each later one is appended after a comma,
                // for example two tanks give "A, B".
                message = message == null ? Component.empty().append(tank) : message.append(", ").append(tank);
            }
            return message;
        }
    }

    /** Fluid particles for a known fluid, otherwise the default ones. */
    @Override
    public void addTransferParticles(Level level, Vec3 from, Vec3 to,
            @Nullable FluidResource resource,
            RandomSource random) {
        // Both a null resource and an empty resource fall back to the base particles.
        if (resource != null && !resource.isEmpty()) {
            MowLibClientParticles.fluid(
                    level, from, to, resource, random);
        } else {
            super.addTransferParticles(level, from, to, resource, random);
        }
    }
}
