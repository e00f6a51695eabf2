/*
 * Registers the mod's custom network payloads when NeoForge fires its payload registration event,
 * pairing each payload type with its stream codec and handler. Direction is fixed per payload:
 * playToClient payloads travel from server to client, and playToServer payloads travel from client
 * to server.
 */
package com.ixlevio.mowlib.network;

import com.ixlevio.mowlib.keys.KeyPayloads;
import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.reading.ReadingPayloads;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's network payloads.
 */
@EventBusSubscriber(modid = "mowlib")
public class MowLibNetwork
{
    /**
     * Bump this whenever a payload's wire format changes.
     */
    private static final String VERSION = "6";

    /**
     * Because the class is an EventBusSubscriber, NeoForge calls this during registration, so no
     * manual call is needed.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event)
    {
        // Every payload registered below shares this one VERSION string, so changing any single
        // payload's wire format means bumping it.
        PayloadRegistrar registrar = event.registrar(VERSION);
        // Particles are drawn on the client, so the server pushes this payload out to clients.
        registrar.playToClient(TransferParticlesPayload.TYPE, TransferParticlesPayload.STREAM_CODEC, TransferParticlesPayload::handle);
        // Page selection and page turning start from client input and are applied on the server by
        // their handlers.
        registrar.playToServer(SelectPagePayload.TYPE, SelectPagePayload.STREAM_CODEC, SelectPagePayload::handle);
        registrar.playToServer(TurnHeldPagePayload.TYPE, TurnHeldPagePayload.STREAM_CODEC, TurnHeldPagePayload::handle);
        registrar.playToServer(TurnBlockPagePayload.TYPE, TurnBlockPagePayload.STREAM_CODEC, TurnBlockPagePayload::handle);
        registrar.playToServer(KeyPayloads.Activate.TYPE, KeyPayloads.Activate.STREAM_CODEC, KeyPayloads.Activate::handle);
        registrar.playToServer(KeyPayloads.Place.TYPE, KeyPayloads.Place.STREAM_CODEC, KeyPayloads.Place::handle);
        registrar.playToServer(KeyPayloads.Pickup.TYPE, KeyPayloads.Pickup.STREAM_CODEC, KeyPayloads.Pickup::handle);
        registrar.playToServer(KeyPayloads.PageKeyTool.TYPE, KeyPayloads.PageKeyTool.STREAM_CODEC, KeyPayloads.PageKeyTool::handle);
        registrar.playToServer(KeyPayloads.BlockKeyTool.TYPE, KeyPayloads.BlockKeyTool.STREAM_CODEC, KeyPayloads.BlockKeyTool::handle);
        registrar.playToClient(ItemPicker.Open.TYPE, ItemPicker.Open.STREAM_CODEC, ItemPicker.Open::handle);
        registrar.playToServer(ItemPicker.Pick.TYPE, ItemPicker.Pick.STREAM_CODEC, ItemPicker.Pick::handle);
        // Block and entity reading are registered in pairs, with each request type sent to the
        // server and its answer type sent back to the client.
        registrar.playToServer(ReadingPayloads.BlockRequest.TYPE, ReadingPayloads.BlockRequest.STREAM_CODEC, ReadingPayloads::handleBlockRequest);
        registrar.playToClient(ReadingPayloads.BlockAnswer.TYPE, ReadingPayloads.BlockAnswer.STREAM_CODEC, ReadingPayloads::handleBlockAnswer);
        registrar.playToServer(ReadingPayloads.EntityRequest.TYPE, ReadingPayloads.EntityRequest.STREAM_CODEC, ReadingPayloads::handleEntityRequest);
        registrar.playToClient(ReadingPayloads.EntityAnswer.TYPE, ReadingPayloads.EntityAnswer.STREAM_CODEC, ReadingPayloads::handleEntityAnswer);
    }
}
