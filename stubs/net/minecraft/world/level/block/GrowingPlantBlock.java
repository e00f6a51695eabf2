// Stand-in for Minecraft's GrowingPlantBlock: only what MowLib calls.
package net.minecraft.world.level.block;

/** The base of plants that grow in a line (vines, kelp). */
public abstract class GrowingPlantBlock extends Block {
    protected GrowingPlantBlock(Properties properties) {
        super(properties);
    }
}
