// Stand-in for Minecraft's ComponentSerialization: the component codec.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    /**
     * Accepts only this stub's MutableComponent and writes its own layout; Minecraft encodes any
     * component through its NBT form.
     */
    private static void write(ByteBuf buffer, Component component) {
        MutableComponent mutable = (MutableComponent) component;
        buffer.writeBoolean(mutable.key != null);
        ByteBufCodecs.STRING_UTF8.encode(buffer, mutable.key != null ? mutable.key : mutable.text);
        buffer.writeInt(mutable.args.length);
        for (Object arg : mutable.args) write(buffer, arg instanceof Component argument ? argument : Component.literal(String.valueOf(arg)));
    }

    private static Component read(ByteBuf buffer) {
        boolean translated = buffer.readBoolean();
        String text = ByteBufCodecs.STRING_UTF8.decode(buffer);
        Object[] args = new Object[buffer.readInt()];
        for (int i = 0; i < args.length; i++) args[i] = read(buffer);
        return translated ? new MutableComponent(text, null, args) : new MutableComponent(null, text, args);
    }
}
