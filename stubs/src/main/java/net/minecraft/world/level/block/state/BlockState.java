// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;
    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean hasBlockEntity() { return block.isEntityBlock(); }
    /**
     * Minecraft also counts cave and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
}
