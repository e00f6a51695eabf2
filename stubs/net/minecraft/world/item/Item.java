// Stand-in for Minecraft's Item (with NeoForge's IItemExtension hooks): only what MowLib calls.
package net.minecraft.world.item;

import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** An item type: its default components (from its properties) and the hooks the game calls. */
public class Item implements ItemLike {
    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    private final DataComponentMap components;
    private final @Nullable ResourceKey<Item> id;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.id = properties.id;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** The components every new stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** "item.namespace.path", from the id in the properties or else the registry id. */
    public String getDescriptionId() {
        Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getResourceKey(this).map(ResourceKey::identifier).orElse(null);
        return key == null ? "item.unregistered" : key.toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    // Hooks the game calls; the defaults do nothing.

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** NeoForge: runs before the clicked block's own use. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** This stack, carried, was clicked onto a slot; true when handled. */
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** Another stack, carried, was clicked onto this stack's slot; true when handled. */
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action,
            Player player, SlotAccess carried) {
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    /** NeoForge: what stays in the crafting grid after this item is used in a craft (null: nothing). */
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance instance) {
        return null;
    }

    /** Whether the item harvests the block (the real one reads the TOOL component; here: no tool rules, so false). */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    /** A block was mined with this item; true when the use counts. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getResourceKey(this).map(ResourceKey::identifier).orElse(null));
    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private @Nullable ResourceKey<Item> id;

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        /** Damageable: the given maximum damage, starting undamaged, and unstackable. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }

    /** What a tooltip is built for: the level it is shown in, if any. */
    public interface TooltipContext {
        TooltipContext EMPTY = of(null);

        @Nullable Level level();

        static TooltipContext of(@Nullable Level level) {
            return () -> level;
        }
    }
}
