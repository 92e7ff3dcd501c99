/*
 * Keeps a stack of screen-space scissor rectangles for each GuiGraphicsExtractor, following
 * vanilla's enableScissor and disableScissor calls. Its top is served through Shapes.ClipAccess,
 * and an empty stack means no scissor is active.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ui.Shapes;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mémorise les scissors effectifs (intersectés avec ceux déjà actifs) au push,
 * pour que Shapes puisse intersecter ses propres clips avec le scissor courant.
 */
@Mixin(GuiGraphicsExtractor.class)
public class GuiScissorMixin implements Shapes.ClipAccess {

    @Unique private final Deque<ScreenRectangle> livingmenu$clips = new ArrayDeque<>();

    @Override
    public ScreenRectangle livingmenu$clip() {
        // peek returns null on an empty stack, so callers get null when no scissor is active.
        return livingmenu$clips.peek();
    }

    @Inject(method = "enableScissor", at = @At("HEAD"))
    private void livingmenu$push(int x1, int y1, int x2, int y2, CallbackInfo ci) {
        // Negative spans are clamped to zero, so x1=50 with x2=40 gives width 0. The rectangle is
        // then mapped through the current pose to screen-space bounds.
        ScreenRectangle own = new ScreenRectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1))
                .transformMaxBounds(((GuiGraphicsExtractor) (Object) this).pose());
        if (!livingmenu$clips.isEmpty()) {
            ScreenRectangle inherited = livingmenu$clips.peek();
            own = own.intersection(inherited);
            // Disjoint rectangles have no intersection. An empty rectangle is pushed instead, so
            // every push still adds one entry and later pops stay matched.
            if (own == null) own = new ScreenRectangle(0, 0, 0, 0);
        }
        livingmenu$clips.push(own);
    }

    @Inject(method = "disableScissor", at = @At("RETURN"))
    private void livingmenu$pop(CallbackInfo ci) {
        // The emptiness check keeps a disable with no tracked push from throwing.
        if (!livingmenu$clips.isEmpty()) livingmenu$clips.pop();
    }
}
