// Stand-in for Minecraft's ItemStack: an item's name and count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("block.minecraft.air", 0);
    private final String descriptionId;
    private final int count;

    public ItemStack(String descriptionId, int count) {
        this.descriptionId = descriptionId;
        this.count = count;
    }

    /**
     * Only the count decides here; Minecraft also treats a stack of air as empty.
     */
    public boolean isEmpty() { return count <= 0; }
    public Component getHoverName() { return Component.translatable(descriptionId); }
}
