package com.tornerel.pointsat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.lwjgl.glfw.GLFW;

import standin.Host;

/**
 * Starts the mod on the stand-in client: a player points at a stone block and at an item frame,
 * and the chat, the markers and what was drawn are printed.
 */
public class PointsAtExample {

	public static void main(String[] args) throws Exception {
		Host host = new Host(PointsAtMod.class, Dist.CLIENT, Path.of(args.length > 0 ? args[0] : Files.createTempDirectory("pointsat").toString()));
		for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) host.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
		host.setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState());
		host.setBlock(new BlockPos(2, 64, 3), Blocks.CHEST.defaultBlockState());
		BaseContainerBlockEntity chest = new BaseContainerBlockEntity(new BlockPos(2, 64, 3), Component.translatable("container.chest"));
		host.server.setBlockEntity(chest);
		ItemFrame frame = new ItemFrame(host.server, new BlockPos(-2, 64, 2), Direction.NORTH);
		frame.setItem(new ItemStack("item.minecraft.diamond", 1));
		host.server.addFreshEntity(frame);

		ServerPlayer steve = host.addPlayer("Steve", new Vec3(0.5, 64, 0.5));
		ServerPlayer alex = host.addPlayer("Alex", new Vec3(3.5, 64, 0.5));

		point(host, new Vec3(0.5, 64.5, 3));
		point(host, frame.getBoundingBox().getCenter());
		point(host, new Vec3(2.5, 64.5, 3));

		List<Host.Vertex> drawn = host.render();
		System.out.println("Chat:");
		host.minecraft.gui.getChat().trimmedMessages.forEach(line -> System.out.println("  " + line));
		System.out.println("Alex was sent " + alex.received.size() + " messages, Steve " + steve.received.size());
		System.out.println("Markers:");
		for (Entity entity : host.server.entitiesForRendering()) {
			if (entity instanceof PointsAtEntity marker)
				System.out.printf("  colour #%06X, direction %s, at %s, aiming at %s%n", marker.color.getValue(), marker.pointDirection, marker.position(), marker.targetPos);
		}
		System.out.println("Drawn: " + drawn.size() + " vertices" + (drawn.isEmpty() ? "" : String.format(", colour #%08X, texture %s", drawn.get(0).color(), drawn.get(0).texture())));
	}

	// Lets the world run past the pointing delay, then looks at the point and presses H.
	private static void point(Host host, Vec3 at) {
		for (int tick = 0; tick < 5; tick++) host.tick();
		host.minecraft.player.lookAt(at);
		host.press(GLFW.GLFW_KEY_H);
		host.tick();
	}
}
