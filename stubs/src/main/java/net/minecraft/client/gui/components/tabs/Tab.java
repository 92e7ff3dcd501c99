// Stand-in for Minecraft's tab (a titled group of widgets).
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public interface Tab {
    Component getTabTitle();
    void visitChildren(Consumer<AbstractWidget> visitor);
}
