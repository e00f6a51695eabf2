// Stand-in part of NeoForge's ItemAccess: the access to a player's inventory slot or carried stack.
package net.neoforged.neoforge.transfer.access;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The stack is replaced (never changed in place) inside a transaction and restored on rollback.
 * Items that do not fit are handed to the player's inventory (or dropped) once the outermost commit is done.
 */
final class PlayerItemAccess extends SnapshotJournal<PlayerItemAccess.State> implements ItemAccess {
    record State(ItemStack stack, List<ItemStack> overflow) {
    }

    private final Player player;
    private final Supplier<ItemStack> getter;
    private final Consumer<ItemStack> setter;
    private List<ItemStack> overflow = new ArrayList<>();

    PlayerItemAccess(Player player, Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        this.player = player;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public ItemResource getResource() {
        return ItemResource.of(this.getter.get());
    }

    @Override
    public int getAmount() {
        return this.getter.get().getCount();
    }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        if (amount == 0) return 0;
        updateSnapshots(transaction);
        ItemStack stack = this.getter.get();
        int intoPlace = 0;
        if (stack.isEmpty() || resource.equals(ItemResource.of(stack))) {
            intoPlace = Math.max(0, Math.min(amount, resource.getMaxStackSize() - stack.getCount()));
            if (intoPlace > 0) this.setter.accept(resource.toStack(stack.getCount() + intoPlace));
        }
        if (intoPlace < amount) this.overflow.add(resource.toStack(amount - intoPlace));
        return amount;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack stack = this.getter.get();
        if (stack.isEmpty() || !resource.equals(ItemResource.of(stack))) return 0;
        int extracted = Math.min(amount, stack.getCount());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        this.setter.accept(extracted == stack.getCount() ? ItemStack.EMPTY : resource.toStack(stack.getCount() - extracted));
        return extracted;
    }

    @Override
    protected State createSnapshot() {
        return new State(this.getter.get(), List.copyOf(this.overflow));
    }

    @Override
    protected void revertToSnapshot(State snapshot) {
        this.setter.accept(snapshot.stack());
        this.overflow = new ArrayList<>(snapshot.overflow());
    }

    /** After the whole commit, so the overflow stacks only with what the commit left in the inventory. */
    @Override
    protected void afterRootCommit() {
        for (ItemStack stack : this.overflow) this.player.getInventory().placeItemBackInInventory(stack);
        this.overflow.clear();
    }
}
