// Stand-in for Minecraft's LevelRenderState: only what MowLib reads and the render data NeoForge adds to it.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.context.ContextKey;
import org.jetbrains.annotations.Nullable;

/** What one frame of the level draws, staged by extraction and read by submission. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, T data) {
        renderData.put(key, data);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }
}
