// Stand-in for Minecraft's CameraRenderState: only what MowLib reads.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** Where the camera is and how it is turned, for this frame. A run sets the fields. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
}
