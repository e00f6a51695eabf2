// Stand-in for Minecraft's TranslatableContents (with the en_us language table): a translation key and its arguments.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.neoforged.fml.loading.StandInLoader;

/** Shown as the en_us translation of the key with %s / %1$s filled from the arguments; the key itself when untranslated. */
public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        String format = language().getOrDefault(key, key);
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int last = 0;
        while (m.find()) {
            Optional<T> r = literal(consumer, style, format.substring(last, m.start()));
            if (r.isPresent()) return r;
            last = m.end();
            if (m.group(2).equals("%")) {
                r = literal(consumer, style, "%");
            } else {
                // Any letter counts as an argument slot here. Minecraft accepts only %s and %%,
                // and on any other conversion it shows the key instead.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here. Minecraft treats it as a
                // format error and shows the raw key.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                r = arg instanceof Component c ? c.visit(consumer, style) : literal(consumer, style, String.valueOf(arg));
            }
            if (r.isPresent()) return r;
        }
        return literal(consumer, style, format.substring(last));
    }

    private static <T> Optional<T> literal(FormattedText.StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    /** Every assets/<namespace>/lang/en_us.json in the class path directories, read once. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> table = new HashMap<>();
            try {
                for (Path root : StandInLoader.classPathRoots()) {
                    Path assets = root.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    List<Path> files;
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        files = namespaces.sorted().map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList();
                    }
                    for (Path file : files) {
                        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                            json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(new IOException("Cannot read the language files", e));
            }
            language = table;
        }
        return language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
