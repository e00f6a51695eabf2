// Stand-in for NeoForge's RegisterCapabilitiesEvent: only what MowLib calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted at start-up: mods attach capability providers to block entity types, entity types and
 * items. The capabilities answer their lookups from these.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** One registration: the capability and what it was attached to (a BlockEntityType, EntityType or Item). */
    public record Registration(Object capability, Object target) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(blockEntityType, provider);
        this.registrations.add(new Registration(capability, blockEntityType));
    }

    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capability,
            EntityType<E> entityType, ICapabilityProvider<? super E, C, T> provider) {
        capability.register(entityType, provider);
        this.registrations.add(new Registration(capability, entityType));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
            ItemLike... items) {
        for (ItemLike item : items) {
            capability.register(item.asItem(), provider);
            this.registrations.add(new Registration(capability, item.asItem()));
        }
    }

    public List<Registration> registrations() {
        return this.registrations;
    }
}
