// Stand-in for Minecraft's Level: full-cube blocks, block entities and entities, ticked in turn.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    public Level(boolean clientSide) { this.clientSide = clientSide; }
    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * Only stores the state; Minecraft's version also updates neighbours and sets up or removes
     * the block entity.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos, state); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity blockEntity) { blockEntities.put(blockEntity.getBlockPos(), blockEntity); }
    /**
     * Adds any entity and returns true; Minecraft refuses an entity whose UUID is already in the
     * level.
     */
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    public List<Entity> entitiesForRendering() { return entities; }

    public List<Entity> getEntities(Entity except, AABB area) {
        return entities.stream().filter(entity -> entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area)).toList();
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity entity : entities) if (entity instanceof Player player && player.getUUID().equals(uuid)) return player;
        return null;
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to(), delta = to.subtract(from);
        double nearest = 1;
        BlockHitResult hit = new BlockHitResult(to, Direction.getNearest(-delta.x(), -delta.y(), -delta.z()), BlockPos.containing(to.x(), to.y(), to.z()), true);
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos pos = block.getKey();
            double[] enter = block.getValue().isAir() ? null : new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1).enter(from, to);
            if (enter == null || enter[0] >= nearest) continue;
            nearest = enter[0];
            int axis = (int) enter[1];
            hit = new BlockHitResult(from.add(delta.scale(nearest)),
                    Direction.getNearest(axis == 0 ? -delta.x() : 0, axis == 1 ? -delta.y() : 0, axis == 2 ? -delta.z() : 0), pos, false);
        }
        return hit;
    }

    // One game tick: each entity's tickCount goes up before its tick, and killed entities leave.
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
