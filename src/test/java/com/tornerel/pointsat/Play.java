package com.tornerel.pointsat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.lwjgl.glfw.GLFW;

import standin.Host;

/**
 * Loads the mod on the stand-in host, with the given config files, over a stone floor at y 63,
 * and points as a player does.
 */
final class Play {

	static Host load(Dist dist, String commonToml, String clientToml) throws Exception {
		Path game = Files.createDirectories(Files.createTempDirectory("pointsat").resolve("config")).getParent();
		Files.writeString(game.resolve("config/pointsat-common.toml"), commonToml);
		Files.writeString(game.resolve("config/pointsat-client.toml"), clientToml);
		Host host = new Host(PointsAtMod.class, dist, game);
		for (int x = -4; x <= 4; x++) for (int z = -4; z <= 12; z++) host.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
		return host;
	}

	// A client host whose local player, Steve, stands at (0.5, 64, 0.5).
	static Host withSteve(String commonToml, String clientToml) throws Exception {
		Host host = load(Dist.CLIENT, commonToml, clientToml);
		host.addPlayer("Steve", new Vec3(0.5, 64, 0.5));
		return host;
	}

	static void tick(Host host, int ticks) {
		for (int tick = 0; tick < ticks; tick++) host.tick();
	}

	// Lets the world run past the pointing delay, then looks at the point, presses H and ticks.
	static void point(Host host, Vec3 at) {
		tick(host, 5);
		host.minecraft.player.lookAt(at);
		host.press(GLFW.GLFW_KEY_H);
		host.tick();
	}

	static List<PointsAtEntity> markers(Level level) {
		return level.entitiesForRendering().stream().filter(PointsAtEntity.class::isInstance).map(PointsAtEntity.class::cast).toList();
	}

	// What the server told this player was pointed at.
	static List<String> targets(ServerPlayer player) {
		return player.received.stream().map(payload -> ((AddPointAtMessagePayload) payload).target().getString()).toList();
	}

	static List<String> chat(Host host) {
		return host.minecraft.gui.getChat().trimmedMessages;
	}

	// From the arrow's shaft, its first box, to its tip, its last box.
	static Vec3 arrowAxis(List<Host.Vertex> drawn) {
		Vec3 shaft = Vec3.ZERO, tip = Vec3.ZERO;
		for (int i = 0; i < 24; i++) {
			Host.Vertex first = drawn.get(i), last = drawn.get(drawn.size() - 1 - i);
			shaft = shaft.add(first.x(), first.y(), first.z());
			tip = tip.add(last.x(), last.y(), last.z());
		}
		return tip.subtract(shaft).normalize();
	}
}
