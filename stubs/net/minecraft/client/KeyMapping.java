// Stand-in for Minecraft's KeyMapping: only what MowLib calls, plus the press a run makes.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

/** A named key that counts its clicks until they are consumed. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
        ALL.add(this);
    }

    /** A press of {@code key}: every mapping bound to it counts one click (what the keyboard handler does). */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.clickCount++;
        }
    }

    /** Takes one pending click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Whether this mapping is bound to {@code key} (every mapping here is active in every context). */
    public boolean isActiveAndMatches(InputConstants.Key key) {
        return this.key.equals(key);
    }

    public String getName() {
        return name;
    }

    /** A group of mappings in the controls screen. */
    public record Category(Identifier id) {}
}
