package com.tornerel.pointsat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A handler class for running the whole point-at message payload client side.
 * Kept separate from the payload so the client-only code lives in its own class.
 */
public class AddPointAtMessagePayloadClientHandler {
	private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");

	/**
	 * Method for handling a point at message: shows it in chat, merging recent repeats into a combo counter.
	 * @param payload data recieving
	 * @param context context to use
	 */
	public static void clientHandle(AddPointAtMessagePayload payload, IPayloadContext context){
		// enqueueWork runs the body on the main thread, since the body reads the level and changes
		// the chat list.
		context.enqueueWork(()-> {
			LocalPlayer player = PointsAtMod.minecraft.player;
			ChatComponent chat = PointsAtMod.minecraft.gui.getChat();
			Player senderEnt = PointsAtMod.minecraft.level.getPlayerByUUID(payload.sender());
			// The sent point position is the fallback. When the sender is loaded nearby, their
			// actual position replaces it.
			Vec3 senderPosition = new Vec3(payload.pointPosition());
			Component sendName;
			if(senderEnt != null){
				sendName = senderEnt.getName();
				senderPosition = senderEnt.position();
			} else {
				sendName = Component.translatable("message.pointsat.unknown");
			} // Simple name faulting in case you are too far away from the player client side to resolve their entity.

			if( // ensure line-of-sight to either the sender or the point-at entity
					hasLineOfSight(player,senderPosition) ||
					hasLineOfSight(player,new Vec3(payload.pointPosition()))) {

				// The empty literal fills the combo slot, so this text is the prefix that every
				// repeat of the same pointing starts with.
				MutableComponent message = Component.translatable("message.pointsat.pointingat", sendName, payload.target(),Component.literal(""));
				boolean shouldSend = true;
				// Only the first messagecheck entries are scanned, capped by list size. For
				// example, a setting of 4 with 2 messages checks 2. A setting of 0 disables
				// merging.
				if(chat.allMessages.size() > 0 && ClientConfig.messagecheck > 0){
					int messagecheck = Math.min(ClientConfig.messagecheck,chat.allMessages.size());
					int currentTick = PointsAtMod.minecraft.gui.getGuiTicks();
					for(int checkingMessage = 0;checkingMessage<messagecheck;checkingMessage++){
						GuiMessage latestMessage = chat.allMessages.get(checkingMessage);
						// Checking if latest message is the same by it's string content
						String messageString = latestMessage.content().getString();
						String oldMessageString = message.getString();

						// A prefix match lets a message that already has a combo counter still
						// count as the same message.
						if(messageString.startsWith(oldMessageString)){
							// The old message may have a counter on it already, so we need to check for that counter
							if (currentTick - latestMessage.addedTime() < ClientConfig.messagetimeout) {
								shouldSend = false;
								// The text after the prefix holds any existing counter. Its first
								// run of digits is taken, and 1 is assumed when there is none, so
								// a first repeat shows 2 and a message at 3 becomes 4.
								String trimmed = messageString.substring(oldMessageString.length());
								Matcher numbermatch = NUMBER_PATTERN.matcher(trimmed);
								int comboCount = 1;
								if (numbermatch.find()) {
									comboCount = Integer.parseInt(numbermatch.group());
								}
								comboCount++;
								MutableComponent newMessage = Component.translatable("message.pointsat.pointingat", sendName, payload.target(),
										Component.translatable("message.pointsat.combo", comboCount));

								// The message is replaced in place and keeps the original
								// addedTime, so the timeout counts from the first occurrence, not
								// the latest repeat.
								chat.allMessages.set(checkingMessage, new GuiMessage(latestMessage.addedTime(), newMessage, latestMessage.signature(), latestMessage.tag()));
								// The visible lines are built from allMessages, so without this
								// refresh the edit would not show.
								chat.refreshTrimmedMessages();
								// Only one matching message is updated for each packet.
								break;
							}
						}
					}
				}

				if(shouldSend){
					chat.addMessage(message);
				}
			}
		});
	}


	/**
	 * Method for checking if the player has completely unobstructed line of sight to a pos point
	 * @param player player to raycast
	 * @param position position being checked
	 * @return if an unobstructed line of sight was found
	 */
	private static boolean hasLineOfSight(Player player, Vec3 position) {
		// Player eyes
		Vec3 eyePosition = new Vec3(player.getX(), player.getEyeY(), player.getZ());

		// If the position is too far away, return
		if (position.distanceTo(eyePosition) > 128.0D) {
			// Anything over 128 blocks from the eyes counts as not visible, without raycasting.
			return false;
		}

		// Otherwise, check for line of sight
		else {
			// Raycast from the player's eyes to the position to see if there are any blocks in the way.
			return player.level()
					.clip(new ClipContext(
							eyePosition, // from
							position, // to
							ClipContext.Block.VISUAL, // uses the blocks' visual shapes
							ClipContext.Fluid.NONE, // ignore fluids
							player // player
					)).getType() == HitResult.Type.MISS; // Didn't hit a block - therefore, can see
		}

	}
}
