// Stand-in for Minecraft's ItemStack: only what MowLib calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

/** A count of an item with its own data components (starting from the item's defaults). */
public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** {"id": item, "count": n (default 1), "components": patch against the item's defaults}; never empty. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(ItemStack::typeHolder),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::new));

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item) {
        this(item, 1, DataComponentPatch.EMPTY);
    }

    /** A stack of the item whose components are the item's defaults with the patch applied. */
    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this(item.value(), count, new LinkedHashMap<>());
        applyComponents(this.item.components());
        patch.entrySet().forEach(e -> {
            if (e.getValue().isPresent()) components.put(e.getKey(), e.getValue().get());
            else components.remove(e.getKey());
        });
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    @Override
    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return typeHolder().is(tag);
    }

    // Count

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Shrinks the stack, unless the entity is a creative player. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) shrink(amount);
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamaged();
    }

    // Components (an empty stack, such as a tool used up, reports none)

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    /** Sets a component (null removes it); gives the previous value. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return value == null ? remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Sets every component of the map on this stack. */
    public void applyComponents(DataComponentMap map) {
        map.keySet().forEach(type -> components.put(type, map.get(type)));
    }

    public DataComponentMap getComponents() {
        // Builds a new snapshot, even for a stack of count zero, whereas Minecraft hands back the
        // stack's live map, or an empty map when the stack is empty.
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((type, value) -> setUnchecked(builder, type, value));
        return builder.build();
    }

    /** The difference between this stack's components and its item's defaults. */
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder patch = DataComponentPatch.builder();
        if (isEmpty()) return patch.build();
        DataComponentMap defaults = item.components();
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!components.containsKey(type)) patch.remove(type);
        }
        components.forEach((type, value) -> {
            if (!value.equals(defaults.get(type))) setUnchecked(patch, type, value);
        });
        return patch.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentPatch.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    // Damage

    public boolean isDamageableItem() {
        // Ignores the UNBREAKABLE component, which in Minecraft makes an item with maximum damage
        // and damage not damageable.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    // Display

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    /** The ITEM_NAME component, else the item's name. */
    public Component getHoverName() {
        // Skips CUSTOM_NAME, which Minecraft checks first, so a renamed stack still shows its item
        // name here.
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** The hover name, then what the item appends. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Gives only the name and the item's own lines, whereas Minecraft also adds component
        // lines, such as enchantments and attribute modifiers, and the item id when advanced.
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    // Uses the game makes

    /** The attribute modifiers of the ATTRIBUTE_MODIFIERS component that apply in the slot. */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Reads only this component and matches the exact slot, whereas Minecraft tests slot
        // groups, such as any hand, and NeoForge lets an event change the modifiers.
        for (ItemAttributeModifiers.Entry entry : getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            if (entry.slot() == slot) action.accept(entry.attribute(), entry.modifier());
        }
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        // Drops the hook's result, whereas Minecraft awards the player the item-used statistic
        // when it returns true.
        getItem().mineBlock(this, level, state, pos, player);
    }

    public boolean overrideStackedOnOther(Slot slot, ClickAction action, Player player) {
        return getItem().overrideStackedOnOther(this, slot, action, player);
    }

    public boolean overrideOtherStackedOnMe(ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        return getItem().overrideOtherStackedOnMe(this, other, slot, action, player, carried);
    }

    public <T, C> @Nullable T getCapability(ItemCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    // Comparison

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    /** Same item, components and count. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
