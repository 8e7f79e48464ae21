/*
 * Carries a client's request to point at either an entity or a block face, and handles that
 * request on the server. The handler queues its work for the server thread and rate-limits each
 * sender by game tick, using the shared lastRequestTick map and Config.delay. It then checks the
 * target's range and spawns a PointsAtEntity that starts at the sender and aims at the target.
 * When a target is found, it resolves a display name and sends an AddPointAtMessagePayload to each
 * player within 128 blocks of the sender, the sender included.
 */
package com.tornerel.pointsat;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

/**
 * Both modes share one wire layout. isEntity decides which fields the handler reads, and the two
 * convenience constructors fill the unused fields with filler values.
 */
public record RequestPointAtPayload(
    boolean isEntity,
    Vector3f position,
    Direction direction,
    UUID target,
    BlockPos blockTarget,
    TextColor color) implements CustomPacketPayload {
    
    public static final Type<RequestPointAtPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(PointsAtMod.MODID, "request_point_at"));

    /**
     * Block mode: the UUID is random filler, because when isEntity is false the handler reads only
     * position, blockTarget, direction and color.
     */
    public RequestPointAtPayload(TextColor color, Vector3f position, BlockPos blockTarget, Direction direction) {
        this(false, position, direction, UUID.randomUUID(), blockTarget, color);
    }

    /**
     * Entity mode: position, direction and blockTarget are placeholders, because the handler finds
     * the target by searching nearby entities for this UUID.
     */
    public RequestPointAtPayload(TextColor color, UUID target) {
        this(true, new Vector3f(), Direction.DOWN, target, BlockPos.ZERO, color);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
    
    /**
     * Fields are written and read in this order, which matches the canonical constructor's
     * parameter order that RequestPointAtPayload::new depends on; the colour travels as a single
     * int through TextColorUtil.
     */
    public static final StreamCodec<ByteBuf, RequestPointAtPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            RequestPointAtPayload::isEntity,
            ByteBufCodecs.VECTOR3F,
            RequestPointAtPayload::position,

            Direction.STREAM_CODEC,
            RequestPointAtPayload::direction,

            UUIDUtil.STREAM_CODEC,
            RequestPointAtPayload::target,

            BlockPos.STREAM_CODEC,
            RequestPointAtPayload::blockTarget,

            TextColorUtil.STREAM_CODEC,
            RequestPointAtPayload::color,

            RequestPointAtPayload::new);

    public static void handle(
        final RequestPointAtPayload payload,
        final IPayloadContext context) {
            
        // The level reads, the entity spawning and the lastRequestTick update all run inside the
        // queued task rather than on the network thread.
        context.enqueueWork(() -> {
            Player sender = context.player();

            if (sender == null) {
                return;
            }

            ServerLevel level = (ServerLevel)sender.level();
            // A sender with no entry defaults to -1, so their first request passes only once the
            // game time exceeds Config.delay - 1.
            Long lastRequest = PointsAtMod.lastRequestTick.getOrDefault(sender.getUUID(), -1L);
            long currentTick = level.getGameTime();

            // For example, with Config.delay 20 and a last request at tick 100, requests at ticks
            // up to 120 are dropped and tick 121 is accepted.
            if(currentTick <= lastRequest + Config.delay) return;
            
            // The tick is stored before any range check, so a request that later fails validation
            // still starts the cooldown.
            PointsAtMod.lastRequestTick.put(sender.getUUID(), currentTick);

            Component pointsAtResource = null;
            Vec3 pointPosition = Vec3.ZERO;

            if(payload.isEntity) 
            {
                // The search box is the sender's bounding box grown by 128 on each side, and the
                // loop also requires a true distance under 128, which excludes the box's far
                // corners.
                List<Entity> entities = level.getEntities(sender, sender.getBoundingBox().inflate(128));
                for(Entity entity : entities) {

                    if(entity.getUUID().equals(payload.target) && sender.distanceTo(entity) < 128) {

                        // Default facing for the marker; only item frames change it, to the side
                        // opposite the frame's facing.
                        Direction entDirection = Direction.DOWN;

                        if(entity instanceof Player player) {
                            pointsAtResource = entity.getName();
                        }
                        else if(entity instanceof ItemEntity itemEntity)
                        {
                            ItemStack item = itemEntity.getItem();
                            if(!item.isEmpty()) {
                                pointsAtResource = item.getHoverName();
                            }
                            else {
                                pointsAtResource = entity.getName();
                            }
                        }
                        else if(entity instanceof ItemFrame frameEntity)
                        {
                            ItemStack item = frameEntity.getItem();

                            if(!item.isEmpty()) {
                                pointsAtResource = item.getHoverName();
                            }
                            else {
                                pointsAtResource = entity.getName();
                            }

                            entDirection = frameEntity.getDirection().getOpposite();
                        }
                        else 
                        {
                            pointsAtResource = entity.getName();
                        }

                        PointsAtEntity pointsat = new PointsAtEntity(
                                PointsAtMod.POINTSATPROJ.get(),
                                level,
                                payload.color,
                                payload.target,
                                entDirection,
                                Config.lifetime
                        );
                        // The marker aims at the top of the entity's bounding box, read at partial
                        // tick 0, and it starts from the sender's position.
                        pointsat.setTarget(entity.getPosition(0.0f).add(0, entity.getBbHeight(), 0));
                        pointsat.setPos(sender.position());
                        level.addFreshEntity(pointsat);

                        // The broadcast position is the entity's base position, not the raised aim
                        // point given to the marker.
                        pointPosition = entity.getPosition(0.0f);
                    }
                }
            }
            else {
                Vec3 positionvec= new Vec3(payload.position.x, payload.position.y, payload.position.z);
                // The distance is compared squared against 128², so no square root is needed. The
                // point must also lie within 1 block of blockTarget's centre; the client sends a
                // point 0.5 from the centre along the face normal, which passes.
                if (sender.distanceToSqr(positionvec) < (128.0D * 128.0D)
                        && payload.blockTarget.closerToCenterThan(positionvec, 1.0D))
                {
                    PointsAtEntity pointsat = new PointsAtEntity(
                            PointsAtMod.POINTSATPROJ.get(),
                            level,
                            payload.color,
                            payload.blockTarget,
                            payload.direction,
                            Config.lifetime
                    );

                    // The block's name is the default label; a Nameable block entity replaces it
                    // with its custom name when one is set, otherwise with its display name.
                    BlockState pointedAtBlock = level.getBlockState(payload.blockTarget);
                    pointsAtResource = pointedAtBlock.getBlock().getName();

                    if (pointedAtBlock.hasBlockEntity()) {
                        BlockEntity blockentity = level.getBlockEntity(payload.blockTarget);

                        if(blockentity instanceof Nameable name) {
                            pointsAtResource = name.hasCustomName() ? name.getCustomName() : name.getDisplayName();
                        }
                    }

                    pointsat.setTarget(positionvec);
                    pointsat.setPos(sender.position());
                    level.addFreshEntity(pointsat);

                    pointPosition = positionvec;
                }
            }

            // pointsAtResource stays null when no entity matched the UUID or the block checks
            // failed, so no message is sent in those cases.
            if(pointsAtResource != null) {
                for(ServerPlayer playerToSendTo : level.players()) {
                    if(playerToSendTo.distanceTo(sender) < 128) {
                        ModMessages.sendToPlayer(new AddPointAtMessagePayload(
                                pointsAtResource,
                                sender.getUUID(),
                                pointPosition.toVector3f()), playerToSendTo);
                    }
                }
            }
        });
    }
}
