// Stand-in for Minecraft's button that cycles through a list of values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Component name;
    private final Function<T, Component> valueStringifier;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private int index;

    protected CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
            Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = List.copyOf(values);
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, this.values.indexOf(initial));
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, List<T> values, T initial) {
        return new Builder<>(valueStringifier, values, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return builder(v -> v ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, List.of(true, false), initial);
    }

    public T getValue() { return values.get(index); }

    /**
     * Always steps forward through the values; Minecraft's cycle button steps backward when Shift
     * is held.
     */
    @Override public void onPress() {
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(Component.literal(name.getString() + ": " + valueStringifier.apply(getValue()).getString()));
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final List<T> values;
        private final T initial;

        Builder(Function<T, Component> valueStringifier, List<T> values, T initial) {
            this.valueStringifier = valueStringifier; this.values = values; this.initial = initial;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initial, valueStringifier, onValueChange);
        }
    }
}
