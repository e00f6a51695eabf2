// Stand-in for FML's IModBusEvent: only what MowLib uses.
package net.neoforged.fml.event;

/** Marks an event posted on the mod bus (the loader routes its listeners there). */
public interface IModBusEvent {
}
