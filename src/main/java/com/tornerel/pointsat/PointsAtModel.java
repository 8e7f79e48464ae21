/*
 * Builds and draws the marker arrow: createBodyLayer describes the mesh, and renderToBuffer draws
 * the ModelPart given to the constructor with the caller's pose, light, overlay and colour.
 */
package com.tornerel.pointsat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * The marker arrow: a shaft with a stepped head, its tip pointing up the model's Y axis.
 */
public class PointsAtModel extends Model {

	private final ModelPart root;

	public PointsAtModel(ModelPart root) {
		// Cutout keeps each pixel either fully opaque or discarded, and with no culling the back
		// faces are drawn too.
		super(RenderType::entityCutoutNoCull);
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		root.addOrReplaceChild("shaft", CubeListBuilder.create().addBox(-1, 0, -1, 2, 10, 2), PartPose.ZERO);
		// The head is three boxes that narrow from 6 to 4 to 2 wide, each 2 high, so the tip ends
		// at y 16. With the shaft that makes four boxes of 24 vertices each, the 96 the tests
		// count.
		root.addOrReplaceChild("head", CubeListBuilder.create()
				.addBox(-3, 10, -3, 6, 2, 6)
				.addBox(-2, 12, -2, 4, 2, 4)
				.addBox(-1, 14, -1, 2, 2, 2), PartPose.ZERO);
		return LayerDefinition.create(mesh, 32, 32);
	}

	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		root.render(poseStack, buffer, packedLight, packedOverlay, color);
	}
}
