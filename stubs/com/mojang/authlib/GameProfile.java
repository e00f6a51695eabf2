// Stand-in for authlib's GameProfile: only what MowLib calls.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public record GameProfile(UUID id, String name) {
}
