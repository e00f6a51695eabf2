package com.ixlevio.mowlib.util;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;

/**
 * The owner of a machine: the owner's UUID and name, usable as a game profile for a fake player.
 */
public record MowLibOwner(UUID id, String name) {
	/** For things that need to persist it. */
	public static final Codec<MowLibOwner> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			UUIDUtil.CODEC.fieldOf("id").forGetter(MowLibOwner::id),
			Codec.STRING.fieldOf("name").forGetter(MowLibOwner::name)
	).apply(instance, MowLibOwner::new));

	/** For sending it over the network. */
	public static final StreamCodec<ByteBuf, MowLibOwner> STREAM_CODEC = StreamCodec.composite(
			UUIDUtil.STREAM_CODEC, MowLibOwner::id,
			ByteBufCodecs.STRING_UTF8, MowLibOwner::name,
			MowLibOwner::new
	);

	/** The identity wearing {@code player}'s id and name. */
	public static MowLibOwner of(Player player) {
		// The name is the display string at this moment. Later name changes are not followed.
		return new MowLibOwner(player.getUUID(), player.getName().getString());
	}

	/** This owner as a game profile for a fake player. */
	public GameProfile profile() {
		// The profile is built fresh on each call and carries only the id and the name.
		return new GameProfile(this.id, this.name);
	}
}
