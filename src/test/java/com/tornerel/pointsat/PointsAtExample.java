/*
 * Runs a short scripted session on the Host with default settings. Steve points in turn at a stone
 * block, at an item frame holding a diamond and at a chest. The chat lines, the names Alex was
 * sent, each marker's state and the vertices drawn are then printed.
 */
package com.tornerel.pointsat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import standin.Host;

/**
 * Starts the mod on the stand-in client: a player points at a stone block, at an item frame and at
 * a chest, and the chat, the markers and what was drawn are printed.
 */
public class PointsAtExample {

	public static void main(String[] args) throws Exception {
		Host host = Play.load(Dist.CLIENT, "", "");
		host.setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState());
		host.setBlock(new BlockPos(2, 64, 3), Blocks.CHEST.defaultBlockState());
		// The chest needs its block entity so that it is named by its container title, as in the
		// pointing tests.
		host.server.setBlockEntity(new BaseContainerBlockEntity(new BlockPos(2, 64, 3), Component.translatable("container.chest")));
		ItemFrame frame = new ItemFrame(host.server, new BlockPos(-2, 64, 2), Direction.NORTH);
		frame.setItem(new ItemStack("item.minecraft.diamond", 1));
		host.server.addFreshEntity(frame);
		host.addPlayer("Steve", new Vec3(0.5, 64, 0.5));
		// Alex stands 3 blocks away, well inside the range in which players are told of a point.
		ServerPlayer alex = host.addPlayer("Alex", new Vec3(3.5, 64, 0.5));

		Play.point(host, new Vec3(0.5, 64.5, 3));
		Play.point(host, frame.getBoundingBox().getCenter());
		Play.point(host, new Vec3(2.5, 64.5, 3));

		// All three markers are still alive here, since the points took 18 ticks against the
		// default lifetime of 60.
		List<Host.Vertex> drawn = host.render();
		System.out.println("Chat:");
		Play.chat(host).forEach(line -> System.out.println("  " + line));
		System.out.println("Alex was told of: " + Play.targets(alex));
		System.out.println("Markers:");
		for (PointsAtEntity marker : Play.markers(host.server))
			System.out.printf("  colour #%06X, direction %s, at %s, aiming at %s%n", marker.color.getValue(), marker.pointDirection, marker.position(), marker.targetPos);
		// The first vertex's colour is printed as eight hex digits because it carries alpha; an
		// empty draw prints only the count.
		System.out.println("Drawn: " + drawn.size() + " vertices" + (drawn.isEmpty() ? "" : String.format(", colour #%08X, texture %s", drawn.get(0).color(), drawn.get(0).texture())));
	}
}
