// Stand-in for NeoForge's ModConfigSpec: only what MowLib calls, plus set() for a run.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;
import org.jetbrains.annotations.Nullable;

/** A mod's config: its values in definition order, each with its path, comment, default and current value. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private @Nullable String comment;

        /** The comment for the next section or value. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... lines) {
            return comment(String.join("\n", lines));
        }

        public Builder push(String section) {
            path.add(section);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> pathTo(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathTo(name), comment, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(pathTo(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathTo(name), comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values));
        }
    }

    /** One value of the config; it starts at its default and a run may set it. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final @Nullable String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, @Nullable String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public @Nullable String getComment() {
            return comment;
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, @Nullable String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, @Nullable String comment, T defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    /** An int within its range: a value outside it is corrected to the default, as the spec corrects a config file. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, @Nullable String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            super.set(value >= min && value <= max ? value : getDefault());
        }
    }
}
