// Stand-in for Minecraft's Direction: the six block faces, in their saved order.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /**
     * Writes a four-byte int and throws on an unknown index; Minecraft writes a VarInt and wraps
     * the index.
     */
    public static final StreamCodec<ByteBuf, Direction> STREAM_CODEC = StreamCodec.of(
            (buffer, direction) -> buffer.writeInt(direction.ordinal()), buffer -> values()[buffer.readInt()]);
    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction nearest = NORTH;
        for (Direction direction : values())
            if (direction.x * x + direction.y * y + direction.z * z > nearest.x * x + nearest.y * y + nearest.z * z) nearest = direction;
        return nearest;
    }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    public Vector3f step() { return new Vector3f(x, y, z); }
    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    // The rotation that turns UP onto this direction.
    public Quaternionf getRotation() { return new Quaternionf().rotationTo(0, 1, 0, x, y, z); }
}
