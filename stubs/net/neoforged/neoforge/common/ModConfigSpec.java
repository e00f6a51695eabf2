// Stand-in for NeoForge's ModConfigSpec: only what MowLib calls, plus set() for a run.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

/** A mod's config; each value it defines starts at its default and a run may set it. */
public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {}

    public static class Builder {
        /** The comment for the next section or value: it only goes into a config file, so nothing to keep here. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    /** One value of the config; it starts at its default and a run may set it. */
    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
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
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }

    /** An int within its range: a value outside it is corrected to the default, as the spec corrects a config file. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            super.set(value >= min && value <= max ? value : getDefault());
        }
    }
}
