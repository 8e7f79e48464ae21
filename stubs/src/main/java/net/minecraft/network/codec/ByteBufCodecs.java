// Stand-in for Minecraft's ByteBufCodecs: codecs for plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import org.joml.Vector3f;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Vector3f> VECTOR3F = StreamCodec.of((buffer, vector) -> buffer.writeFloat(vector.x).writeFloat(vector.y).writeFloat(vector.z),
            buffer -> new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()));
    /**
     * Writes a four-byte length and no size limit; Minecraft writes a VarInt length and caps the
     * string.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length).writeBytes(bytes);
    }, buffer -> buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8).toString());
}
