// Stand-in for NeoForge's IConfigScreenFactory: only what MowLib names.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;
import net.neoforged.fml.ModContainer;

/** Makes a mod's configuration screen, opened from the mod list over {@code modListScreen}. */
@FunctionalInterface
public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
