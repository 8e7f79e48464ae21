// Stand-in for Minecraft's ProjectileUtil: the nearest entity along a segment.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        EntityHitResult nearest = null;
        for (Entity entity : level.getEntities(shooter, area)) {
            if (!filter.test(entity)) continue;
            // A segment that starts inside the inflated box gives no hit here; Minecraft takes
            // such an entity at distance zero.
            Optional<Vec3> hit = entity.getBoundingBox().inflate(margin).clip(from, to);
            if (hit.isPresent() && (nearest == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(nearest.getLocation())))
                nearest = new EntityHitResult(entity, hit.get());
        }
        return nearest;
    }
}
