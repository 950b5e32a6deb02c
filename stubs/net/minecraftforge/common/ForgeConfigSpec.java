// Stand-in for Forge's ForgeConfigSpec: checked entries, loaded from TOML through night-config.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // Creates the file when missing, puts back the default of each missing or invalid entry, and saves it
    public void load(Path file) {
        CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        config.load();
        for (ConfigValue<?> value : values) {
            if (!value.valid.test(config.get(value.path))) config.set(value.path, value.def);
            config.setComment(value.path, value.comment);
            value.config = config;
        }
        config.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> prefix = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Returns nothing here, while Forge's push and pop return the Builder for chaining.
         */
        public void push(String name) {
            prefix.add(name);
        }

        public void pop() {
            prefix.remove(prefix.size() - 1);
        }

        private <V extends ConfigValue<?>> V add(V value, List<String> path, Object def, Predicate<Object> valid) {
            value.path = new ArrayList<>(prefix);
            value.path.addAll(path);
            value.comment = comment;
            comment = null;
            value.def = def;
            value.valid = valid;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(), List.of(name), def, o -> o instanceof Boolean);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(), List.of(name), def, o -> o instanceof Integer i && i >= min && i <= max);
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T def) {
            Class<T> type = def.getDeclaringClass();
            EnumValue<T> value = add(new EnumValue<>(), List.of(name), def.name(),
                    o -> Arrays.stream(type.getEnumConstants()).anyMatch(e -> e.name().equals(o)));
            value.convert = o -> Enum.valueOf(type, (String) o);
            return value;
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> def, Predicate<Object> valid) {
            return add(new ConfigValue<>(), path, def, o -> o instanceof List<?> list && list.stream().allMatch(valid));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        String comment;
        Object def;
        Predicate<Object> valid;
        Function<Object, T> convert = o -> (T) o;
        CommentedFileConfig config;

        /**
         * Before load, config is null here, so this throws NullPointerException, where Forge
         * throws IllegalStateException.
         */
        public T get() {
            return convert.apply(config.get(path));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
    }
}
