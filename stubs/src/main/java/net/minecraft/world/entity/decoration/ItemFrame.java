// Stand-in for Minecraft's ItemFrame: a thin box on a block face, facing out of it, holding an item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ItemFrame extends Entity {
    private static final EntityDataAccessor<Direction> DATA_DIRECTION = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.DIRECTION);
    private ItemStack item = ItemStack.EMPTY;
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) { super(type, level); }

    // pos is the block the frame hangs in, facing away from the block behind it.
    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        this(EntityType.ITEM_FRAME, level);
        entityData.set(DATA_DIRECTION, facing);
        setPos(pos.getCenter().add(new Vec3(facing.step().mul(-0.46875F))));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_DIRECTION, Direction.SOUTH); }

    @Override
    public Direction getDirection() { return entityData.get(DATA_DIRECTION); }
    public ItemStack getItem() { return item; }
    /**
     * The stack sits in a plain field, while Minecraft's frame keeps its item in synched entity
     * data.
     */
    public void setItem(ItemStack item) { this.item = item; }

    @Override
    public AABB getBoundingBox() {
        Vec3 half = new Vec3(getDirection().step().absolute().mul(-11F / 32).add(12F / 32, 12F / 32, 12F / 32));
        return new AABB(position().subtract(half), position().add(half));
    }
}
