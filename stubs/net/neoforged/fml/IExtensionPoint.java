// Stand-in for FML's IExtensionPoint: only what MowLib uses.
package net.neoforged.fml;

/** A mod's extension that others look up by its type. */
public interface IExtensionPoint {
}
