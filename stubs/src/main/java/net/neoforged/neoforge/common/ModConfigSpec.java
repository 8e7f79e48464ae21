// Stand-in for NeoForge's ModConfigSpec: named values with defaults, loaded from a parsed config file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;
    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }
    public boolean isLoaded() { return loaded; }

    // A value missing from the file, of the wrong type or out of range takes its default.
    public void load(Map<String, Object> file) {
        for (ConfigValue<?> value : values) value.load(file.get(value.path));
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * The comment is dropped; NeoForge's builder writes it above the next value in the config
         * file.
         */
        public Builder comment(String comment) { return this; }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            ConfigValue<T> value = new ConfigValue<>(path, defaultValue);
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        protected final T defaultValue;
        protected T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void load(Object read) { value = defaultValue.getClass().isInstance(read) ? (T) read : defaultValue; }

        /**
         * Gives the default before load; NeoForge throws an IllegalStateException when a value is
         * read before its config is loaded.
         */
        @Override
        public T get() { return value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        void load(Object read) {
            value = read instanceof Number number && number.longValue() >= min && number.longValue() <= max ? number.intValue() : defaultValue;
        }
    }
}
