/*
 * Loads the mod as a client with empty config files and checks each registration: the marker
 * entity type, the default common and client settings, the H key mapping, the marker renderer,
 * both payload channels and the captured Minecraft instance.
 */
package com.tornerel.pointsat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class LoadTest {

	@Test
	void loadingOnAClientRegistersEverything() throws Exception {
		Host host = Play.load(Dist.CLIENT, "", "");
		// assertSame requires the very object PointsAtMod holds, not an equal copy.
		assertSame(PointsAtMod.POINTSATPROJ.get(), host.registry.get(ResourceLocation.fromNamespaceAndPath("pointsat", "points_at_projectile")));
		assertEquals(60, Config.lifetime);
		assertEquals(4, Config.delay);
		assertEquals(0xFF0000, ClientConfig.color.getValue());
		assertEquals(4, ClientConfig.messagecheck);
		assertEquals(200, ClientConfig.messagetimeout);
		assertEquals(GLFW.GLFW_KEY_H, host.keyMappings.get(0).getKey());
		assertEquals("key.pointsat.pointsat_keybind", host.keyMappings.get(0).getName());
		// The renderer made for the marker entity type must be a PointsAtEntityRender.
		assertInstanceOf(PointsAtEntityRender.class, EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).get(PointsAtMod.POINTSATPROJ.get()));
		assertTrue(host.toServer.containsKey(RequestPointAtPayload.TYPE.id()));
		assertTrue(host.toClient.containsKey(AddPointAtMessagePayload.TYPE.id()));
		assertSame(host.minecraft, PointsAtMod.minecraft);
	}
}
