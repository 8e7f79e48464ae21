/*
 * Tests pointing from key press to marker and message: how the server names and aims at blocks,
 * block entities and entities, which requests it refuses, and who is told of a point. It also
 * checks how the client and the server each enforce the delay between requests.
 */
package com.tornerel.pointsat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class PointingTest {

	private static final BlockPos WALL = new BlockPos(0, 64, 3);
	private static final Vec3 FACE = new Vec3(0.5, 64.5, 3);

	@Test
	void pointingAtABlockAimsAMarkerAtItsFaceAndTellsPlayersNearby() throws Exception {
		Host host = Play.withSteve("", "");
		// Alex is 100 blocks from Steve and is told; Far, at 128, is not, so the range for being
		// told lies between those distances.
		ServerPlayer near = host.addPlayer("Alex", new Vec3(100.5, 64, 0.5)), far = host.addPlayer("Far", new Vec3(128.5, 64, 0.5));
		host.setBlock(WALL, Blocks.STONE.defaultBlockState());
		Play.point(host, FACE);
		PointsAtEntity marker = Play.markers(host.server).get(0);
		assertEquals(WALL, marker.blockTarget);
		// The arrow points south, into the wall's north face that Steve sees.
		assertEquals(Direction.SOUTH, marker.pointDirection);
		assertEquals(FACE, marker.targetPos);
		assertEquals(new Quaternionf(), marker.getSableRotation());
		// Spawned at the sender and eased a fifth of the way on the tick since.
		assertTrue(marker.position().distanceTo(new Vec3(0.5, 64.1, 1)) < 1e-9);
		assertEquals(List.of("Steve is pointing at Stone"), Play.chat(host));
		assertEquals(List.of("Stone"), Play.targets(near));
		assertEquals(List.of(), Play.targets(far));
	}

	@Test
	void blockEntitiesNameBlocksAndStrayOrFarRequestsAreRefused() throws Exception {
		Host host = Play.withSteve("", "");
		ServerPlayer steve = host.server.players().get(0);
		Play.tick(host, 5);
		// Both requests come before the wall is placed. This one names an air block with a point
		// outside it, and the next names a spot 128 blocks away; neither makes a marker or a
		// message.
		ModMessages.sendToServer(new RequestPointAtPayload(PointsAtEntity.DEFAULT_COLOR, new Vector3f(0.5F, 64.5F, 4.5F), WALL, Direction.SOUTH));
		ModMessages.sendToServer(new RequestPointAtPayload(PointsAtEntity.DEFAULT_COLOR, new Vector3f(0.5F, 64.5F, 128.5F), new BlockPos(0, 64, 128), Direction.SOUTH));
		assertEquals(List.of(), Play.markers(host.server));
		assertEquals(List.of(), steve.received);

		host.setBlock(WALL, Blocks.CHEST.defaultBlockState());
		BaseContainerBlockEntity chest = new BaseContainerBlockEntity(WALL, Component.translatable("container.chest"));
		host.server.setBlockEntity(chest);
		// Unnamed, the chest is called by its container title, and once renamed, by its custom
		// name.
		Play.point(host, FACE);
		chest.setCustomName(Component.literal("Loot"));
		Play.point(host, FACE);
		assertEquals(List.of("Chest", "Loot"), Play.targets(steve));
	}

	@Test
	void pointingAtAnEntityMakesTheMarkerFollowIt() throws Exception {
		Host host = Play.withSteve("", "");
		Pig pig = EntityType.PIG.create(host.server);
		pig.setPos(new Vec3(0.5, 64, 4));
		host.server.addFreshEntity(pig);
		Play.point(host, pig.getBoundingBox().getCenter());
		PointsAtEntity marker = Play.markers(host.server).get(0);
		assertEquals(pig.getUUID(), marker.target);
		assertEquals(List.of("Steve is pointing at Pig"), Play.chat(host));
		host.move(pig, new Vec3(2.5, 64, 6));
		host.tick();
		// The marker follows the pig to 0.9 above its new feet position.
		assertTrue(marker.targetPos.distanceTo(new Vec3(2.5, 64.9, 6)) < 1e-6);
	}

	@Test
	void entitiesAreNamedByKindAndOnlyThoseInFrontArePicked() throws Exception {
		Host host = Play.withSteve("", "");
		ServerPlayer steve = host.server.players().get(0), alex = host.addPlayer("Alex", new Vec3(2.5, 64, 0.5));
		ItemEntity item = new ItemEntity(host.server, new ItemStack("item.minecraft.diamond", 1));
		ItemFrame framed = new ItemFrame(host.server, new BlockPos(-2, 64, 2), Direction.NORTH), empty = new ItemFrame(host.server, new BlockPos(-3, 64, 2), Direction.NORTH);
		framed.setItem(new ItemStack("block.minecraft.chest", 1));
		Pig pig = EntityType.PIG.create(host.server);
		pig.setPos(new Vec3(0.5, 64, 6));
		for (var entity : List.of(item, framed, empty, pig)) host.server.addFreshEntity(entity);
		// Each request names an entity by UUID, 5 ticks apart to clear the delay. The random UUID
		// matches nothing and is refused, so only four names come back.
		for (UUID target : List.of(alex.getUUID(), item.getUUID(), framed.getUUID(), empty.getUUID(), UUID.randomUUID())) {
			Play.tick(host, 5);
			ModMessages.sendToServer(new RequestPointAtPayload(PointsAtEntity.DEFAULT_COLOR, target));
		}
		// An item is named by its stack, a framed item by what the frame holds, and an empty frame
		// by its own kind.
		assertEquals(List.of("Alex", "Diamond", "Chest", "Item Frame"), Play.targets(steve));
		PointsAtEntity frameMarker = Play.markers(host.server).get(2);
		assertEquals(Direction.SOUTH, frameMarker.pointDirection);
		// The frame faces north, so its marker points south and aims 0.1 north of the frame's
		// centre.
		assertTrue(frameMarker.targetPos.distanceTo(framed.getBoundingBox().getCenter().add(0, 0, -0.1)) < 1e-6);

		// A spectator is looked through to the floor behind, and the pig behind the stone is not picked.
		((Player) host.clientCopy(alex)).spectator = true;
		Play.point(host, alex.getBoundingBox().getCenter());
		host.setBlock(WALL, Blocks.STONE.defaultBlockState());
		// The stone wall at z 3 stands before the pig at z 6, so the wall is picked instead of the
		// pig.
		Play.point(host, pig.getBoundingBox().getCenter());
		assertEquals(List.of("Alex", "Diamond", "Chest", "Item Frame", "Stone", "Stone"), Play.targets(steve));
	}

	@Test
	void theClientSendsOneRequestPerDelayAndDropsPressesInBetween() throws Exception {
		Host host = Play.withSteve("", "");
		host.setBlock(WALL, Blocks.STONE.defaultBlockState());
		Play.tick(host, 5);
		host.minecraft.player.lookAt(FACE);
		// Three presses within one tick make a single request.
		for (int press = 0; press < 3; press++) host.press(GLFW.GLFW_KEY_H);
		host.tick();
		host.press(GLFW.GLFW_KEY_H);
		// The press read on the next tick comes too soon after the first request and is dropped,
		// not held, so three more ticks still show one request.
		Play.tick(host, 3);
		assertEquals(1, host.sentToServer.size());
		host.press(GLFW.GLFW_KEY_H);
		host.tick();
		// Four ticks after the first request, a new press is sent.
		assertEquals(2, host.sentToServer.size());
	}

	@Test
	void theServerAcceptsEachPlayersRequestsOnlyMoreThanDelayTicksApart() throws Exception {
		Host host = Play.load(Dist.CLIENT, "delay = 20\n", "");
		ServerPlayer steve = host.addPlayer("Steve", new Vec3(0.5, 64, 0.5)), alex = host.addPlayer("Alex", new Vec3(1.5, 64, 0.5));
		// This request points down at the stone floor block under Steve.
		RequestPointAtPayload request = new RequestPointAtPayload(PointsAtEntity.DEFAULT_COLOR, new Vector3f(0.5F, 64, 0.5F), new BlockPos(0, 63, 0), Direction.DOWN);
		Play.tick(host, 100);
		ModMessages.sendToServer(request);
		// Exactly 20 ticks later Steve is refused, since requests must be more than 20 ticks
		// apart, while Alex, timed on his own, is accepted.
		Play.tick(host, 20);
		ModMessages.sendToServer(request);
		host.sendToServer(request, alex);
		host.tick();
		// At 21 ticks Steve is accepted again; the three markers come from Steve's first request,
		// Alex's request and this one.
		ModMessages.sendToServer(request);
		assertEquals(List.of("Stone", "Stone"), Play.targets(steve).subList(0, 2));
		assertEquals(3, Play.markers(host.server).size());
	}
}
