// Stand-in for Minecraft's Model: a render type per texture and a way to draw itself.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    private final Function<ResourceLocation, RenderType> renderType;
    public Model(Function<ResourceLocation, RenderType> renderType) { this.renderType = renderType; }
    public final RenderType renderType(ResourceLocation texture) { return renderType.apply(texture); }
    public abstract void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color);
}
