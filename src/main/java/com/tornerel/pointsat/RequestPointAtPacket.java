/*
 * Carries a client's request to point at an entity by UUID or at a block position with a face
 * direction, together with a chat colour. The server rate-limits each sender, finds the named
 * target within 128, and spawns a PointsAtEntity that goes from the sender to the target. It then
 * sends an AddPointAtMessagePacket with the target's display name to every player within 128 of
 * the sender. Which of the position fields is set and serialized depends on isEntity, and the
 * stream constructor and toBytes must read and write in the same order.
 */
package com.tornerel.pointsat;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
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
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class RequestPointAtPacket {

    /**
     * Chooses the layout: target is set for entities, position and direction for blocks.
     */
    private boolean isEntity;
    private Vector3f position;
    private Direction direction;
    private UUID target;
    private TextColor color;

    public RequestPointAtPacket(TextColor color, Vector3f position, Direction direction) {
        this.isEntity = false;
        this.color = color;
        this.position = position;
        this.direction = direction;
    }

    public RequestPointAtPacket(TextColor color, UUID target) {
        this.isEntity = true;
        this.color = color;
        this.target = target;
    }

    public RequestPointAtPacket(FriendlyByteBuf buf) {
        this.isEntity = buf.readBoolean();
        // The colour string is prefixed by an int length, then read with the platform default
        // charset.
        int abilityLen = buf.readInt();
        String ability = ModMessages.safeToString(buf.readCharSequence(abilityLen, Charset.defaultCharset()));
        this.color = TextColor.m_131268_(ability);
        // An unparseable colour string falls back to the default colour instead of leaving null.
        if (this.color == null) this.color = PointsAtEntity.DEFAULT_COLOR;
        if (this.isEntity) {
            this.target = buf.m_130259_();
        } else {
            this.position = buf.m_269394_();
            int ordinal = buf.readInt();
            Direction[] values = Direction.values();
            // Direction.values() has 6 entries, so an ordinal of 9 from the stream becomes 5 and
            // -1 becomes 0, so a bad index cannot throw.
            this.direction = values[Mth.m_14045_(ordinal, 0, values.length - 1)]; // clamp to a valid index
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.isEntity);
        String colorString = this.color.toString();
        buf.writeInt(colorString.length());
        buf.writeCharSequence(colorString, Charset.defaultCharset());
        if (this.isEntity) {
            buf.m_130077_(this.target);
        } else {
            buf.m_269582_(this.position);
            buf.writeInt(this.direction.ordinal());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            @Nullable ServerPlayer sender = context.getSender();
            if (sender != null) {
                ServerLevel level = (ServerLevel) sender.m_9236_();
                // Senders with no recorded request default to -1, so their first request always
                // passes the delay check.
                Long lastRequest = PointsAtMod.lastRequestTick.getOrDefault(sender.m_20148_(), -1L);
                long currentTick = level.m_46467_();
                // With delay 20 and a last request at tick 100, the next accepted request is at
                // tick 121. The tick is recorded before the target is checked, so a request that
                // finds nothing still counts.
                if (currentTick > lastRequest + Config.delay) {
                    PointsAtMod.lastRequestTick.put(sender.m_20148_(), currentTick);
                    Component pointsAtResource = null;
                    Vec3 pointPosition = Vec3.f_82478_;
                    if (this.isEntity) {
                        // The box is the sender's bounds grown by 128, and each candidate is then
                        // checked against 128 with m_20270_.
                        List<Entity> entities = level.m_45933_(sender, sender.m_20191_().m_82400_(128));
                        // The loop does not stop at the first match, so every entity with this
                        // UUID gets a projectile, and the last one sets pointPosition.
                        for (Entity entity : entities) {
                            if (entity.m_20148_().equals(this.target) && sender.m_20270_(entity) < 128.0f) {
                                Direction entDirection = Direction.DOWN;
                                if (entity instanceof Player) {
                                    pointsAtResource = entity.m_7755_();
                                } else if (entity instanceof ItemEntity itemEntity) {
                                    ItemStack item = itemEntity.m_32055_();
                                    if (!item.m_41619_()) {
                                        pointsAtResource = item.m_41786_();
                                    } else {
                                        pointsAtResource = entity.m_7755_();
                                    }
                                } else if (entity instanceof ItemFrame frameEntity) {
                                    ItemStack item = frameEntity.m_31822_();
                                    if (!item.m_41619_()) {
                                        pointsAtResource = item.m_41786_();
                                    } else {
                                        pointsAtResource = entity.m_7755_();
                                    }
                                    // Item frames pass a direction taken from the frame instead of
                                    // the DOWN default.
                                    entDirection = frameEntity.m_6350_().m_122424_();
                                } else {
                                    pointsAtResource = entity.m_7755_();
                                }
                                PointsAtEntity pointsat = new PointsAtEntity((EntityType) PointsAtMod.POINTSATPROJ.get(), level, this.color, this.target, entDirection, Config.lifetime);
                                // The target is the entity's position raised by m_20206_.
                                pointsat.setTarget(entity.m_20318_(0).m_82520_(0, entity.m_20206_(), 0));
                                pointsat.m_146884_(sender.m_20182_());
                                level.m_7967_(pointsat);
                                pointPosition = entity.m_20318_(0);
                            }
                        }
                    } else {
                        Vec3 positionvec = new Vec3(this.position.x, this.position.y, this.position.z);
                        // The comparison is on squared values, so 128 * 128 means a reach of 128.
                        if (sender.m_20238_(positionvec) < 128.0 * 128.0) {
                            PointsAtEntity pointsat = new PointsAtEntity((EntityType) PointsAtMod.POINTSATPROJ.get(), level, this.color, this.direction, Config.lifetime);
                            // The point is moved half a unit along the direction's step before the
                            // block lookup. A point at x = 5.0 with an x step of -1 becomes 4.5,
                            // which lies in the block at x = 4.
                            BlockPos containing = BlockPos.m_274446_(positionvec.m_82520_(this.direction.m_122429_() * 0.5, this.direction.m_122430_() * 0.5, this.direction.m_122431_() * 0.5));
                            BlockState pointedAtBlock = level.m_8055_(containing);
                            pointsAtResource = pointedAtBlock.m_60734_().m_49954_();
                            // Only blocks with block entities are checked for a Nameable. When
                            // m_8077_ holds, m_7770_ replaces the block's name, otherwise m_5446_
                            // does.
                            if (pointedAtBlock.m_155947_()) {
                                BlockEntity blockentity = level.m_7702_(containing);
                                if (blockentity instanceof Nameable name) {
                                    pointsAtResource = name.m_8077_() ? name.m_7770_() : name.m_5446_();
                                }
                            }
                            pointsat.setTarget(positionvec);
                            pointsat.m_146884_(sender.m_20182_());
                            level.m_7967_(pointsat);
                            pointPosition = positionvec;
                        }
                    }
                    // A null resource means no target was found in range, so no chat packet is
                    // sent; otherwise pointPosition has also been set.
                    if (pointsAtResource != null) {
                        for (ServerPlayer playerToSendTo : level.m_6907_()) {
                            // Recipients are chosen by distance to the sender, not to the target,
                            // and the sender is included.
                            if (playerToSendTo.m_20270_(sender) < 128.0f) {
                                ModMessages.sendToPlayer(new AddPointAtMessagePacket(pointsAtResource, sender.m_20148_(), pointPosition), playerToSendTo);
                            }
                        }
                    }
                }
            }
        });

        return true;
    }

}
