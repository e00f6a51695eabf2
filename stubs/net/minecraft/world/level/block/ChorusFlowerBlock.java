// Stand-in for Minecraft's ChorusFlowerBlock: only what MowLib calls.
package net.minecraft.world.level.block;

/** The growing tip of a chorus plant (grows into {@code plant}). */
public class ChorusFlowerBlock extends Block {
    protected final Block plant;

    public ChorusFlowerBlock(Block plant, Properties properties) {
        super(properties);
        this.plant = plant;
    }
}
