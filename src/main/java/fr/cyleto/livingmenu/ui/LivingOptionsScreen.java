/*
 * Builds a settings hub screen whose entries are laid out as a vertically scrolling grid of cards.
 * On each init, the entry list is rebuilt through buildEntries, which subclasses override, and one
 * transparent button is created per entry, placed by SettingsLayout.cards. arrangeEntries keeps
 * each button's position and visibility in step with cardScroll whenever the scroll changes.
 * extractRenderState advances a frame clock, draws the sidebar, heading and scrollbar, and paints
 * every visible card itself over its invisible button. Closing saves the game options and returns
 * to the parent screen.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.ScreenRouter;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Settings hub, shown as a scrollable grid of cards.
 */
public class LivingOptionsScreen extends Screen {

    public LivingOptionsScreen(Screen parent) {
        this(parent, "Réglages");
    }

    protected LivingOptionsScreen(Screen parent, String title) {
        super(Component.literal(title));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false while a preview is active, so the game is not paused in that case.
        return !PreviewManager.isActive();
    }

    @Override
    public void onClose() {
        // Options are saved before switching back, so changes made in any sub-screen opened from
        // the hub are written out on leaving.
        this.minecraft.options.save();
        this.minecraft.gui.setScreen(this.parent);
    }

    protected final Screen parent;

    /**
     * Per-card state: hover is an eased 0..1 highlight amount, and wasHovered holds the previous
     * frame's value so the hover sound fires only on the transition into hover.
     */
    protected static final class Entry {
        SettingIcons.Icon icon;
        String title;
        Supplier<String> description;
        Runnable action;
        Button button;
        float hover;
        boolean wasHovered;
    }

    protected final List<Entry> entries = new ArrayList<>();

    /**
     * Fills entries in display order, and each entry's index decides its grid cell. It runs again
     * on every init, so the lambdas capture the current options object.
     */
    protected void buildEntries() {
        Options options = this.minecraft.options;
        entry(SettingIcons.Icon.DISPLAY, "Graphismes", () -> "Image et fluidité",
                () -> this.minecraft.gui.setScreen(new VideoSettingsScreen(this, this.minecraft, options)));
        entry(SettingIcons.Icon.AUDIO, "Audio", () -> "Musique et sons",
                () -> this.minecraft.gui.setScreen(new SoundOptionsScreen(this, options)));
        entry(SettingIcons.Icon.CONTROLS, "Commandes", () -> "Clavier et souris",
                () -> this.minecraft.gui.setScreen(new ControlsScreen(this, options)));
        entry(SettingIcons.Icon.LANGUAGE, "Langue", () -> "Langue du jeu",
                () -> this.minecraft.gui.setScreen(new LanguageSelectScreen(this, options, this.minecraft.getLanguageManager())));
        entry(SettingIcons.Icon.ACCESSIBILITY, "Accessibilité", () -> "Confort de jeu",
                () -> this.minecraft.gui.setScreen(new AccessibilityOptionsScreen(this, options)));
        entry(SettingIcons.Icon.PERSON, "Personnage", () -> "Votre apparence",
                () -> this.minecraft.gui.setScreen(new SkinCustomizationScreen(this, options)));
        // The callback passes the selected repository to the options and then sets this hub as the
        // current screen again.
        entry(SettingIcons.Icon.RESOURCES, "Packs de ressources", () -> "Textures et univers visuel", () -> this.minecraft.gui.setScreen(new PackSelectionScreen(this.minecraft.getResourcePackRepository(),
                repository -> {
                    options.updateResourcePacks(repository);
                    this.minecraft.gui.setScreen(this);
                }, this.minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title"))));
        entry(SettingIcons.Icon.APPEARANCE, "Living Menu", () -> "Style et ambiance",
                () -> this.minecraft.gui.setScreen(new LivingSettingsScreen(this)));
    }

    /**
     * Only records the card; its button is created later in init, so an entry added outside
     * buildEntries has no button until the next init.
     */
    protected void entry(SettingIcons.Icon icon, String title, Supplier<String> description, Runnable action) {
        Entry e = new Entry();
        e.icon = icon;
        e.title = title;
        e.description = description;
        e.action = action;
        this.entries.add(e);
    }

    /**
     * Geometry for the current screen size, recomputed in init; cardScroll is the vertical offset
     * in pixels, kept within 0..maxScroll.
     */
    private SettingsLayout.Cards cards;
    private double cardScroll;

    @Override
    protected void init() {
        // init runs again on resize, so without clearing first every card would be added twice.
        this.entries.clear();
        buildEntries();
        this.cards = SettingsLayout.cards(this.width, this.height, this.entries.size());
        // The kept offset is clamped again because a new size can shrink maxScroll; for example,
        // an offset of 120 with a new maxScroll of 40 becomes 40.
        this.cardScroll = Math.max(0, Math.min(this.cards.maxScroll(), this.cardScroll));
        boolean wide = this.width >= 500;
        int side = wide ? SettingsLayout.of(this.width, this.height).sidebarWidth() + 24 : 20;

        for (int i = 0; i < this.entries.size(); i++) {
            Entry e = this.entries.get(i);
            // The label is title plus description, and it is rebuilt after the action so a
            // description that reflects a changed value shows it at once. The column is i %
            // columns; with 2 columns, entry 3 lands in column 1.
            e.button = Button.builder(Component.literal(e.title + ". " + e.description.get()), b -> {
                        Fx.click();
                        e.action.run();
                        b.setMessage(Component.literal(e.title + ". " + e.description.get()));
                    })
                    .bounds(this.cards.left() + (i % this.cards.columns()) * (this.cards.cardWidth() + this.cards.gap()),
                            this.cards.y(i, this.cardScroll), this.cards.cardWidth(), this.cards.cardHeight())
                    .build();
            // Alpha 0 hides the stock button drawing while it still handles clicks, focus and
            // hover; the card look is painted in extractRenderState.
            e.button.setAlpha(0);
            addRenderableWidget(e.button);
        }
        // Bounds alone do not hide rows outside the viewport, so visibility is set from the
        // clamped scroll here.
        arrangeEntries();

        // Each bottom button is at most 180 px, or half the width minus margins; a width of 300
        // gives (300-48)/2 = 126.
        int buttonWidth = Math.min(180, (this.width - 48) / 2);
        // In the wide layout this button sits at the bottom of the sidebar with width side-38;
        // otherwise it sits just left of centre.
        addRenderableWidget(Button.builder(Component.literal("Retour"), b -> onClose())
                .bounds(wide ? 16 : this.width / 2 - buttonWidth - 4, wide ? this.height - 38 : this.height - 32, wide ? side - 38 : buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Toutes les options"), b -> {
                    // Sets the router flag before opening the stock OptionsScreen; the flag is
                    // read by ScreenRouter, not by this class.
                    ScreenRouter.bypassOptions = true;
                    this.minecraft.gui.setScreen(new OptionsScreen(this, this.minecraft.options));
                })
                .bounds(wide ? this.cards.left() + this.cards.width() - buttonWidth : this.width / 2 + 4, this.height - 32, buttonWidth, 20)
                .build());
    }

    private void arrangeEntries() {
        for (int i = 0; i < this.entries.size(); i++) {
            Button button = this.entries.get(i).button;
            button.setY(this.cards.y(i, this.cardScroll));
            button.visible = this.cards.visible(i, this.cardScroll);
            // A card scrolled out of view gives up focus, so keyboard focus never rests on a
            // hidden button.
            if (!button.visible && getFocused() == button) {
                button.setFocused(false);
                setFocused(null);
            }
        }
    }

    private void scrollCards(double delta) {
        this.cardScroll = Math.max(0, Math.min(this.cards.maxScroll(), this.cardScroll + delta));
        arrangeEntries();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The hit area reaches 12 px past the cards so it also covers the scrollbar drawn at
        // left+width+5.
        if (this.cards.maxScroll() > 0 && mouseX >= this.cards.left() && mouseX <= this.cards.left() + this.cards.width() + 12
                && mouseY >= this.cards.top() && mouseY <= this.cards.bottom()) {
            // One wheel notch moves one row stride; a positive scrollY gives a negative delta,
            // moving back toward the top.
            scrollCards(-scrollY * (this.cards.cardHeight() + this.cards.gap()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Key codes 75 and 78 page the cards up and down
        if (this.cards.maxScroll() <= 0 || (input.key() != 75 && input.key() != 78)) {
            return super.keyPressed(input);
        }
        int stride = this.cards.cardHeight() + this.cards.gap();
        // A page is as many whole rows as fit in the viewport, at least one; a 200 px viewport
        // with a stride of 60 gives 3 rows, or 180 px.
        int page = Math.max(1, (this.cards.bottom() - this.cards.top()) / stride) * stride;
        // Key 75 moves back by one page and key 78 moves forward.
        scrollCards(input.key() == 75 ? -page : page);
        return true;
    }

    /**
     * lastNs and intro form a frame clock that drives the heading fade-in and the card hover
     * easing.
     */
    private long lastNs = System.nanoTime();
    private float intro;

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // The live preview backdrop takes priority; with no world loaded the animated background
        // is used, and in a world the default background is used.
        if (PreviewManager.isLive()) {
            Skin.menuBackdrop(g, this.width, this.height);
        } else if (this.minecraft.level == null) {
            Skin.animatedBackground(g, this.width, this.height);
        } else {
            super.extractBackground(g, mouseX, mouseY, partial);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        long nowNs = System.nanoTime();
        // Frame time in seconds, capped at 0.1 so a stall cannot make the animations jump; the
        // heading eases in over the first 0.35 s of intro.
        float dt = Math.min(0.1F, (nowNs - this.lastNs) / 1.0E9F);
        this.lastNs = nowNs;
        this.intro += dt;
        PreviewManager.frame();

        if (this.width >= 500) {
            // Wide: frosted sidebar with logo
            int side = SettingsLayout.of(this.width, this.height).sidebarWidth();
            Skin.glass(g, 6, 6, side + 8, this.height - 12, 1.0F, 0.95F);
            // The 256 px logo is scaled to fit side-18; a side of 210 gives 192/256 = 0.75.
            float ls = (side - 18) / 256.0F;
            Compat.pushScale(g, 14, 18 - 30 * ls, ls);
            Compat.logo(g, 256, 1.0F);
            Compat.popMatrix(g);
            Skin.text(g, "Réglages", 18, 82, side - 18, Skin.ACCENT);
        }

        String t = this.title.getString();
        // Short windows under 260 px get a smaller heading placed higher.
        float headScale = this.height < 260 ? 1.8F : 2.2F;
        float headWidth = FancyText.width(this.font, t, 0.8F) * headScale;
        FancyText.draw(g, this.font, t, this.width >= 500
                        ? SettingsLayout.of(this.width, this.height).contentX() : (this.width - headWidth) / 2,
                this.height < 260 ? 20 : 28, headScale, 0.8F, Skin.TEXT, Skin.ease(this.intro / 0.35F), 0, 0);


        if (this.cards.maxScroll() > 0) {
            int track = this.cards.bottom() - this.cards.top();
            // The thumb length follows the visible fraction track²/(maxScroll+track), with a
            // minimum of 12; a track of 200 with maxScroll 200 gives 100.
            int thumb = Math.max(12, (int) (track * track / (this.cards.maxScroll() + track)));
            int x = this.cards.left() + this.cards.width() + 5;
            g.fill(x, this.cards.top(), x + 2, this.cards.bottom(), Skin.mulA(Skin.TEXT_DIM, 0.25F));
            // The thumb travels over track-thumb in proportion to cardScroll/maxScroll.
            int y = this.cards.top()
                    + (int) ((track - thumb) * this.cardScroll / this.cards.maxScroll());
            g.fill(x, y, x + 2, y + thumb, Skin.ACCENT);
        }
        for (Entry e : this.entries) {
            if (!e.button.visible) continue;
            boolean over = e.button.isHoveredOrFocused();
            // Exponential easing toward 1 or 0 that does not depend on frame rate: each frame
            // closes 1-e^(-12·dt) of the gap, about 18% at 60 FPS.
            e.hover += ((over ? 1 : 0) - e.hover) * (1 - (float) Math.exp(-dt * 12));
            if (over && !e.wasHovered) {
                Fx.tick(1.05F);
            }
            e.wasHovered = over;
            int x = e.button.getX(), y = e.button.getY(), w = e.button.getWidth(), h = e.button.getHeight();
            Skin.button(g, x, y, w, h, e.hover, 1.0F, false, true);
            SettingIcons.Content content = SettingIcons.content(w, h);
            SettingIcons.draw(g, e.icon, x + content.iconX(), y + content.iconY(),
                    Skin.lerpColor(Skin.TEXT_DIM, Skin.ACCENT, 0.35F + e.hover * 0.65F));
            Skin.hoverText(g, e.title, x + content.titleX(), y + content.titleY(), content.titleWidth(),
                    e.hover, Skin.TEXT);
            // The description is cut to the card's detail width; in LivingSettingsScreen it uses
            // the accent colour, since there it shows the current value.
            g.text(this.font, this.font.plainSubstrByWidth(e.description.get(), content.detailWidth()),
                    x + content.detailX(), y + content.detailY(), this instanceof LivingSettingsScreen
                            ? Skin.ACCENT : Skin.TEXT_DIM,
                    Skin.theme().transparent());
        }
        // Widgets are drawn last, but with alpha 0 they add no visible button over the painted
        // cards.
        super.extractRenderState(g, mouseX, mouseY, partial);
    }
}
