/*
 * Checks the chat lines the client writes when an AddPointAtMessagePayload arrives. A repeat
 * merges into the earlier line with an xN count, and a point whose sender and spot are both hidden
 * is not shown. A sender who is no known player is named Someone, and merging stops once the line
 * is messagetimeout ticks old or when messagecheck is 0.
 */
package com.tornerel.pointsat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

class ChatTest {

	@Test
	void pointingTwiceMergesIntoOneLineWithACount() throws Exception {
		Host host = Play.withSteve("", "");
		host.setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState());
		Play.point(host, new Vec3(0.5, 64.5, 3));
		Play.point(host, new Vec3(0.5, 64.5, 3));
		assertEquals(List.of("Steve is pointing at Stone x2"), Play.chat(host));
	}

	@Test
	void linesNeedSightAndMergeOnlyWithinTheTimeoutUnlessMessagecheckIs0() throws Exception {
		Host host = Play.load(Dist.CLIENT, "", "messagetimeout = 20\n");
		// Steve stands at z 0.5 and Alex at z 8, with a two-block-high stone wall at z 5 between
		// them.
		ServerPlayer steve = host.addPlayer("Steve", new Vec3(0.5, 64, 0.5)), alex = host.addPlayer("Alex", new Vec3(0.5, 64, 8));
		host.setBlock(new BlockPos(0, 64, 5), Blocks.STONE.defaultBlockState());
		host.setBlock(new BlockPos(0, 65, 5), Blocks.STONE.defaultBlockState());
		// Alex and the point are both behind the wall.
		ModMessages.sendToPlayer(new AddPointAtMessagePayload(Component.literal("Pig"), alex.getUUID(), new Vector3f(0.5F, 64.5F, 9)), steve);
		assertEquals(List.of(), Play.chat(host));

		AddPointAtMessagePayload unknown = new AddPointAtMessagePayload(Component.literal("Stone"), UUID.randomUUID(), new Vector3f(0.5F, 64, 3));
		ModMessages.sendToPlayer(unknown, steve);
		// With messagetimeout 20, a line that is 19 ticks old still takes both repeats and keeps
		// its added time of 0.
		Play.tick(host, 19);
		ModMessages.sendToPlayer(unknown, steve);
		ModMessages.sendToPlayer(unknown, steve);
		assertEquals(List.of("Someone is pointing at Stone x3"), Play.chat(host));
		assertEquals(0, host.minecraft.gui.getChat().allMessages.get(0).addedTime());
		// At 20 ticks old the line no longer merges, so a new line is added ahead of it.
		host.tick();
		ModMessages.sendToPlayer(unknown, steve);
		assertEquals(List.of("Someone is pointing at Stone", "Someone is pointing at Stone x3"), Play.chat(host));

		host = Play.load(Dist.CLIENT, "", "messagecheck = 0\n");
		steve = host.addPlayer("Steve", new Vec3(0.5, 64, 0.5));
		ModMessages.sendToPlayer(unknown, steve);
		ModMessages.sendToPlayer(unknown, steve);
		assertEquals(2, Play.chat(host).size());
	}
}
