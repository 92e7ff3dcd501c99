// Stand-in for Minecraft's single option value (kept in Options, saved in options.txt).
package net.minecraft.client;

import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Holds one option's current value, its initial value, and either a list of allowed values or,
 * when the list is null, a 0..1 range. It maps values to and from slider positions and option-file
 * text.
 */
public class OptionInstance<T> {
    private final String key;
    private final T initial;
    private final List<T> values;
    private final Function<String, T> parser;
    private final Function<T, String> display;
    private T value;

    public OptionInstance(String key, T initial, List<T> values, Function<String, T> parser, Function<T, String> display) {
        this.key = key;
        this.initial = initial;
        this.values = values;
        this.parser = parser;
        this.display = display;
        this.value = initial;
    }

    public static OptionInstance<Boolean> bool(String key, boolean initial) {
        return new OptionInstance<>(key, initial, List.of(false, true), Boolean::parseBoolean, b -> b ? "ON" : "OFF");
    }

    public static OptionInstance<Integer> range(String key, int initial, int min, int max, int step, Function<Integer, String> display) {
        List<Integer> values = IntStream.iterate(min, v -> v <= max, v -> v + step).boxed().toList();
        return new OptionInstance<>(key, initial, values, Integer::parseInt, display);
    }

    public static OptionInstance<Double> unit(String key, double initial) {
        return new OptionInstance<>(key, initial, null, Double::parseDouble, d -> Math.round(d * 100) + "%");
    }

    public T get() { return value; }

    /** Keeps the value inside the option's range: a listed value, or 0..1 for a unit option. */
    @SuppressWarnings("unchecked")
    public void set(T v) {
        // Out-of-range input is forced in bounds: unit values are clamped to 0..1 and integers
        // snap to the nearest listed value, while null is ignored. The game's OptionInstance
        // instead logs an invalid value and falls back to the initial value.
        if (v == null) return;
        if (values == null) value = (T) (Object) Math.clamp(((Number) v).doubleValue(), 0.0, 1.0);
        else if (values.contains(v)) value = v;
        else if (v instanceof Integer i) value = (T) values.stream().min((a, b) -> Math.abs((Integer) a - i) - Math.abs((Integer) b - i)).orElse(initial);
    }

    public String key() { return key; }
    public T initial() { return initial; }
    public String valueText() { return display.apply(value); }

    /** Position of the value on a 0..1 slider. */
    public double toSlider() {
        if (values == null) return ((Number) value).doubleValue();
        return values.size() < 2 ? 0 : values.indexOf(value) / (double) (values.size() - 1);
    }

    public void fromSlider(double position) {
        double p = Math.clamp(position, 0.0, 1.0);
        if (values == null) set(parser.apply(Double.toString(p)));
        else set(values.get((int) Math.round(p * (values.size() - 1))));
    }

    public String serialize() { return String.valueOf(value); }

    public void deserialize(String text) {
        try {
            set(parser.apply(text.trim()));
        } catch (RuntimeException ignored) {
            // an unreadable value keeps the current one
        }
    }
}
