// Stand-in for Minecraft's AABB: an axis-aligned box with segment clipping.
package net.minecraft.world.phys;

import java.util.Optional;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB {
        double x = Math.min(minX, maxX), y = Math.min(minY, maxY), z = Math.min(minZ, maxZ);
        maxX = Math.max(minX, maxX);
        maxY = Math.max(minY, maxY);
        maxZ = Math.max(minZ, maxZ);
        minX = x;
        minY = y;
        minZ = z;
    }

    public AABB(Vec3 from, Vec3 to) { this(from.x(), from.y(), from.z(), to.x(), to.y(), to.z()); }

    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
    public double getSize() { return (maxX - minX + maxY - minY + maxZ - minZ) / 3; }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] hit = enter(from, to);
        return hit == null ? Optional.empty() : Optional.of(from.add(to.subtract(from).scale(hit[0])));
    }

    // Where the segment first enters the box before its end: {fraction, axis 0-2}, or null.
    public double[] enter(Vec3 from, Vec3 to) {
        // Minecraft's AABB has no such public method. Slab test: near is the latest entry over the
        // axes, far the earliest exit; a start already inside leaves axis -1, so null.
        double[] start = {from.x(), from.y(), from.z()}, delta = {to.x() - from.x(), to.y() - from.y(), to.z() - from.z()};
        double[] low = {minX, minY, minZ}, high = {maxX, maxY, maxZ};
        double near = 0, far = 1;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (delta[i] == 0) {
                if (start[i] < low[i] || start[i] > high[i]) return null;
                continue;
            }
            double a = (low[i] - start[i]) / delta[i], b = (high[i] - start[i]) / delta[i];
            if (Math.min(a, b) > near) {
                near = Math.min(a, b);
                axis = i;
            }
            far = Math.min(far, Math.max(a, b));
        }
        return axis < 0 || near > far || near >= 1 ? null : new double[] {near, axis};
    }
}
