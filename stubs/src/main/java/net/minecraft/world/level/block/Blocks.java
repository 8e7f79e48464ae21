// Stand-in for Minecraft's Blocks: the few blocks the test worlds use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("block.minecraft.air", false);
    public static final Block STONE = new Block("block.minecraft.stone", false);
    public static final Block CHEST = new Block("block.minecraft.chest", true);
}
