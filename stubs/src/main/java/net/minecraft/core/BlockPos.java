// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /**
     * Writes three ints, twelve bytes; Minecraft packs the position into one long.
     */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buffer, pos) -> buffer.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z),
            buffer -> new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt()));

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Vec3 getCenter() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }

    public boolean closerToCenterThan(Position position, double distance) {
        return getCenter().distanceToSqr(new Vec3(position.x(), position.y(), position.z())) < distance * distance;
    }
}
