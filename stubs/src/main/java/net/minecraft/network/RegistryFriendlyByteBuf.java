// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable netty heap buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    public RegistryFriendlyByteBuf() { super(ByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }
}
