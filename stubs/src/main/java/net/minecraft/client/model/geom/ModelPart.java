// Stand-in for Minecraft's ModelPart: boxes in pixels, drawn as quads through the pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

/**
 * Only the offset is applied here; Minecraft's ModelPart also rotates and scales each part at this
 * step.
 */
public class ModelPart {
    // The corners of each face, in Direction order; corner bit 1 is +x, 2 is +y, 4 is +z.
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose pose;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        this.pose = pose;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        poseStack.pushPose();
        poseStack.translate(pose.x() / 16, pose.y() / 16, pose.z() / 16);
        PoseStack.Pose last = poseStack.last();
        for (float[] cube : cubes) {
            for (Direction face : Direction.values()) {
                Vector3f normal = last.normal().transform(face.step());
                for (int corner : FACES[face.ordinal()]) {
                    Vector3f at = last.pose().transformPosition(new Vector3f(cube[0] + ((corner & 1) == 0 ? 0 : cube[3]),
                            cube[1] + ((corner & 2) == 0 ? 0 : cube[4]), cube[2] + ((corner & 4) == 0 ? 0 : cube[5])).div(16));
                    // Texture coordinates are always 0, 0 in this stub, where Minecraft gives each
                    // face its box's texture area.
                    buffer.addVertex(at.x, at.y, at.z, color, 0, 0, packedOverlay, packedLight, normal.x, normal.y, normal.z);
                }
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }
}
