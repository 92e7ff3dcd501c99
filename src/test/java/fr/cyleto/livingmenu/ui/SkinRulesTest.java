/*
 * Covers the skin's pure helpers. Skin does colour arithmetic and the theme-dependent hover colour
 * and scale. Shapes geometry is recorded by a GuiGraphicsExtractor. MovieJpeg decodes only at a
 * given size, and MovieViewport letterboxes a frame into a window. The hover test changes the
 * shared LMConfig theme, then restores it in finally and calls Skin.theme() again. Shapes.opacity
 * is static too and is put back to 1 after use.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import fr.cyleto.livingmenu.config.LMConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

class SkinRulesTest {

    @Test
    void colourMathsClampsEasesAndMixes() {
        assertEquals(0f, Skin.clamp(-1));
        assertEquals(1f, Skin.clamp(2));
        // 0.875 matches 1 - (1 - t)^3 at t = 0.5, that is 1 - 0.125; an input of 3 is clamped to
        // 1.
        assertEquals(0.875f, Skin.ease(0.5f));
        assertEquals(1f, Skin.ease(3));
        // 0.5 times 255 is 127.5, kept as 0x7F, so the scale is truncated, not rounded. A factor
        // of 2 is clamped to a full 0xFF.
        assertEquals(0x7F123456, Skin.argb(0.5f, 0xFF123456), "rgb only, alpha from a");
        assertEquals(0xFF123456, Skin.argb(2, 0x123456));
        assertEquals(0x7F102030, Skin.mulA(0xFF102030, 0.5f), "0xFF alpha read unsigned");
        // A factor above 1 is clamped, so 0x80 stays 0x80 rather than growing.
        assertEquals(0x80102030, Skin.mulA(0x80102030, 2));
        assertEquals(0xFF7F7F7F, Skin.lerpColor(0x00000000, 0x00FFFFFF, 0.5f), "truncated, opaque");
        // t is clamped, so 7 gives the second colour's rgb and -1 the first's; the result stays
        // opaque even though the second colour has zero alpha.
        assertEquals(0xFF00FF00, Skin.lerpColor(0xFF0000FF, 0x0000FF00, 7));
        assertEquals(0xFF0000FF, Skin.lerpColor(0xFF0000FF, 0x0000FF00, -1));
    }

    @Test
    void hoverFollowsTheThemeAndKeepsTheCallersAlpha() {
        LMConfig config = LMConfig.get();
        String theme = config.menuTheme;
        try {
            config.menuTheme = "forest";
            assertEquals(0x80FFFFFF, Skin.hoverColor(0x80FFFFFF, 0));
            // Under forest, hover 0 leaves the colour as it is. At 4 the colour turns into the
            // accent's rgb while keeping the caller's 0x80 alpha.
            assertEquals(0x80000000 | (Skin.ACCENT & 0xFFFFFF), Skin.hoverColor(0x80000000, 4));
            assertEquals(1f, Skin.hoverScale(1));
            config.menuTheme = "transparent";
            assertEquals(1.055f, Skin.hoverScale(2));
            // The transparent theme scales the hovered element by 1.055 at 2 and gives its own rgb
            // at 1, again under the caller's alpha.
            assertEquals(0x4091E6A3, Skin.hoverColor(0x40000000, 1));
        } finally {
            config.menuTheme = theme;
            Skin.theme();
        }
    }

    @Test
    void shapesSkipEmptyOnesAndFollowPoseAndOpacity() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(100, 100);
        // A zero-width rect, a polygon of only two points and a fully transparent colour each
        // record nothing.
        Shapes.rect(g, 0, 0, 0, 5, -1);
        Shapes.polygon(g, new float[] {0, 0, 5, 5}, -1);
        Shapes.rect(g, 0, 0, 5, 5, 0x00FFFFFF);
        assertEquals(0, g.elements());
        // The pose translation shifts the next two shapes by 5,5, so the round shape at 10,10
        // lands at 15,15.
        g.pose().translate(5, 5);
        Shapes.rect(g, 0, 0, 10, 10, -1);
        Shapes.round(g, 10, 10, 40, 10, 50, -1);
        g.pose().identity();
        // Radius 4 around 50,50 gives bounds 46,46 8x8, taken after the pose is reset.
        Shapes.circle(g, 50, 50, 4, -1);
        int[] colors = {0xFF000000, 0x80FFFFFF};
        Shapes.opacity = 0.5f;
        try {
            // At opacity 0.5 the mesh scales the alphas of the caller's colors array itself, 0xFF
            // to 0x7F and 0x80 to 0x40.
            Shapes.mesh(g, new float[16], colors, 30, 20);
        } finally {
            Shapes.opacity = 1;
        }
        assertArrayEquals(new int[] {0x7F000000, 0x40FFFFFF}, colors);
        g.finishFrame();
        assertEquals(List.of("element minecraft:pipeline/gui stratum 0 bounds 5,5 10x10",
                "element minecraft:pipeline/gui stratum 0 bounds 15,15 40x10",
                "element minecraft:pipeline/gui stratum 0 bounds 46,46 8x8",
                "element minecraft:pipeline/gui stratum 0 bounds 0,0 30x20"), g.entries());
        // Fans: 2 triangles for a rectangle, 22 for a 24-point outline, 4 vertices each; one quad a colour.
        assertEquals(8 + 88 + 88 + 8, g.vertices());
    }

    @Test
    void shapesInsideAScissorAreClippedToIt() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(100, 100);
        g.enableScissor(0, 0, 20, 20);
        Shapes.rect(g, 10, 10, 20, 20, -1);
        // The second scissor lies outside the first, so the two intersect to nothing and the shape
        // is recorded with an empty 0,0 0x0 scissor.
        g.enableScissor(30, 30, 40, 40);
        Shapes.rect(g, 0, 0, 5, 5, -1);
        g.disableScissor();
        g.disableScissor();
        // After both disableScissor calls the stack is empty, and the last rect has no scissor at
        // all.
        Shapes.rect(g, 0, 0, 5, 5, -1);
        g.finishFrame();
        assertEquals(List.of("element minecraft:pipeline/gui stratum 0 bounds 10,10 20x20 scissor 0,0 20x20",
                "element minecraft:pipeline/gui stratum 0 bounds 0,0 5x5 scissor 0,0 0x0",
                "element minecraft:pipeline/gui stratum 0 bounds 0,0 5x5"), g.entries());
        assertTrue(g.summary().contains("outside scissor 12"), g.summary());
    }

    @Test
    void movieJpegDecodesOnlyTheAnnouncedSize() throws IOException {
        byte[] jpeg;
        try (InputStream in = SkinRulesTest.class.getResourceAsStream("/assets/livingmenu/cinematic/jungle.jpg")) {
            jpeg = in.readAllBytes();
        }
        // The bundled jungle.jpg decodes at 1920x1080.
        try (NativeImage image = MovieJpeg.decode(jpeg, 1920, 1080)) {
            assertEquals(1920, image.getWidth());
            assertEquals(1080, image.getHeight());
        }
        // Asking for any other size fails with IOException, as do bytes that are not a JPEG.
        assertThrows(IOException.class, () -> MovieJpeg.decode(jpeg, 640, 480));
        assertThrows(IOException.class, () -> MovieJpeg.decode(new byte[] {1, 2, 3}, 1920, 1080));
    }

    @Test
    void movieViewportLetterboxesAndRejectsEmptySizes() {
        // A 4:3 frame in a 16:9 window fills the height, 1440 wide, centred at (1920 - 1440) / 2 =
        // 240. A 16:9 frame in a 4:3 window is 640x360, centred at y 60.
        assertEquals(new MovieViewport(240, 0, 1440, 1080), MovieViewport.fit(1920, 1080, 640, 480));
        assertEquals(new MovieViewport(0, 60, 640, 360), MovieViewport.fit(640, 480, 1920, 1080));
        assertEquals(new MovieViewport(0, 0, 1920, 1080), MovieViewport.fit(1920, 1080, 1920, 1080));
        assertThrows(IllegalArgumentException.class, () -> MovieViewport.fit(0, 1080, 1920, 1080));
    }
}
