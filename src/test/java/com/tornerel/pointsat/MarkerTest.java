/*
 * Tests the marker entity from spawn to removal: how it eases toward its target, what its client
 * copy carries and how it saves and loads. It also covers how the marker is drawn, how the colour
 * setting applies, and how a target inside a Sable sub-level is mapped to where that sub-level
 * stands.
 */
package com.tornerel.pointsat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaterniond;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Host;

class MarkerTest {

	private static final Vec3 FACE = new Vec3(0.5, 64.5, 3);
	/**
	 * The plot box is centred on (1, 65, 4) and contains the stone block at (0, 64, 3).
	 */
	private static final AABB PLOT = new AABB(0, 64, 3, 2, 66, 5);

	private static Host pointAtStone(String commonToml, String clientToml) throws Exception {
		Host host = Play.withSteve(commonToml, clientToml);
		host.setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState());
		return host;
	}

	@Test
	void theMarkerEasesToItsTargetReachesTheClientAndExpires() throws Exception {
		Host host = pointAtStone("", "");
		host.move(host.server.players().get(0), new Vec3(0.5, 64.5, -7));
		Play.point(host, FACE);
		PointsAtEntity marker = Play.markers(host.server).get(0);
		// Steve, moved to z -7, is 10 blocks from FACE. The marker spawns at him and each tick
		// closes a fifth of the gap, so the distance is 8 after its first tick and 6.4 after the
		// next.
		assertEquals(8, marker.position().distanceTo(FACE), 1e-9);
		host.tick();
		assertEquals(6.4, marker.position().distanceTo(FACE), 1e-9);
		PointsAtEntity seen = (PointsAtEntity) host.clientCopy(marker);
		// SOUTH is the way the arrow points, into the north face at z 3 that the player sees.
		assertEquals(List.of(0xFF0000, Direction.SOUTH, 60, FACE), List.of(seen.color.getValue(), seen.pointDirection, seen.lifetime, seen.targetPos));
		assertEquals(6.4, seen.position().distanceTo(FACE), 1e-9);
		Play.tick(host, 58);
		// Counting the tick it was spawned on, the marker has now ticked 60 times, its default
		// lifetime, and still exists; the 61st tick removes it.
		assertEquals(List.of(marker), Play.markers(host.server));
		host.tick();
		assertEquals(List.of(), Play.markers(host.server));
	}

	@Test
	void aLoadedMarkerKeepsTheSavedColourDirectionAndLifetime() throws Exception {
		Host host = Play.load(Dist.CLIENT, "", "");
		PointsAtEntity saved = new PointsAtEntity(PointsAtMod.POINTSATPROJ.get(), host.server, TextColor.fromRgb(0x123456), BlockPos.ZERO, Direction.EAST, 33);
		PointsAtEntity loaded = new PointsAtEntity(PointsAtMod.POINTSATPROJ.get(), host.server);
		loaded.load(saved.saveWithoutId(new CompoundTag()));
		// One tick after loading shows that the marker's own update does not reset the loaded
		// values.
		loaded.tick();
		assertEquals(List.of(0x123456, Direction.EAST, 33), List.of(loaded.color.getValue(), loaded.pointDirection, loaded.lifetime));
	}

	@Test
	void theMarkerIsDrawnAsAnOpaqueFullBrightArrowTurnedToItsDirection() throws Exception {
		Host host = pointAtStone("", "");
		Play.point(host, FACE);
		List<Host.Vertex> drawn = host.render();
		assertEquals(96, drawn.size());
		// Every vertex is opaque red in ARGB, at full block and sky light, with the pointer
		// texture.
		for (Host.Vertex vertex : drawn)
			assertEquals(List.of(0xFFFF0000, LightTexture.pack(15, 15), ResourceLocation.fromNamespaceAndPath("pointsat", "textures/entity/pointer.png")),
					List.of(vertex.color(), vertex.light(), vertex.texture()));
		// The shaft-to-tip axis (0, 0, 1) is south, matching the marker's direction.
		assertEquals(0, Play.arrowAxis(drawn).distanceTo(new Vec3(0, 0, 1)), 1e-4);
	}

	@Test
	void nothingIsDrawnOnTheFirstTickAndASmallMarkerOnlyWhileInView() throws Exception {
		Host host = pointAtStone("", "");
		Vec3 eye = host.minecraft.player.getEyePosition();
		host.minecraft.player.lookAt(eye.add(0, 0, 1));
		for (Vec3 at : List.of(eye.add(0, 0, 10), eye.add(0, 0, -10))) {
			PointsAtEntity marker = new PointsAtEntity(PointsAtMod.POINTSATPROJ.get(), host.server, PointsAtEntity.DEFAULT_COLOR, BlockPos.ZERO, Direction.DOWN, 60);
			marker.setPos(at);
			marker.setTarget(at);
			host.server.addFreshEntity(marker);
		}
		assertEquals(List.of(), host.render());
		host.tick();
		assertFalse(Play.markers(host.minecraft.level).get(0).shouldRender(eye.x(), eye.y(), eye.z()));
		// After a tick, only one arrow of 96 vertices is drawn for the two markers, even though
		// shouldRender turns down the first marker at the eye's distance.
		assertEquals(96, host.render().size());
	}

	@Test
	void theColourSettingColoursMarkersAndFallsBackToRed() throws Exception {
		// The common file sets lifetime 10 and delay 2, and the client file's lifetime key holds
		// the colour.
		Host host = pointAtStone("lifetime = 10\ndelay = 2\n", "lifetime = \"#00FF00\"\n");
		Play.point(host, FACE);
		PointsAtEntity marker = Play.markers(host.server).get(0);
		assertEquals(List.of(0x00FF00, 0x00FF00, 10, 2), List.of(marker.color.getValue(), ((PointsAtEntity) host.clientCopy(marker)).color.getValue(), marker.lifetime, Config.delay));
		// A fresh load with an unparsable colour falls back to the default red.
		Play.load(Dist.CLIENT, "", "lifetime = \"notacolour\"\n");
		assertEquals(PointsAtEntity.DEFAULT_COLOR.getValue(), ClientConfig.color.getValue());
	}

	@Test
	void aBlockOnASableSubLevelIsAimedAtWhereTheSubLevelStands() throws Exception {
		Host host = pointAtStone("", "");
		Quaterniond turn = new Quaterniond().rotationY(Math.PI / 2);
		SableCompanion.INSTANCE.plotGrid.add(PLOT);
		SableCompanion.INSTANCE.subLevels.add(new SableCompanion.SubLevel(PLOT, new Vector3d(100, 80, 100), turn));
		Play.point(host, FACE);
		PointsAtEntity marker = Play.markers(host.server).get(0);
		// The block's centre lies (-0.5, -0.5, -0.5) from the plot's centre, and the face half a block north of it; both turn a quarter about y.
		Vec3 posed = new Vec3(99, 79.5, 100.5);
		// The face's offset from the plot centre is (-0.5, -0.5, -1). Turned a quarter about y it
		// becomes (-1, -0.5, 0.5), and adding the pose (100, 80, 100) gives posed.
		assertEquals(0, marker.targetPos.distanceTo(posed), 1e-6);
		// The marker starts at Steve's (0.5, 64, 0.5) and has eased a fifth of the way toward
		// posed.
		assertEquals(0, marker.position().distanceTo(new Vec3(0.5, 64, 0.5).scale(0.8).add(posed.scale(0.2))), 1e-6);
		host.tick();
		PointsAtEntity seen = (PointsAtEntity) host.clientCopy(marker);
		assertTrue(seen.getSableRotation().equals(new Quaternionf(turn), 1e-6F));
		host.minecraft.player.lookAt(seen.position());
		// The unturned south axis (0, 0, 1), turned a quarter about y, points along +x.
		assertEquals(0, Play.arrowAxis(host.render()).distanceTo(new Vec3(1, 0, 0)), 1e-4);
	}

	@Test
	void aBlockLeftInThePlotGridByARemovedSubLevelIsAimedAtUnturned() throws Exception {
		Host host = pointAtStone("", "");
		SableCompanion.INSTANCE.plotGrid.add(PLOT);
		Play.point(host, FACE);
		// With no sub-level holding the plot, the target stays at FACE and the rotation is the
		// identity.
		PointsAtEntity marker = Play.markers(host.server).get(0);
		assertEquals(FACE, marker.targetPos);
		assertEquals(new Quaternionf(), marker.getSableRotation());
	}
}
