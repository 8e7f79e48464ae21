/*
 * Defines the client config for the arrow color and for merging repeated point-at chat lines, and
 * copies the values into public static fields when a mod config event fires with this spec loaded,
 * so the chat handler reads plain ints.
 */
package com.tornerel.pointsat;

import com.mojang.serialization.DataResult;

import net.minecraft.network.chat.TextColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = PointsAtMod.MODID)
public class ClientConfig {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	private static final ModConfigSpec.ConfigValue<String> COLOR = BUILDER.comment("Point At Arrow Color.")
			.define("lifetime", "#FF0000");

	/**
	 * Zero turns repeat merging off, since the chat handler only scans when this is above zero;
	 * the scan is also capped at the current chat size.
	 */
	private static final ModConfigSpec.IntValue MESSAGECHECKCOUNT = BUILDER.comment("Number of messages back to check for repeats.")
			.defineInRange("messagecheck", 4, 0, Integer.MAX_VALUE);

	private static final ModConfigSpec.IntValue MESSAGETIMEOUT = BUILDER.comment("Number of ticks before a message is no longer considered for repeats.")
			.defineInRange("messagetimeout", 200, 0, Integer.MAX_VALUE);

	static final ModConfigSpec SPEC = BUILDER.build();

	public static TextColor color;
	public static int messagecheck;
	public static int messagetimeout;

	@SubscribeEvent
	static void onLoad(final ModConfigEvent event) {
		if(SPEC.isLoaded()) {
			// An unparseable color string gives an empty result, so the color falls back to the
			// default red instead of failing the load.
			DataResult<TextColor> colordata = TextColor.parseColor(COLOR.get());
			color =  colordata.result().orElse(PointsAtEntity.DEFAULT_COLOR);
			messagecheck = MESSAGECHECKCOUNT.get();
			messagetimeout = MESSAGETIMEOUT.get();
		}
	}
}
