// Small working replacement for GeckoLib's GeoRenderer: the drawing pipeline from the renderer's render
// type, colour and baked model down the bone tree to each cube's corners in the vertex buffer. The game
// draws that buffer; nothing is drawn on screen here.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    /** The game's "no overlay" value (OverlayTexture.NO_OVERLAY). */
    int NO_OVERLAY = 10 << 16;

    GeoModel<T> getGeoModel();

    T getAnimatable();

    long getInstanceId(T animatable);

    class_2960 getTextureLocation(T animatable);

    class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick);

    Color getRenderColor(T animatable, float partialTick, int packedLight);

    void preRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer,
                   boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha);

    boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight);

    void updateAnimatedTextureFrame(T animatable);

    /** Draws the animatable's model: a null render type or buffer is taken from the renderer's own methods. */
    default void defaultRender(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                               class_4588 buffer, float yaw, float partialTick, int packedLight) {
        poseStack.method_22903();
        Color color = getRenderColor(animatable, partialTick, packedLight);
        float red = color.getRedFloat(), green = color.getGreenFloat(), blue = color.getBlueFloat(), alpha = color.getAlphaFloat();
        BakedGeoModel model = getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
        if (renderType == null) renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        if (buffer == null) buffer = bufferSource.getBuffer(renderType);
        preRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, NO_OVERLAY, red, green, blue, alpha);
        if (firePreRenderEvent(poseStack, model, bufferSource, partialTick, packedLight)) {
            actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick, packedLight,
                    NO_OVERLAY, red, green, blue, alpha);
        }
        poseStack.method_22909();
    }

    default void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType, class_4597 bufferSource,
                                class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                float red, float green, float blue, float alpha) {
        updateAnimatedTextureFrame(animatable);
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight,
                    packedOverlay, red, green, blue, alpha);
        }
    }

    /** Draws a bone's cubes in the bone's pivot, rotation and scale, then its children inside that. */
    default void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource,
                                   class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                   float red, float green, float blue, float alpha) {
        poseStack.method_22903();
        aroundPivot(poseStack, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ(), bone.getRotX(), bone.getRotY(), bone.getRotZ(),
                bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight,
                    packedOverlay, red, green, blue, alpha);
        }
        poseStack.method_22909();
    }

    /** Writes the corners of each face of each cube of a shown bone, in the given colour. */
    default void renderCubesOfBone(class_4587 poseStack, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay,
                                   float red, float green, float blue, float alpha) {
        if (bone.isHidden()) return;
        for (GeoCube cube : bone.getCubes()) {
            poseStack.method_22903();
            aroundPivot(poseStack, (float) cube.pivot().field_1352, (float) cube.pivot().field_1351, (float) cube.pivot().field_1350,
                    (float) cube.rotation().field_1352, (float) cube.rotation().field_1351, (float) cube.rotation().field_1350, 1, 1, 1);
            Matrix4f pose = poseStack.method_23760().method_23761();
            Matrix3f normals = poseStack.method_23760().method_23762();
            for (GeoCube.Quad quad : cube.quads()) {
                Vector3f normal = normals.transform(new Vector3f(quad.normal()));
                for (GeoCube.Vertex vertex : quad.vertices()) {
                    Vector4f pos = pose.transform(new Vector4f(vertex.position(), 1.0F));
                    buffer.method_23919(pos.x, pos.y, pos.z, red, green, blue, alpha, vertex.u(), vertex.v(),
                            packedOverlay, packedLight, normal.x, normal.y, normal.z);
                }
            }
            poseStack.method_22909();
        }
    }

    /** Rotates (z, y, x) and scales about a pivot given in model pixels. */
    private static void aroundPivot(class_4587 poseStack, float px, float py, float pz, float rx, float ry, float rz,
                                    float sx, float sy, float sz) {
        poseStack.method_22904(px / 16.0F, py / 16.0F, pz / 16.0F);
        poseStack.method_22907(new Quaternionf().rotationZYX(rz, ry, rx));
        poseStack.method_22905(sx, sy, sz);
        poseStack.method_22904(-px / 16.0F, -py / 16.0F, -pz / 16.0F);
    }
}
