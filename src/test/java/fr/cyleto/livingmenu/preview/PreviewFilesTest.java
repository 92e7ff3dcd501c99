/*
 * Unit checks for PreviewFiles' path and ownership rules, its change-aware copy, and
 * PreviewPreload.warm. Ownership cases build real folders and symbolic links in a temp root. The
 * copy case passes Properties objects from one call into the next as the prior and new file
 * records. The warm case fills a fake game directory with region files of known sizes so the
 * returned byte counts can be summed by hand.
 */
package fr.cyleto.livingmenu.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PreviewFiles and PreviewPreload, which reads owned preview copies. */
class PreviewFilesTest {
    @Test
    void ownershipLinksAndForeignFoldersAreChecked(@TempDir Path root) throws IOException {
        Path owned = Files.createDirectories(root.resolve("owned")), link = root.resolve("link");
        Files.createSymbolicLink(link, owned);
        // isUnlinked holds for a path under root reached without links, and fails through a link
        // or outside the given root.
        assertTrue(PreviewFiles.isUnlinked(root, owned.resolve("a")));
        assertFalse(PreviewFiles.isUnlinked(root, link.resolve("a")), "a link on the way");
        assertFalse(PreviewFiles.isUnlinked(owned, root.resolve("other")), "outside the root");

        // requireOwnedOrEmpty accepts a missing or empty folder, and throws for a folder with
        // unmarked files or for a plain file.
        PreviewFiles.requireOwnedOrEmpty(root.resolve("missing"));
        PreviewFiles.requireOwnedOrEmpty(owned);                      // empty
        Files.writeString(owned.resolve("x"), "user data");
        assertThrows(IOException.class, () -> PreviewFiles.requireOwnedOrEmpty(owned));
        assertThrows(IOException.class, () -> PreviewFiles.requireOwnedOrEmpty(owned.resolve("x")));
        // markOwned writes the ownership marker; after it, the same folder with user data is
        // accepted.
        PreviewFiles.markOwned(owned);
        assertTrue(PreviewFiles.isOwnedSnapshot(owned));
        PreviewFiles.requireOwnedOrEmpty(owned);
        // A symbolic link to an owned folder is not itself taken as owned.
        assertFalse(PreviewFiles.isOwnedSnapshot(link));
        // A link inside the owned folder pointing back out makes the folder refused again.
        Files.createSymbolicLink(owned.resolve("escape"), root);
        assertThrows(IOException.class, () -> PreviewFiles.requireOwnedOrEmpty(owned));

        Path legacy = Files.createDirectories(root.resolve("legacy"));
        // Without .lm_owned, a ready marker alone counts as ownership for a numeric tag or
        // incremental-v3, but not for an unknown tag or an id containing a slash.
        for (String[] c : new String[][]{{"Alpha|12", "true"}, {"Alpha|incremental-v3", "true"}, {"Alpha|bogus", "false"}, {"a/b|12", "false"}}) {
            Files.writeString(legacy.resolve(".lm_ready"), c[0]);
            assertEquals(Boolean.parseBoolean(c[1]), PreviewFiles.isOwnedSnapshot(legacy), c[0]);
        }
        // An .lm_owned file with other content overrides the ready marker.
        Files.writeString(legacy.resolve(".lm_owned"), "someone else");
        assertFalse(PreviewFiles.isOwnedSnapshot(legacy));
    }

    @Test
    void copyChangedSkipsFilesWhoseBothSidesAreUnchanged(@TempDir Path root) throws IOException {
        // Each Properties object records one copy: each call reads the previous record and fills
        // the next one under key k.
        Path src = Files.writeString(root.resolve("src"), "abc"), dst = root.resolve("d/dst");
        Properties first = new Properties(), second = new Properties(), third = new Properties();
        // Nothing is recorded yet, so the file is copied, true comes back, and dst's parent folder
        // d is created.
        assertTrue(PreviewFiles.copyChanged(src, dst, new Properties(), first, "k"));
        // Neither side changed, so nothing is copied and the entry carries into second.
        assertFalse(PreviewFiles.copyChanged(src, dst, first, second, "k"));
        assertEquals(first, second, "kept entries carry over");
        // Editing only the copy is enough to copy again, restoring abc.
        Files.writeString(dst, "edited copy");
        assertTrue(PreviewFiles.copyChanged(src, dst, second, third, "k"));
        assertEquals("abc", Files.readString(dst));
        // Copying a file onto itself throws.
        assertThrows(IOException.class, () -> PreviewFiles.copyChanged(src, src, first, third, "k"));
    }

    @Test
    void warmReadsTheNearestRegionsPreviewCopiesFirstWithinTheBudget(@TempDir Path game) throws Exception {
        // Twenty-one regions on row z 0: r.0.0 to r.19.0 hold 10 bytes each and r.20.0 holds 1000;
        // notes.mca does not follow the r.x.z pattern and is never counted below.
        Path region = Files.createDirectories(game.resolve("saves/W/" + PreviewFiles.OVERWORLD + "/region"));
        for (int i = 0; i <= 20; i++) Files.write(region.resolve("r." + i + ".0.mca"), new byte[i == 20 ? 1000 : 10]);
        Files.write(region.resolve("notes.mca"), new byte[5000]);
        Files.createDirectories(game.resolve("saves/Empty"));
        // null, the preview's own id, a path escaping saves, a missing world and a world with no
        // regions each warm 0 bytes.
        for (String id : new String[]{null, "livingmenu_preview", "../W", "Missing", "Empty"})
            assertEquals(0, PreviewPreload.warm(game, id, 0, 0, 1 << 20), id);
        // A zero budget reads nothing.
        assertEquals(0, PreviewPreload.warm(game, "W", 0, 0, 0));
        // From block (0, 0) the 20 nearest are r.0 to r.19 at 10 bytes each, 200 in all; r.20 is
        // left out.
        assertEquals(200, PreviewPreload.warm(game, "W", 0, 0, 1 << 20), "the 20 nearest regions");
        // From block x 10240, inside region 20: r.20 (1000) plus r.1 to r.19 (190) make 1190, and
        // r.0 is now the farthest and dropped.
        assertEquals(1190, PreviewPreload.warm(game, "W", 20 * 512, 0, 1 << 20));
        // A 150-byte budget stops the read at 150, fifteen of the 10-byte files.
        assertEquals(150, PreviewPreload.warm(game, "W", 0, 0, 150));

        Path pv = game.resolve("saves/livingmenu_preview");
        Files.createDirectories(pv.resolve("dimensions/minecraft/overworld/region"));
        Files.write(pv.resolve("dimensions/minecraft/overworld/region/r.0.0.mca"), new byte[200]);
        PreviewFiles.markOwned(pv);
        // Marked as owned but ready for world V, so warming W ignores it.
        Files.writeString(pv.resolve(".lm_ready"), "V|incremental-v4-mc26");
        assertEquals(200, PreviewPreload.warm(game, "W", 0, 0, 1 << 20), "another world's copy is skipped");
        Files.writeString(pv.resolve(".lm_ready"), "W|incremental-v4-mc26");
        // Once the marker names W, its 200-byte region copy counts too, giving 200 + 200.
        assertEquals(400, PreviewPreload.warm(game, "W", 0, 0, 1 << 20));
    }
}
