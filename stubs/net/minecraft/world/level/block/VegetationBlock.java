// Stand-in for Minecraft's VegetationBlock: only what MowLib calls.
package net.minecraft.world.level.block;

/** The base of plants that grow on the ground. */
public abstract class VegetationBlock extends Block {
    protected VegetationBlock(Properties properties) {
        super(properties);
    }
}
