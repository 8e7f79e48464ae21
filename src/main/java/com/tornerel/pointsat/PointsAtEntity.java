/*
 * Marker entity that floats toward a target point, which is either an entity found by UUID, a face
 * of a block, or a position given through setTarget. Color, direction, lifetime, target position
 * and a sub-level rotation travel between server and client as synched entity data. syncDataUpdate
 * copies that data back into the public fields after construction and at the start of every tick.
 * Each tick then ends the entity after its lifetime, refreshes the target position, projects
 * targets inside the Sable plot grid out to world space, and eases the entity toward the target.
 */
package com.tornerel.pointsat;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PointsAtEntity extends Entity {

	public static final TextColor DEFAULT_COLOR = TextColor.fromLegacyFormat(ChatFormatting.RED);

	public PointsAtEntity(EntityType<PointsAtEntity> entityType, Level level) {
		// Defaults match defineSynchedData; passing BlockPos.ZERO picks the block-target
		// constructor, so blockTarget is non-null and target stays null.
		this(entityType, level, DEFAULT_COLOR, BlockPos.ZERO, Direction.DOWN, 80);
	}

	/**
	 * The synched values are written first and syncDataUpdate then copies them back, so the fields
	 * and the data agree from the start; targetPos is only filled once tick finds the entity.
	 */
	public PointsAtEntity(EntityType<PointsAtEntity> entityType, Level level, TextColor color, UUID target, Direction pointDirection, int lifetime) {
		super(entityType, level);
		this.entityData.set(COLOR_ID,color.getValue());
		this.entityData.set(DIRECTION_ID,pointDirection);
		this.entityData.set(LIFETIME_ID,lifetime);
		this.lifetime = lifetime;
		this.target = target;
		syncDataUpdate();

	}

	/**
	 * tick only derives a position from blockTarget on the server and when the block lies in the
	 * Sable plot grid; otherwise targetPos keeps whatever setTarget last stored.
	 */
	public PointsAtEntity(EntityType<PointsAtEntity> entityType, Level level, TextColor color, BlockPos blockTarget, Direction pointDirection, int lifetime) {
		super(entityType, level);
		this.entityData.set(COLOR_ID,color.getValue());
		this.entityData.set(DIRECTION_ID,pointDirection);
		this.entityData.set(LIFETIME_ID,lifetime);
		this.lifetime = lifetime;
		this.blockTarget = blockTarget;
		syncDataUpdate();

	}

	/**
	 * These four fields are overwritten from synched data by every syncDataUpdate, so direct
	 * writes are lost on the next tick; change the synched data instead, as setTarget does.
	 */
	public TextColor color = DEFAULT_COLOR;
	public Direction pointDirection = Direction.DOWN;
	public int lifetime = 80;
	//Target entity
	public UUID target;
	//Target block
	public BlockPos blockTarget;
	public Vec3 targetPos = Vec3.ZERO;

	/**
	 * Each accessor needs a matching define in defineSynchedData, or reading or setting it fails.
	 */
	private static final EntityDataAccessor<Integer> COLOR_ID = SynchedEntityData.defineId(PointsAtEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Direction> DIRECTION_ID = SynchedEntityData.defineId(PointsAtEntity.class, EntityDataSerializers.DIRECTION);
	private static final EntityDataAccessor<Integer> LIFETIME_ID = SynchedEntityData.defineId(PointsAtEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Vector3f> TARGET_ID = SynchedEntityData.defineId(PointsAtEntity.class, EntityDataSerializers.VECTOR3);
	private static final EntityDataAccessor<Quaternionf> SABLE_ROTATION_ID = SynchedEntityData.defineId(PointsAtEntity.class, EntityDataSerializers.QUATERNION);

	/**
	 * Called on both server and client in the base game.
	 */
	@Override
	public void tick() {
		super.tick();
		// Runs before any logic so both sides act on the latest synched values.
		syncDataUpdate();

		// Strictly greater, so with a lifetime of 60 the entity is killed on tick 61; the rest of
		// this tick still runs.
		if(this.tickCount > this.lifetime) this.kill();

		if(target != null) {
			// If no entity within 128 blocks carries the target UUID, targetPos keeps its last
			// value.
			List<Entity> entities = this.level().getEntities(this, this.getBoundingBox().inflate(128));
			for (Entity entity : entities) {
				if (entity.getUUID().equals(this.target) && this.distanceTo(entity) < 128F) {
					// Item frames aim 0.1 out from the box center along the frame's facing, so a
					// frame facing north (step z of -1) gives center plus (0, 0, -0.1); any other
					// entity aims at the top of its bounding box.
					if (entity instanceof ItemFrame frame) {
						this.setTarget(entity.getBoundingBox().getCenter().add(frame.getDirection().getStepX() * 0.1F, frame.getDirection().getStepY() * 0.1F, frame.getDirection().getStepZ() * 0.1F));
					} else {
						this.setTarget(entity.getPosition(0F).add(0, entity.getBbHeight(), 0));
					}
				}
			}
		}

		if(blockTarget != null && target == null && SableCompanion.INSTANCE.isInPlotGrid(level(),blockTarget) && !this.level().isClientSide()) {
			@Nullable SubLevelAccess sublevel = SableCompanion.INSTANCE.getContaining(level(), blockTarget);
			// With no containing sub-level the rotation stays identity.
			Pose3dc logicalPose = sublevel == null ? null : sublevel.logicalPose();
			Quaternionf rotation = new Quaternionf();
			if(logicalPose != null) logicalPose.orientation().get(rotation);
			this.entityData.set(SABLE_ROTATION_ID, rotation);

			// Offsets half a block from the block center, against pointDirection and turned by the
			// sub-level rotation: pointDirection DOWN gives step (0, 1, 0), so (0, 0.5, 0) before
			// rotation, just above the block.
			Vector3f direction = this.pointDirection.getOpposite().step();
			direction = direction.mul(0.5F);
			direction = direction.rotate(rotation);
			Vec3 position = SableCompanion.INSTANCE.projectOutOfSubLevel(this.level(), blockTarget.getCenter());
			position = position.add(new Vec3(direction));
			this.setTarget(position);
		}


		// Any target position, whatever its source, that lies in the plot grid is projected out to
		// world space and its sub-level rotation stored; this part runs on both sides.
		Vec3 sabledTargetPos = targetPos;
		// Sable Logic
		if(SableCompanion.INSTANCE.isInPlotGrid(level(),sabledTargetPos)){
			@Nullable SubLevelAccess sublevel = SableCompanion.INSTANCE.getContaining(level(), sabledTargetPos);
			Pose3dc logicalPose = sublevel == null ? null : sublevel.logicalPose();
			Quaternionf rotation = new Quaternionf();
			if(logicalPose != null) logicalPose.orientation().get(rotation);
			this.entityData.set(SABLE_ROTATION_ID, rotation);
			sabledTargetPos = SableCompanion.INSTANCE.projectOutOfSubLevel(this.level(), sabledTargetPos);
		}
		// Moves 20% of the remaining distance each tick: from x 0 toward a target at x 10 the
		// entity goes 2, then 3.6, then 4.88.
		this.setPos(this.getPosition(0F).scale(0.8).add(sabledTargetPos.scale(0.2)));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		// These defaults are what clients see until the server sends other values.
		builder.define(COLOR_ID,DEFAULT_COLOR.getValue());
		builder.define(DIRECTION_ID, Direction.DOWN);
		builder.define(LIFETIME_ID,80);
		builder.define(TARGET_ID, Vec3.ZERO.toVector3f());
		builder.define(SABLE_ROTATION_ID, new Quaternionf());
	}

	/**
	 * Updates values from entity data.
	 */
	private void syncDataUpdate(){
		this.color = TextColor.fromRgb(this.entityData.get(COLOR_ID));
		this.pointDirection = this.entityData.get(DIRECTION_ID);
		this.lifetime = this.entityData.get(LIFETIME_ID);
		this.targetPos = new Vec3(this.entityData.get(TARGET_ID));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// Missing color or direction tags fall back to red and down, while a missing lifetime
		// reads as 0 from getInt; the direction is stored as an ordinal, matching
		// addAdditionalSaveData.
		syncDataUpdate();
		this.color = tag.contains("color") ? TextColor.fromRgb(tag.getInt("color")) : DEFAULT_COLOR;
		this.pointDirection = tag.contains("direction") ? Direction.values()[tag.getInt("direction")] : Direction.DOWN;
		this.lifetime = tag.getInt("lifetime");
		// Each tick copies the synced data back into the fields, so the loaded values go there too.
		this.entityData.set(COLOR_ID,this.color.getValue());
		this.entityData.set(DIRECTION_ID,this.pointDirection);
		this.entityData.set(LIFETIME_ID,this.lifetime);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Only color, direction and lifetime are written; the target UUID, block target and
		// position are not.
		tag.putInt("color",this.color.getValue());
		tag.putInt("direction",this.pointDirection.ordinal());
		tag.putInt("lifetime", this.lifetime);
	}

	/**
	 * Writes the synched data as well as the field, so the value survives the next syncDataUpdate
	 * and is sent to clients.
	 */
	public void setTarget(Vec3 positionvec){
		this.entityData.set(TARGET_ID,positionvec.toVector3f());
		this.targetPos = positionvec;
	}

	/**
	 * Read straight from synched data; it stays identity unless a Sable branch in tick has set it.
	 */
	public Quaternionf getSableRotation(){
		return this.entityData.get(SABLE_ROTATION_ID);
	}

}
