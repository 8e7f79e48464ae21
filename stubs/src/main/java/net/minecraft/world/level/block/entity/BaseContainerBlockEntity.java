// Stand-in for Minecraft's BaseContainerBlockEntity: a container with a default and a custom name.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;

public class BaseContainerBlockEntity extends BlockEntity implements Nameable {
    private final Component defaultName;
    private Component name;

    public BaseContainerBlockEntity(BlockPos pos, Component defaultName) {
        super(pos);
        this.defaultName = defaultName;
    }

    public void setCustomName(Component name) { this.name = name; }

    @Override
    public Component getName() { return name != null ? name : defaultName; }

    @Override
    public Component getCustomName() { return name; }
}
