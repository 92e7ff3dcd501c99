/*
 * Draws menu tab buttons with the modern button look. The selected tab also gets an accent
 * underline.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.Shapes;
import fr.cyleto.livingmenu.ui.Skin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.TabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The nested tab button class is targeted by its binary name, where $ separates it from its outer
 * class.
 */
@Mixin(targets = "net.minecraft.client.gui.components.tabs.MenuTabBar$MenuTabButton")
public class TabButtonMixin {
    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$tab(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        TabButton b = (TabButton) (Object) this;
        Skin.vanillaButton(g, b, b.getAlpha());
        // The underline is 2 pixels tall, sits 3 pixels above the tab's bottom edge and is inset 8
        // pixels on each side, so a 100-wide tab gets an 84-wide bar.
        if (b.isSelected()) Shapes.round(g, b.getX() + 8, b.getY() + b.getHeight() - 3, b.getWidth() - 16, 2, 1f, Skin.ACCENT);
        ci.cancel();
    }
}
