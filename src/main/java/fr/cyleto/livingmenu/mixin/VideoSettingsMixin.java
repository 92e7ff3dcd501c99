/*
 * Lets a click be replayed through the video settings screen's mouseClicked without the
 * OptionsSubScreen parent handler receiving it a second time. afterClick raises a flag and runs
 * mouseClicked. The wrapped parent call reads that flag and skips itself.
 */
package fr.cyleto.livingmenu.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fr.cyleto.livingmenu.ui.VideoClickAccess;

import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(VideoSettingsScreen.class)
public class VideoSettingsMixin implements VideoClickAccess {

    /**
     * True only while afterClick is running.
     */
    @Unique private boolean livingmenu$alreadyClicked;

    @Override
    public void livingmenu$afterClick(MouseButtonEvent event, boolean doubleClick) {
        livingmenu$alreadyClicked = true;
        // The finally block clears the flag even if mouseClicked throws, so later real clicks
        // still reach the parent handler.
        try { ((VideoSettingsScreen) (Object) this).mouseClicked(event, doubleClick); }
        finally { livingmenu$alreadyClicked = false; }
    }

    // While replaying a click, skip the parent handler that already received it.
    @WrapOperation(method = "mouseClicked",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/options/OptionsSubScreen;mouseClicked(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z"))
    private boolean livingmenu$skipDuplicate(VideoSettingsScreen screen, MouseButtonEvent event, boolean doubleClick, Operation<Boolean> original) {
        // Returns true in place of the parent handler's result.
        if (livingmenu$alreadyClicked) return true;
        return original.call(screen, event, doubleClick);
    }
}
