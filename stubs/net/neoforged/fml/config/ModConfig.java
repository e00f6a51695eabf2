// Stand-in for FML's ModConfig: only what MowLib uses.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
