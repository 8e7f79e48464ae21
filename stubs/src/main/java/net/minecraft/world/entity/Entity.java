// Stand-in for Minecraft's Entity: position, box, look, synced data and save hooks.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData;
    public int tickCount;
    private Vec3 position = Vec3.ZERO, look = new Vec3(0, 0, 1);
    private UUID uuid = UUID.randomUUID();
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) {}

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only the subclass data is written; Minecraft's saveWithoutId also stores position,
        // motion, rotation, UUID and more.
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) { readAdditionalSaveData(tag); }
    public void tick() {}
    public void kill() { removed = true; }
    public boolean isRemoved() { return removed; }
    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public SynchedEntityData getEntityData() { return entityData; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Component getName() { return type.getDescription(); }
    public boolean isSpectator() { return false; }
    public Vec3 position() { return position; }
    /**
     * Returns the current position; Minecraft interpolates between the last tick's position and
     * this one by partialTick.
     */
    public Vec3 getPosition(float partialTick) { return position; }
    public void setPos(Vec3 position) { this.position = position; }
    public double getX() { return position.x(); }
    public double getZ() { return position.z(); }
    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double half = type.width / 2.0;
        return new AABB(position.x() - half, position.y(), position.z() - half, position.x() + half, position.y() + type.height, position.z() + half);
    }

    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }

    // The game's distance cull: a box is drawn out to 64 times its mean edge length.
    public boolean shouldRender(double x, double y, double z) {
        // Minecraft also scales this by a view factor from the entity distance option and uses a
        // size of 1 when it is NaN.
        double range = getBoundingBox().getSize() * 64.0;
        return position.distanceToSqr(new Vec3(x, y, z)) < range * range;
    }

    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    public float getEyeHeight() { return type.height * 0.85F; }
    public double getEyeY() { return position.y() + getEyeHeight(); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getLookAngle() { return look; }
    public void lookAt(Vec3 target) { look = target.subtract(getEyePosition()).normalize(); }
    public Direction getDirection() { return Direction.getNearest(look.x(), 0, look.z()); }
}
