// Stand-in for Minecraft's Minecraft: only what MowLib reads, plus the input and tick a run drives.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

/** The client: its world, player, screen and the tools that draw. A run sets the public fields. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public HitResult hitResult;
    @Nullable public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen and opens {@code screen} (null: none), laid out at the GUI size. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick: the game bus gets ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * A key press, as the keyboard handler takes it: with a screen open it goes to
     * ScreenEvent.KeyPressed.Pre and then the screen unless cancelled; without one it clicks the
     * key mappings bound to the key. Returns whether the press was used.
     */
    public boolean keyPress(KeyEvent event) {
        if (screen == null) {
            KeyMapping.click(InputConstants.getKey(event));
            return true;
        }
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, event)).isCanceled()) return true;
        return screen.keyPressed(event);
    }

    /** A wheel scroll over the open screen: ScreenEvent.MouseScrolled.Pre, then the screen unless cancelled. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (screen == null) return false;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, mouseX, mouseY, scrollX, scrollY)).isCanceled()) {
            return true;
        }
        return screen.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
