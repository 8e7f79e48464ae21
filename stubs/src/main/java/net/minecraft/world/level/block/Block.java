// Stand-in for Minecraft's Block: a named full-cube block, with or without a block entity.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String descriptionId;
    private final boolean entityBlock;
    private final BlockState defaultState = new BlockState(this);

    public Block(String descriptionId, boolean entityBlock) {
        this.descriptionId = descriptionId;
        this.entityBlock = entityBlock;
    }

    public MutableComponent getName() { return Component.translatable(descriptionId); }
    public boolean isEntityBlock() { return entityBlock; }
    public BlockState defaultBlockState() { return defaultState; }
}
