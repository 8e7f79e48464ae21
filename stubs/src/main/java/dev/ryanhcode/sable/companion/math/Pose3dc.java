// Stand-in for the Sable companion's Pose3dc: where a sub-level stands and how it is turned.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();
    Quaterniondc orientation();
}
