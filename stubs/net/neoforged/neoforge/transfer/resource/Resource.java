// Stand-in for NeoForge's Resource: only what MowLib calls.
package net.neoforged.neoforge.transfer.resource;

/** An immutable kind of thing a handler holds (an item with its components, a fluid, ...), compared by value. */
public interface Resource {
    boolean isEmpty();
}
