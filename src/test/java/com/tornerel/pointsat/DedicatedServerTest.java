/*
 * Loads the mod as a dedicated server and checks that no client state or client subscribers
 * appear, while the common config and the server side of pointing still work.
 */
package com.tornerel.pointsat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

class DedicatedServerTest {

	@Test
	void aDedicatedServerRegistersNothingClientSideAndStillServesPointing() throws Exception {
		Host host = Play.load(Dist.DEDICATED_SERVER, "", "");
		assertNull(PointsAtMod.minecraft);
		assertFalse(host.subscribers.contains(PointsAtMod.ClientModEvents.class));
		assertFalse(host.subscribers.contains(PointsAtMod.ClientForgeEvents.class));
		assertNull(ClientConfig.color);
		// The common config still loads, with the default lifetime of 60.
		assertEquals(60, Config.lifetime);

		ServerPlayer steve = host.addPlayer("Steve", new Vec3(0.5, 64, 0.5));
		Play.tick(host, 5);
		// Steve points down at the stone floor below him, after 5 ticks have passed the default
		// delay of 4.
		host.sendToServer(new RequestPointAtPayload(PointsAtEntity.DEFAULT_COLOR, new Vector3f(0.5F, 64, 0.5F), new BlockPos(0, 63, 0), Direction.DOWN), steve);
		assertEquals(1, Play.markers(host.server).size());
		// The server also sends the sender himself the name of what was pointed at.
		assertEquals(List.of("Stone"), Play.targets(steve));
		// With no client, a message payload that reaches the mod is dropped before its context is used.
		AddPointAtMessagePayload.handle((AddPointAtMessagePayload) steve.received.get(0), null);
	}
}
