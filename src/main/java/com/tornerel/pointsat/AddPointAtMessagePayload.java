package com.tornerel.pointsat;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

/**
 * A custom payload data packet for sending point-at messages.
 */
public record AddPointAtMessagePayload(Component target, UUID sender, Vector3f pointPosition) implements CustomPacketPayload {

	public static final Type<AddPointAtMessagePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(PointsAtMod.MODID, "add_point_at_message"));

	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * The order of fields here is the order on the wire: target, sender, then position. Both sides
	 * must use the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AddPointAtMessagePayload> STREAM_CODEC = StreamCodec.composite(
			ComponentSerialization.STREAM_CODEC,AddPointAtMessagePayload::target,
			UUIDUtil.STREAM_CODEC,AddPointAtMessagePayload::sender,
			ByteBufCodecs.VECTOR3F,AddPointAtMessagePayload::pointPosition,
			AddPointAtMessagePayload::new
	);


	/**
	 * Handle recieving this packet by passing it off to the client handler, but only if we are a client.
	 * @param payload Packet data to use.
	 * @param context Context it was recieved in.
	 */
	public static void handle(AddPointAtMessagePayload payload, IPayloadContext context){
		// A null minecraft reference means there is no client, so the client-only handler class is
		// never reached.
		if(PointsAtMod.minecraft != null)
			AddPointAtMessagePayloadClientHandler.clientHandle(payload, context);
	}

}
