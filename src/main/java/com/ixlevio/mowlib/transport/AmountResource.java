/*
 * Identifies a non-item resource by an optional id, so it can flow through NeoForge's transfer
 * API; a null id marks the empty resource, shared as EMPTY.
 */
package com.ixlevio.mowlib.transport;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jetbrains.annotations.Nullable;

public record AmountResource(@Nullable Identifier id) implements Resource {
	public static final AmountResource EMPTY = new AmountResource(null);

	@Override
	public boolean isEmpty() {
		return id == null;
	}
}
