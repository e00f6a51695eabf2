// Stand-in for Minecraft's Player: only what MowLib calls, plus what a run needs to set one up.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * A player: profile, inventory (the main hand is its selected slot), open menu, game mode,
 * experience, and the last overlay (action bar) message it was sent.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    private int attackStrengthTicker;
    private @Nullable Component overlayMessage;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level, new AttributeMap(Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED, Attributes.BLOCK_INTERACTION_RANGE));
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventory = new Inventory(this, equipment);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The main hand is the inventory's selected slot; the rest is the equipment. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }

    // Game mode

    /** Stand-in: the real one is on ServerPlayer (and the client's game mode); false when unchanged. */
    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    // Messages and sounds

    /** Shows a message above the hotbar (the stand-in keeps the last one: {@link #getOverlayMessage()}). */
    public void sendOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

    /** Stand-in: the last overlay message sent, or null. */
    public @Nullable Component getOverlayMessage() {
        return overlayMessage;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /** Heard by everyone around but this player (whose client plays it itself). */
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // Reach, tools and attacks

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether the eyes are within reach (plus leeway) of the block's box. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double leeway) {
        double eyeY = getEyeY();
        double dx = Math.max(Math.max(pos.getX() - getX(), getX() - (pos.getX() + 1)), 0.0D);
        double dy = Math.max(Math.max(pos.getY() - eyeY, eyeY - (pos.getY() + 1)), 0.0D);
        double dz = Math.max(Math.max(pos.getZ() - getZ(), getZ() - (pos.getZ() + 1)), 0.0D);
        double reach = blockInteractionRange() + leeway;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelectedItem().isCorrectToolForDrops(state);
    }

    /** How charged an attack is, from 0 just after one to 1 after the attack speed's delay. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (20.0D / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.clamp((attackStrengthTicker + partialTick) / delay, 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    // Experience

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    /** Adds points, moving up (or down) levels as the progress passes them. */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = (int) Math.clamp((long) totalExperience + points, 0L, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float left = experienceProgress * getXpNeededForNextLevel();
            boolean hadLevel = experienceLevel > 0;
            giveExperienceLevels(-1);
            experienceProgress = hadLevel ? 1.0F + left / getXpNeededForNextLevel() : 0.0F;
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
}
