// Stand-in for NeoForge's ResourceStack: only what MowLib calls.
package net.neoforged.neoforge.transfer.resource;

/** A resource with an amount. */
public record ResourceStack<T extends Resource>(T resource, int amount) {
    public boolean isEmpty() {
        return this.resource.isEmpty() || this.amount <= 0;
    }
}
