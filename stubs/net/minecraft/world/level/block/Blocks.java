// Stand-in for Minecraft's Blocks: the vanilla blocks MowLib names (and air), registered when this class initialises.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollision().replaceable().air()));
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf",
            new ChiseledBookShelfBlock(BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
