/*
 * Stores a list of tag ids read from an item stack or a block, together with a source id and a
 * selected index, in a data component on a single-stack wand. readTags and onBlockKey write a
 * fresh component with index 0. getPage, setPage and describePage expose that index as pages,
 * while use advances it or removes the component. The tooltip lists every tag and marks the
 * selected one, and the static selectedTag lets filters read the chosen tag from any stack.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.TagGetterData;
import com.ixlevio.mowlib.keys.IBlockKeyTool;
import com.ixlevio.mowlib.paging.IPageable;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.storage.IInventoryUsable;
import com.ixlevio.mowlib.storage.InventoryClick;
import com.ixlevio.mowlib.storage.InventoryClicks;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;

/**
 * A wand that reads tags off things. Primary-clicking it with a stack in the
 * inventory, or using the pick-up key on a block, loads every tag as one page
 * each. Right click cycles the selected page; shift + right click clears it.
 */
public class TagGetterItem extends Item implements IPageable, IInventoryUsable, IBlockKeyTool {

	public TagGetterItem(Item.Properties properties) {
		super(properties.stacksTo(1));
	}

	/**
	 * A stack without the component reads as TagGetterData.EMPTY, so callers get that default
	 * rather than null.
	 */
	public static TagGetterData data(ItemStack getter) {
		return getter.getOrDefault(MowLibDataComponents.TAG_GETTER.get(), TagGetterData.EMPTY);
	}

	/** The tag a getter currently selects, if it is a getter with one chosen. */
	public static Optional<Identifier> selectedTag(ItemStack stack) {
		// Any stack that is not a getter yields empty, so filters can test arbitrary list stacks.
		return stack.getItem() instanceof TagGetterItem ? data(stack).selectedTag() : Optional.empty();
	}

	/** Every tag on an item stack - its own item tags plus, for a stack holding a
	 * fluid, the tags on that fluid too - in a stable order. */
	public static List<Identifier> tagsOf(ItemStack stack) {
		// The TreeSet sorts by the full namespace:path string and drops duplicates, so a tag on
		// both the item and its contained fluid appears once; for example, c:ingots sorts before
		// minecraft:logs.
		Set<Identifier> ids = new TreeSet<>(Comparator.comparing(Identifier::toString));
		stack.typeHolder().tags().forEach(tag -> ids.add(tag.location()));
		// Only the first fluid the stack contains is read, and an empty result adds no fluid tags.
		FluidStack fluid = FluidUtil.getFirstStackContained(stack);
		if (!fluid.isEmpty())
			fluid.getFluid().builtInRegistryHolder().tags().forEach(tag -> ids.add(tag.location()));
		return List.copyOf(ids);
	}

	/** Every tag on a block. */
	public static List<Identifier> blockTagsOf(BlockState state) {
		Set<Identifier> ids = new TreeSet<>(Comparator.comparing(Identifier::toString));
		state.getBlock().builtInRegistryHolder().tags().forEach(tag -> ids.add(tag.location()));
		return List.copyOf(ids);
	}

	/** Load every tag from a stack into the getter as one page each. */
	public static boolean readTags(ItemStack getter, ItemStack stack) {
		// An empty stack, or one with no tags, returns false and leaves the getter's data
		// unchanged.
		if (stack.isEmpty())
			return false;
		List<Identifier> tags = tagsOf(stack);
		if (tags.isEmpty())
			return false;
		// The source is the stack's item id, and the first tag is selected.
		getter.set(MowLibDataComponents.TAG_GETTER.get(),
				new TagGetterData(Optional.of(BuiltInRegistries.ITEM.getKey(stack.getItem())), tags, 0));
		return true;
	}

	@Override
	public int getPageCount(ItemStack stack) {
		// An empty getter still reports one page, which describePage shows as the empty message
		// because index 0 is out of range.
		return Math.max(1, data(stack).tags().size());
	}

	@Override
	public int getPage(ItemStack stack) {
		return data(stack).selectedIndex();
	}

	@Override
	public void setPage(ItemStack stack, int page) {
		TagGetterData data = data(stack);
		// Setting a page on an empty getter does nothing, so no component is created from EMPTY.
		if (!data.isEmpty())
			stack.set(MowLibDataComponents.TAG_GETTER.get(), data.withSelected(page));
	}

	@Override
	public Component describePage(ItemStack stack, int page) {
		List<Identifier> tags = data(stack).tags();
		if (page >= 0 && page < tags.size())
			return Component.translatable("mowlib.taggetter.selected", "#" + tags.get(page))
					.withStyle(ChatFormatting.GOLD);
		return Component.translatable("mowlib.taggetter.empty");
	}

	// Inventory clicks are routed through InventoryClicks, which calls usedWith.
	@Override
	public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction clickAction, Player player) {
		return InventoryClicks.stackedOnOther(this, self, slot, clickAction, player);
	}

	@Override
	public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction clickAction,
											Player player, SlotAccess carriedItem) {
		return InventoryClicks.otherStackedOnMe(this, self, other, slot, clickAction, player, carriedItem);
	}

	@Override
	public boolean usedWith(ItemStack self, ItemStack other, ClickAction action, Player player, InventoryClick click) {
		// Only a primary click with a non-empty stack is handled, and a failed read still returns
		// true after the fail sound.
		if (action != ClickAction.PRIMARY || other.isEmpty())
			return false;
		if (readTags(self, other))
			InventoryClicks.playInsert(player);
		else
			InventoryClicks.playFail(player);
		return true;
	}

	// Right click cycles the selected page; shift + right click clears the getter.
	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// Off-hand use passes, and so does an unshifted click on an empty getter. A shifted click
		// always proceeds, even to clear a getter that is already empty.
		if (hand != InteractionHand.MAIN_HAND)
			return InteractionResult.PASS;
		ItemStack getter = player.getMainHandItem();
		if (!player.isShiftKeyDown() && data(getter).isEmpty())
			return InteractionResult.PASS;
		// The client returns SUCCESS without touching the stack; only the server removes the
		// component or passes selectedIndex + 1 to setPage.
		if (!level.isClientSide()) {
			if (player.isShiftKeyDown()) {
				getter.remove(MowLibDataComponents.TAG_GETTER.get());
				player.sendOverlayMessage(
						Component.translatable("mowlib.taggetter.clear").withStyle(ChatFormatting.RED));
			} else {
				setPage(getter, data(getter).selectedIndex() + 1);
			}
		}
		return InteractionResult.SUCCESS;
	}

	// The pick-up key on a non-air block loads that block's tags.
	@Override
	public boolean usesBlockKey(ItemStack stack, Level level, BlockHitResult hit, Player player, BlockKey key) {
		return key == BlockKey.PICKUP && !level.getBlockState(hit.getBlockPos()).isAir();
	}

	@Override
	public void onBlockKey(ItemStack stack, ServerPlayer player, BlockHitResult hit, BlockKey key) {
		BlockState state = player.level().getBlockState(hit.getBlockPos());
		List<Identifier> tags = blockTagsOf(state);
		// A block without tags only gets a message, and the getter keeps its existing data.
		if (tags.isEmpty()) {
			player.sendOverlayMessage(
					Component.translatable("mowlib.taggetter.none").withStyle(ChatFormatting.RED));
			return;
		}
		// Block tags replace any earlier data, with the block's id as the source and index 0
		// selected.
		stack.set(MowLibDataComponents.TAG_GETTER.get(),
				new TagGetterData(Optional.of(BuiltInRegistries.BLOCK.getKey(state.getBlock())), tags, 0));
		player.sendOverlayMessage(Component.translatable("mowlib.taggetter.created", tags.size())
				.withStyle(ChatFormatting.GREEN));
		// A null player in playSound sends the sound to everyone nearby, including the using
		// player.
		player.level().playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.2F);
	}

	private static Component sourceName(Identifier id) {
		// The item registry is tried first and returns air for unknown ids, so a source stored
		// from a block falls back to the block's name unless that id also names an item.
		Item item = BuiltInRegistries.ITEM.getValue(id);
		if (item != Items.AIR)
			return new ItemStack(item).getHoverName();
		return BuiltInRegistries.BLOCK.getValue(id).getName();
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
								Consumer<Component> tooltip, TooltipFlag flag) {
		super.appendHoverText(stack, context, display, tooltip, flag);

		TagGetterData data = data(stack);
		// An empty getter shows only the how-to line, with no header or tag list after it.
		if (data.isEmpty()) {
			tooltip.accept(Component.translatable("mowlib.taggetter.tooltip_howto")
					.withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		data.source().ifPresent(id -> tooltip.accept(
				Component.translatable("mowlib.taggetter.tooltip_header", sourceName(id))
						.withStyle(ChatFormatting.GRAY)));

		int selected = data.selectedIndex();
		for (int i = 0; i < data.tags().size(); i++) {
			// The selected tag is prefixed with > and shown in gold, while the rest get two spaces
			// and white so the names line up.
			boolean isSelected = i == selected;
			tooltip.accept(Component.literal((isSelected ? "> #" : "  #") + data.tags().get(i))
					.withStyle(isSelected ? ChatFormatting.GOLD : ChatFormatting.WHITE));
		}
	}
}
