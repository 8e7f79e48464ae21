// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = value -> value;
    public static final EntityDataSerializer<Direction> DIRECTION = value -> value;
    public static final EntityDataSerializer<Vector3f> VECTOR3 = Vector3f::new;
    public static final EntityDataSerializer<Quaternionf> QUATERNION = Quaternionf::new;
}
