/*
 * Registers the mod's two payload types on NeoForge's network under version "1" and gives the rest
 * of the mod one place to send them. RequestPointAtPayload goes from client to server, and
 * AddPointAtMessagePayload goes from server to client; each is decoded by its STREAM_CODEC and
 * passed to its handle method.
 */
package com.tornerel.pointsat;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = PointsAtMod.MODID)
public class ModMessages
{
	@SubscribeEvent
	static void register(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar("1");
		registrar.playToServer(RequestPointAtPayload.TYPE, RequestPointAtPayload.STREAM_CODEC, RequestPointAtPayload::handle);
		registrar.playToClient(AddPointAtMessagePayload.TYPE, AddPointAtMessagePayload.STREAM_CODEC, AddPointAtMessagePayload::handle);
	}

	public static void sendToServer(CustomPacketPayload payload) {
		PacketDistributor.sendToServer(payload);
	}

	public static void sendToPlayer(CustomPacketPayload payload, ServerPlayer player) {
		// PacketDistributor takes the player first, the reverse of this helper's argument order.
		PacketDistributor.sendToPlayer(player, payload);
	}
}
