// Stand-in for Minecraft's ComponentSerialization: only what MowLib calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.math.BigDecimal;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Components as JSON: a plain string, or an object with one of "text", "translate" (+ "with"), "keybind",
 * and optional "color" and "extra" (the siblings).
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::encode, ComponentSerialization::decode);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private ComponentSerialization() {
    }

    private static DataResult<JsonElement> encode(Component component) {
        Style style = component.getStyle();
        if (component.getContents() instanceof PlainTextContents(String text) && style.isEmpty() && component.getSiblings().isEmpty()) {
            return DataResult.success(new JsonPrimitive(text));
        }
        JsonObject out = new JsonObject();
        // Only text, keybind and translatable contents are written. Minecraft also encodes score,
        // selector and NBT contents, which give an error result here instead.
        switch (component.getContents()) {
            case PlainTextContents(String text) -> out.addProperty("text", text);
            case KeybindContents(String name) -> out.addProperty("keybind", name);
            case TranslatableContents t -> {
                out.addProperty("translate", t.getKey());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.getArgs()) {
                        switch (arg) {
                            case Component c -> with.add(encode(c).getOrThrow());
                            case Number n -> with.add(n);
                            case Boolean b -> with.add(b);
                            default -> with.add(String.valueOf(arg));
                        }
                    }
                    out.add("with", with);
                }
            }
            default -> {
                return DataResult.error(() -> "Cannot encode contents " + component.getContents());
            }
        }
        // Colour is the only style field written here, and read parses no other. Bold, italic,
        // click and hover events and the rest of a Minecraft style are dropped.
        if (style.getColor() != null) out.addProperty("color", style.getColor().serialize());
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : component.getSiblings()) {
                DataResult<JsonElement> json = encode(sibling);
                if (json.isError()) return json;
                extra.add(json.getOrThrow());
            }
            out.add("extra", extra);
        }
        return DataResult.success(out);
    }

    private static DataResult<Component> decode(JsonElement json) {
        try {
            return DataResult.success(read(json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Not a component: " + json + " (" + e.getMessage() + ")");
        }
    }

    private static MutableComponent read(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        // Minecraft reads a JSON array as a component followed by its siblings. Here an array
        // fails at this cast, and decode turns that into an error result.
        JsonObject in = json.getAsJsonObject();
        MutableComponent out;
        if (in.has("text")) {
            out = Component.literal(in.get("text").getAsString());
        } else if (in.has("translate")) {
            JsonArray with = in.has("with") ? in.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = arg(with.get(i));
            out = Component.translatable(in.get("translate").getAsString(), args);
        } else if (in.has("keybind")) {
            out = Component.keybind(in.get("keybind").getAsString());
        } else {
            throw new IllegalArgumentException("no text, translate or keybind");
        }
        if (in.has("color")) {
            TextColor color = TextColor.parseColor(in.get("color").getAsString());
            if (color == null) throw new IllegalArgumentException("unknown color " + in.get("color"));
            out.setStyle(Style.EMPTY.withColor(color));
        }
        if (in.has("extra")) {
            for (JsonElement sibling : in.getAsJsonArray("extra")) out.append(read(sibling));
        }
        return out;
    }

    /** A translation argument: a component, or a string, boolean or number (Integer, Long or Double). */
    private static Object arg(JsonElement json) {
        if (!json.isJsonPrimitive()) return read(json);
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal n = p.getAsBigDecimal();
        if (n.stripTrailingZeros().scale() <= 0) {
            long l = n.longValueExact();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return n.doubleValue();
    }
}
