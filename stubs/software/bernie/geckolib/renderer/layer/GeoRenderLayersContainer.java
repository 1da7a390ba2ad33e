// Small working replacement for GeckoLib's GeoRenderLayersContainer: a renderer's extra layers, of
// which the mod adds none.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class GeoRenderLayersContainer<T extends GeoAnimatable> {
    private final GeoRenderer<T> renderer;

    public GeoRenderLayersContainer(GeoRenderer<T> renderer) { this.renderer = renderer; }
}
