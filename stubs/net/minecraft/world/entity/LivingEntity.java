// Stand-in for Minecraft's LivingEntity: only what MowLib calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with equipment, hands, effects and attributes. */
public abstract class LivingEntity extends Entity implements ItemOwner {
    protected final EntityEquipment equipment = new EntityEquipment();
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    /** The last swing: set by {@link #swing}. */
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level, AttributeMap attributes) {
        super(type, level);
        this.attributes = attributes;
    }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        this(type, level, new AttributeMap());
    }

    @Override
    public LivingEntity asLivingEntity() {
        return this;
    }

    // Equipment and hands

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.set(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        // Always the right arm in this stub; in the game players and mobs can be left-handed.
        return HumanoidArm.RIGHT;
    }

    /** Swings the arm (the stand-in records it in {@link #swinging} and {@link #swingingArm}). */
    public void swing(InteractionHand hand, boolean sendToSwingingClient) {
        // sendToSwingingClient is ignored; the game's server also tells watching clients of the
        // swing.
        swinging = true;
        swingingArm = hand;
    }

    // Age and size

    public boolean isBaby() {
        return false;
    }

    /** Babies are half size. */
    @Override
    public EntityDimensions getDimensions() {
        return isBaby() ? super.getDimensions().scale(0.5F) : super.getDimensions();
    }

    // Effects and attributes

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Adds the effect, replacing one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        // Always true here; the game refuses effects the entity cannot take and merges with an
        // active one instead of replacing it.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }
}
