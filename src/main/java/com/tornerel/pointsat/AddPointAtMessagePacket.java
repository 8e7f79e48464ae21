/*
 * Shows a chat line on the client when another player points at something, built from a packet
 * that carries the pointed-at name, the sender's UUID and the point position. The constructors and
 * toBytes write and read the three fields in the same order. handle runs the client work only when
 * PointsAtMod.minecraft is set. The client work checks sight lines and then either merges the
 * point into a recent matching chat line as a combo count or adds a new line.
 */
package com.tornerel.pointsat;

import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class AddPointAtMessagePacket {

    private Component target;
    private UUID sender;
    private Vector3f pointPosition;

    public AddPointAtMessagePacket(Component target, UUID sender, Vec3 pointPosition) {
        this.target = target;
        this.sender = sender;
        // The Vec3 is stored as a Vector3f, so the position goes over the network with float
        // precision.
        this.pointPosition = pointPosition.m_252839_();
    }

    public AddPointAtMessagePacket(FriendlyByteBuf buf) {
        this.target = buf.m_130238_();
        this.sender = buf.m_130259_();
        this.pointPosition = buf.m_269394_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130083_(this.target);
        buf.m_130077_(this.sender);
        buf.m_269582_(this.pointPosition);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        // Without a client instance there is no chat or local player, but the packet is still
        // reported as handled.
        if (PointsAtMod.minecraft != null) {
            handleClient(supplier);
        }
        return true;
    }

    private final static Pattern THATS_NUMBERWANG = Pattern.compile("\\d+");

    @OnlyIn(Dist.CLIENT)
    private void handleClient(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The chat and level are only touched inside enqueueWork, on the main client thread, not
        // on the network thread.
        context.enqueueWork(() -> {
            LocalPlayer localPlayer = PointsAtMod.minecraft.f_91074_;
            ChatComponent chat = PointsAtMod.minecraft.f_91065_.m_93076_();
            Player senderEnt = PointsAtMod.minecraft.f_91073_.m_46003_(sender);
            // If the sender is not loaded in this client's level, the sight check falls back to
            // the point position and the name becomes the unknown key.
            Vec3 senderPosition = new Vec3(pointPosition);
            Component sendName;
            if (senderEnt != null) {
                sendName = senderEnt.m_7755_();
                senderPosition = senderEnt.m_20182_();
            } else {
                sendName = Component.m_237115_("message.pointsat.unknown");
            }
            // The line is shown if the local player can see either the sender or the point.
            if (hasLineOfSight(localPlayer, senderPosition) || hasLineOfSight(localPlayer, new Vec3(pointPosition))) {
                // The empty third argument fills the combo slot, so this string is the prefix that
                // an earlier line for the same sender and target starts with.
                MutableComponent message = Component.m_237110_("message.pointsat.pointingat", sendName, target, Component.m_237113_(""));
                boolean shouldSend = true;
                if (chat.f_93760_.size() > 0 && ClientConfig.messagecheck > 0) {
                    // Only the first messagecheck entries of the chat list are scanned, capped at
                    // the list size.
                    int messagecheck = Math.min(ClientConfig.messagecheck, chat.f_93760_.size());
                    int currentTick = PointsAtMod.minecraft.f_91065_.m_93079_();
                    for (int checkingMessage = 0; checkingMessage < messagecheck; ++checkingMessage) {
                        GuiMessage latestMessage = chat.f_93760_.get(checkingMessage);
                        String messageString = latestMessage.f_240363_().getString();
                        String oldMessageString = message.getString();
                        // A match also needs its added tick to be less than messagetimeout ticks
                        // before the current GUI tick; older lines are left alone and a new line
                        // is sent.
                        if (messageString.startsWith(oldMessageString) && (currentTick - latestMessage.f_90786_() < ClientConfig.messagetimeout)) {
                            shouldSend = false;
                            String trimmed = messageString.substring(oldMessageString.length());
                            Matcher numbermatch = THATS_NUMBERWANG.matcher(trimmed);
                            int comboCount = 1;
                            // The first run of digits after the prefix is the previous count. If
                            // the tail is " x3", the count becomes 3 and then 4. With no digits, 1
                            // becomes 2.
                            if (numbermatch.find()) {
                                String numberString = numbermatch.group();
                                comboCount = Integer.valueOf(numberString);
                            }
                            ++comboCount;
                            MutableComponent newMessage = Component.m_237110_("message.pointsat.pointingat", sendName, target, Component.m_237110_("message.pointsat.combo", comboCount));
                            // The rebuilt line keeps the old entry's tick and other fields, so its
                            // timeout window does not restart.
                            chat.f_93760_.set(checkingMessage, new GuiMessage(latestMessage.f_90786_(), newMessage, latestMessage.f_240905_(), latestMessage.f_240352_()));
                            chat.m_241120_();
                            break;
                        }
                    }
                }
                if (shouldSend) {
                    chat.m_93785_(message);
                }
            }
        });
    }

    private static boolean hasLineOfSight(Player player, Vec3 position) {
        // The ray starts at the player's m_20188_ height, not at the feet.
        Vec3 vec3 = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_());
        // Positions more than 128 away by m_82554_ fail without a ray trace.
        if (position.m_82554_(vec3) > 128.0) return false;
        // Only visual block shapes block the ray, and fluids are ignored; a MISS means nothing lay
        // between the two points.
        return player.m_9236_().m_45547_(new ClipContext(vec3, position, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS;
    }

}
