/*
 * Adds a button to the title screen, after vanilla init has run, that reopens the title screen
 * with the preview and routing state reset. The button goes only into a slot that MenuLayout finds
 * clear of every visible widget and the logo box.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ScreenRouter;
import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.ui.MenuLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    protected TitleScreenMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("TAIL"))
    private void livingmenu$modernMenu(CallbackInfo ci) {
        // When the mod is off, no button is added at all.
        if (!LMConfig.get().enabled) return;
        // Collect visible widgets plus the logo area so the button lands in a free slot.
        List<MenuLayout.Rect> occupied = new ArrayList<>();
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget && widget.visible)
                occupied.add(new MenuLayout.Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()));
        }
        // The logo box is 256 by 44, starts at y 30 and is centred horizontally, so on a 480-wide
        // screen it spans x 112 to 368.
        occupied.add(new MenuLayout.Rect(width / 2 - 128, 30, 256, 44));
        MenuLayout.Rect slot = MenuLayout.classicReturn(width, height, occupied);
        // A null slot means no free space was found, and the button is left out.
        if (slot == null) return;
        addRenderableWidget(Button.builder(Component.literal("Menu moderne"), b -> {
            // The enabled flag is checked again at click time, so the button does nothing once the
            // mod has been turned off.
            if (!LMConfig.get().enabled) return;
            PreviewManager.resetForNewSession();
            // The router flags are reset before the new title screen opens, so it starts with no
            // bypass and no continuation in progress.
            ScreenRouter.bypassTitle = false; ScreenRouter.continuing = false; ScreenRouter.continuingSince = 0L;
            Minecraft.getInstance().gui.setScreen(new TitleScreen());
        }).bounds(slot.x(), slot.y(), slot.width(), slot.height()).build());
    }
}
