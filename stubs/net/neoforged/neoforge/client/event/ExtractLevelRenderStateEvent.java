// Stand-in for NeoForge's ExtractLevelRenderStateEvent: only what MowLib reads.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

/** Posted on the game bus while a frame's level render state is extracted; mods stage their data in it. */
public class ExtractLevelRenderStateEvent extends Event {
    private final ClientLevel level;
    private final LevelRenderState renderState;
    private final DeltaTracker deltaTracker;

    public ExtractLevelRenderStateEvent(ClientLevel level, LevelRenderState renderState, DeltaTracker deltaTracker) {
        this.level = level;
        this.renderState = renderState;
        this.deltaTracker = deltaTracker;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public LevelRenderState getRenderState() {
        return renderState;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }
}
