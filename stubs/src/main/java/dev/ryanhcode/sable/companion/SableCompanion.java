// Stand-in for the Sable companion: sub-levels whose blocks lie in a plot box of the plot grid and are posed in the world about the plot's centre.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();
    public final List<SubLevel> subLevels = new ArrayList<>();
    public final List<AABB> plotGrid = new ArrayList<>();

    public record SubLevel(AABB plot, Vector3dc position, Quaterniondc orientation) implements SubLevelAccess, Pose3dc {
        public Pose3dc logicalPose() { return this; }
    }

    public boolean isInPlotGrid(Level level, BlockPos pos) { return isInPlotGrid(level, pos.getCenter()); }
    public boolean isInPlotGrid(Level level, Position position) { return plotGrid.stream().anyMatch(plot -> plot.contains(position.x(), position.y(), position.z())); }
    public SubLevelAccess getContaining(Level level, BlockPos pos) { return getContaining(level, pos.getCenter()); }

    public SubLevelAccess getContaining(Level level, Position position) {
        for (SubLevel subLevel : subLevels) if (subLevel.plot.contains(position.x(), position.y(), position.z())) return subLevel;
        return null;
    }

    public Vec3 projectOutOfSubLevel(Level level, Vec3 position) {
        if (!(getContaining(level, position) instanceof SubLevel subLevel)) return position;
        Vec3 local = position.subtract(subLevel.plot.getCenter());
        Vector3d world = subLevel.orientation.transform(new Vector3d(local.x(), local.y(), local.z())).add(subLevel.position);
        return new Vec3(world.x, world.y, world.z);
    }
}
