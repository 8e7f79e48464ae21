/*
 * Holds the arrow lifetime and per-player delay settings, copied from the spec into static fields
 * on each mod config event once the spec is loaded.
 */
package com.tornerel.pointsat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = PointsAtMod.MODID)
public class Config
{
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	private static final ModConfigSpec.IntValue LIFETIME = BUILDER.comment("Point At Arrow Lifetime.")
			.defineInRange("lifetime", 60, 0, Integer.MAX_VALUE);

	private static final ModConfigSpec.IntValue DELAY = BUILDER.comment("Delay between arrows from a single player.")
			.defineInRange("delay", 4, 0, Integer.MAX_VALUE);

	static final ModConfigSpec SPEC = BUILDER.build();

	public static int lifetime;
	public static int delay;

	@SubscribeEvent
	static void onLoad(final ModConfigEvent event) {
		// Until this spec has loaded, lifetime and delay stay at their Java default of 0.
		if(SPEC.isLoaded()) {
			lifetime = LIFETIME.get();
			delay = DELAY.get();
		}
	}
}
