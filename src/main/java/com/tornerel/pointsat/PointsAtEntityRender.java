/*
 * Renders each PointsAtEntity as a spinning, bobbing arrow model tinted with the entity's color at
 * full brightness. Its pose is built by applying the synced sub-level rotation, then the point
 * direction, then a spin and an offset along the local Y axis.
 */
package com.tornerel.pointsat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class PointsAtEntityRender extends EntityRenderer<PointsAtEntity> {

	private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath(PointsAtMod.MODID,"textures/entity/pointer.png");
	private final PointsAtModel model;


	protected PointsAtEntityRender(EntityRendererProvider.Context context) {
		super(context);
		// The layer definition is baked here, so each renderer holds its own model instance.
		model = new PointsAtModel(PointsAtModel.createBodyLayer().bakeRoot());
	}

	@Override
	public boolean shouldRender(PointsAtEntity entity, Frustum camera, double camX, double camY, double camZ) {
		// Falls back to testing the culling box against the frustum when the default check rejects
		// the entity.
		if(super.shouldRender(entity,camera,camX,camY,camZ)) return true;
		return camera.isVisible(entity.getBoundingBoxForCulling());

	}

	@Override
	public void render(PointsAtEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		poseStack.pushPose();


		VertexConsumer vertexconsumer = buffer.getBuffer(this.model.renderType(this.getTextureLocation(entity)));
		int color = entity.color.getValue();

		float tick = entity.tickCount + partialTick;

		// Order matters: sub-level rotation, then direction, then a 0.2 radian per tick spin about
		// the local Y axis; the translate after them therefore moves along the pointing axis.
		poseStack.mulPose(entity.getSableRotation()); // Sable specific, identity rotation unless the target is on a sub-level

		poseStack.mulPose(entity.pointDirection.getRotation());
		poseStack.mulPose(Axis.YP.rotation(tick*0.2F));
		// (sin + 1) spans 0 to 2, times -0.2 spans -0.4 to 0, so the offset bobs between -1.95 and
		// -1.55.
		poseStack.translate(0, -1.55F + ((Math.sin(tick * 0.1231F) + 1F) * -0.2F), 0);
		// Light is packed at full block and sky level so the arrow is always full-bright, and
		// ORing 0xFF000000 forces the RGB color opaque.
		if(entity.tickCount != 0)
			this.model.renderToBuffer(poseStack, vertexconsumer, LightTexture.pack(15,15), OverlayTexture.NO_OVERLAY, 0xFF000000 | color);

		poseStack.popPose();

		// Called after popPose, so the base rendering sees the pose without the arrow's rotations.
		super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(PointsAtEntity entity) {
		return TEXTURE_LOCATION;
	}
}
