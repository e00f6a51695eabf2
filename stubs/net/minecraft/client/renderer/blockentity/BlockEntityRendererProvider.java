// Stand-in for Minecraft's BlockEntityRendererProvider: only what MowLib calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer from the client's rendering context. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are made with. */
    class Context {
        private final ItemModelResolver itemModelResolver;

        public Context(ItemModelResolver itemModelResolver) {
            this.itemModelResolver = itemModelResolver;
        }

        public ItemModelResolver itemModelResolver() {
            return itemModelResolver;
        }
    }
}
