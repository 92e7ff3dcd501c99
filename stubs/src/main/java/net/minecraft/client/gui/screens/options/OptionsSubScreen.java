// Stand-in for Minecraft's base of the options sub-screens (a list of option widgets and a Done footer).
package net.minecraft.client.gui.screens.options;

import java.util.List;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override protected void init() {
        list = addRenderableWidget(new OptionsList(width, height - 64, 32));
        addOptions();
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    protected abstract void addOptions();

    /** A click outside every widget drops the focus. */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        setFocused(null);
        return false;
    }

    /**
     * The options are saved only here, on Done or Escape; Minecraft's sub-screen saves them in
     * removed(), whenever the screen is left.
     */
    @Override public void onClose() {
        if (list != null) list.applyUnsavedChanges();
        options.save();
        minecraft.gui.setScreen(lastScreen);
    }

    /** On/off button bound to a boolean option. */
    protected static CycleButton<Boolean> toggle(OptionInstance<Boolean> option, String label) {
        return CycleButton.onOffBuilder(option.get()).create(0, 0, 150, 20, Component.literal(label), (b, v) -> option.set(v));
    }

    protected static AbstractWidget slider(OptionInstance<?> option, String label) { return new OptionSlider(option, label); }

    protected void addPairs(List<AbstractWidget> widgets) { list.addSmall(widgets); }

    /** Slider bound to an option: its 0..1 position maps onto the option's values. */
    protected static class OptionSlider extends AbstractSliderButton {
        private final OptionInstance<?> option;
        private final String label;

        public OptionSlider(OptionInstance<?> option, String label) {
            super(0, 0, 150, 20, Component.empty(), option.toSlider());
            this.option = option;
            this.label = label;
            updateMessage();
        }

        @Override protected void updateMessage() { setMessage(Component.literal(label + " : " + option.valueText())); }

        @Override protected void applyValue() { option.fromSlider(value); }
    }
}
