/*
 * Registers, under "linkingtest", the library's linking tool, a node block whose block entity can
 * be linked, and a plain block without one. The Node keeps its links in a LinkList bound to itself
 * and reports a range of 8, a limit of 2 links, a color and its centre as the link point. It saves
 * and loads only that list through the block entity's value input and output. Each change to the
 * links marks the entity changed and sends a block update to clients.
 */
package com.ixlevio.mowlib.linking;

import com.ixlevio.mowlib.blockentity.CBSyncedBlockEntity;
import com.ixlevio.mowlib.link.ILinkable;
import com.ixlevio.mowlib.link.LinkList;
import com.ixlevio.mowlib.link.LinkingToolItem;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The library's caller: a linking tool, a linkable block with its block entity, and a plain block. */
@Mod("linkingtest")
public class LinkingTestMod
{
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "linkingtest");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "linkingtest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("linkingtest");

    static final DeferredHolder<Block, NodeBlock> NODE = BLOCKS.register("node", NodeBlock::new);
    static final DeferredHolder<Block, Block> PLAIN = BLOCKS.register("plain", () -> new Block(BlockBehaviour.Properties.of()));
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Node>> NODE_TYPE =
            TYPES.register("node", () -> new BlockEntityType<>(Node::new, Set.of(NODE.get())));
    static final DeferredItem<LinkingToolItem> TOOL = ITEMS.registerItem("linking_tool", LinkingToolItem::new);

    public LinkingTestMod(IEventBus bus)
    {
        BLOCKS.register(bus);
        TYPES.register(bus);
        ITEMS.register(bus);
    }

    static class NodeBlock extends Block implements EntityBlock
    {
        NodeBlock() { super(BlockBehaviour.Properties.of()); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Node(pos, state); }
    }

    /** Links reach 8 blocks along each axis, at most 2 of them; a change is saved and sent to the client. */
    static class Node extends CBSyncedBlockEntity implements ILinkable
    {
        /**
         * The list is given its owner, so it can reach back to the node.
         */
        final LinkList links = new LinkList(this);

        Node(BlockPos pos, BlockState state) { super(NODE_TYPE.get(), pos, state); }

        @Override public LinkList getLinkList() { return links; }
        @Override public int getLinkRange() { return 8; }
        @Override public int getMaxLinks() { return 2; }
        @Override public void onLinksChanged()
        {
            // setChanged marks the entity for saving. The update is sent only once the entity has
            // a level, since level is null before placement.
            setChanged();
            if(level != null) level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        /**
         * The alpha here is 0x12. LinkVisualsTest shows the beams drawn with alpha C0.
         */
        @Override public int getLinkColor() { return 0x1200FF00; }
        /**
         * For A at 0,64,0 this gives the point 0.5, 64.5, 0.5.
         */
        @Override public Vec3 getLinkPoint() { return Vec3.atCenterOf(getBlockPos()); }

        @Override
        public boolean isInLinkRange(BlockPos target)
        {
            BlockPos pos = getBlockPos();
            // The largest axis distance counts. From 0,64,0, a target at 3,64,5 gives max(3,0,5) =
            // 5, which is in range; one at 9,64,0 gives 9, which is out.
            return Math.max(Math.abs(target.getX() - pos.getX()), Math.max(Math.abs(target.getY() - pos.getY()),
                    Math.abs(target.getZ() - pos.getZ()))) <= getLinkRange();
        }

        /**
         * The link list is the only state this entity writes and reads.
         */
        @Override protected void saveAdditional(ValueOutput output) { links.save(output); }
        @Override protected void loadAdditional(ValueInput input) { links.load(input); }
    }
}
