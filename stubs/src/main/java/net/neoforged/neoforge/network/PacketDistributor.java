// Stand-in for NeoForge's PacketDistributor: hands payloads to the host's connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) { Host.current.sendToServer(payload); }
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { Host.current.sendToPlayer(player, payload); }
}
