/*
 * Serializes a TextColor as its int value and rebuilds it with fromRgb.
 */
package com.tornerel.pointsat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class TextColorUtil {
    public static final StreamCodec<ByteBuf, TextColor> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            TextColor::getValue,
            TextColor::fromRgb);
}
