// Stand-in for FML's IConfigSpec: only what MowLib uses.
package net.neoforged.fml.config;

/** The specification of a mod's configuration. */
public interface IConfigSpec {
}
