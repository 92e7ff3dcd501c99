// Stand-in for Minecraft's tab header button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class TabButton extends AbstractWidget {
    private final TabNavigationBar bar;
    private final Tab tab;

    public TabButton(TabNavigationBar bar, Tab tab, int width, int height) {
        super(0, 0, width, height, tab.getTabTitle());
        this.bar = bar;
        this.tab = tab;
    }

    public boolean isSelected() { return bar.currentTab() == tab; }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { bar.selectTab(bar.getTabs().indexOf(tab), false); }
}
