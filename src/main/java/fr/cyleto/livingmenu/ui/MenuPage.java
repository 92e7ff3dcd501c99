/*
 * Wraps a real Vanilla screen and shows its own widgets in a restyled layout instead of rebuilding
 * them. Each `init` re-initialises the wrapped screen at the current size and adopts its widgets:
 * its selection list becomes the content area and other non-label widgets become action buttons.
 * These are then moved to the rectangles from `MenuLayout.pageOf`. Lifecycle calls are forwarded
 * to the wrapped screen, while rendering draws the panel and headings before the adopted widgets.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.KeyEvent;

/** Restyles the real Vanilla page without replicating Mojang's widget tree. */
public final class MenuPage extends Screen {
	/**
	 * The wrapped screen owns the widgets' behaviour. This class only repositions and draws around
	 * them.
	 */
	private final Screen delegate;
	private final List<AbstractWidget> actions = new ArrayList<>();
	private AbstractSelectionList<?> list;
	/**
	 * Rebuilt by every `init`. `extractRenderState` reads it, so it must not run before `init`.
	 */
	private MenuLayout.Page layout;

	public MenuPage(Screen delegate) {
		super(delegate.getTitle());
		this.delegate = delegate;
	}

	public boolean isPauseMenu() {
		return this.delegate instanceof PauseScreen;
	}

	@Override
	protected void init() {
		// Cleared first because `init` runs again on every resize, and the wrapped screen
		// recreates its children each time.
		this.actions.clear();
		this.list = null;
		this.delegate.init(this.width, this.height);
		// Only the wrapped screen's selection list and its non-`StringWidget` widgets are adopted.
		// Labels are left out, so the page's own headings replace them.
		for (GuiEventListener child : this.delegate.children()) {
			if (child instanceof AbstractSelectionList<?> selection) {
				this.list = selection;
				addRenderableWidget(selection);
			} else if (child instanceof AbstractWidget widget && !(widget instanceof StringWidget)) {
				this.actions.add(widget);
				addRenderableWidget(widget);
			}
		}

		// The layout is asked for exactly `actions.size()` rectangles, so the index loop below
		// always has a matching rect.
		this.layout = MenuLayout.pageOf(this.width, this.height, this.actions.size(),
				this.delegate instanceof PauseScreen);
		for (int i = 0; i < this.actions.size(); i++) {
			AbstractWidget button = this.actions.get(i);
			MenuLayout.Rect rect = this.layout.actions().get(i);
			button.setX(rect.x());
			button.setY(rect.y());
			button.setWidth(rect.width());
			button.setHeight(rect.height());
		}
		// Pause pages get no content rect, so a list on them keeps the position the wrapped screen
		// gave it.
		if (this.list != null && this.layout.content() != null) {
			MenuLayout.Rect rect = this.layout.content();
			this.list.updateSizeAndPosition(rect.width(), rect.height(), rect.x(), rect.y());
		}
	}

	@Override public void tick() { this.delegate.tick(); }
	@Override public void removed() { this.delegate.removed(); }
	@Override public void onClose() { this.delegate.onClose(); }
	/**
	 * The game is not paused while the preview is running, even if the wrapped screen would pause
	 * it.
	 */
	@Override public boolean isPauseScreen() { return !PreviewManager.isActive() && this.delegate.isPauseScreen(); }

	@Override
	public boolean keyPressed(KeyEvent event) {
		// The Multiplayer screen handles this key itself.
		if (this.delegate instanceof JoinMultiplayerScreen
				&& event.key() == 62) return this.delegate.keyPressed(event);
		// Every other key follows the normal `Screen` handling against the adopted widgets.
		return super.keyPressed(event);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
		PreviewManager.frame();
		boolean pause = this.delegate instanceof PauseScreen;
		// `panel` is null in compact layouts, which is why the title width falls back to the
		// screen width.
		MenuLayout.Rect panel = this.layout.panel();
		if (panel != null) Skin.glass(g, panel.x(), panel.y(), panel.width(), panel.height(), 1f, 0.94f);
		Skin.text(g, pause ? "Pause" : "Multijoueur", 18, 18, panel == null ? this.width - 36 : panel.width() - 18, Skin.ACCENT);
		if (pause || this.layout.compact()) {
			if (pause) {
				// The panel is not null here because the layout is not compact. The tagline sits
				// 36 pixels right of the panel, centred on the screen's height.
				if (this.width > 460 && !this.layout.compact()) {
					FancyText.draw(g, this.font, "Prenez une pause", panel.right() + 36, this.height / 2f - 24, 2f, 0, Skin.TEXT, 1, 0, 0);
					Skin.text(g, "Votre aventure vous attend.", panel.right() + 36, this.height / 2 + 9,
							this.width - panel.right() - 46, Skin.TEXT_DIM);
				}
			}
		} else {
			// Only reached for a non-compact, non-pause page, which always has a content rect.
			FancyText.draw(g, this.font, "Vos serveurs", this.layout.content().x() + 6, 18, 2f, 0, Skin.TEXT, 1, 0, 0);
		}
		// Called last so the adopted widgets draw over the glass panel and headings.
		super.extractRenderState(g, mouseX, mouseY, delta);
	}
}
