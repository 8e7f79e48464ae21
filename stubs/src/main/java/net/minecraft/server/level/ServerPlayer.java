// Stand-in for Minecraft's ServerPlayer: a player on the server, with the payloads sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<CustomPacketPayload> received = new ArrayList<>();
    public ServerPlayer(ServerLevel level, String name) { super(level, name); }
}
