// Stand-in for Minecraft's ContextKey: only what MowLib calls.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A typed key for a context map; keys are compared by identity. */
public class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
