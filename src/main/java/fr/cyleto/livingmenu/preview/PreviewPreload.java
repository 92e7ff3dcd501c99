/*
 * Reads and discards the bytes of up to 20 overworld region files of a save, the ones nearest a
 * given point, and returns how many bytes it read. It stops at the byte budget, after 1.5 seconds
 * or when the thread is interrupted. When the preview snapshot's ready marker names this same
 * source level and snapshot version, the preview's copies of those regions are read first, then
 * the source files. Nothing is written.
 */
package fr.cyleto.livingmenu.preview;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Best-effort zone pages per opening. It never modifies a world. */
public final class PreviewPreload {
    private PreviewPreload() {}

    public static long warm(Path gameDirectory, String sourceLevelId, double centerX, double centerZ, long maxBytes) throws IOException {
        // Returns 0 without touching the disk when there is no level id, no budget, or the level
        // asked for is the preview itself.
        if (sourceLevelId == null || maxBytes <= 0 || sourceLevelId.equals(PreviewWorld.ID)) return 0;
        Path saves = gameDirectory.toAbsolutePath().normalize().resolve("saves");
        Path sourceLevel = saves.resolve(sourceLevelId).normalize();
        // The level must be a direct child of saves, so an id that normalizes elsewhere, such as
        // "../x", is rejected.
        if (!saves.equals(sourceLevel.getParent()) || !PreviewFiles.isUnlinked(saves, sourceLevel) || !Files.isDirectory(sourceLevel)) return 0;
        Path sourceRegion = sourceLevel.resolve(PreviewFiles.OVERWORLD).resolve("region");
        if (!PreviewFiles.isUnlinked(saves, sourceRegion) || !Files.isDirectory(sourceRegion)) return 0;
        List<Path> orderedSources;
        try (Stream<Path> entries = Files.list(sourceRegion)) {
            orderedSources = entries
                    .filter(path -> path.getFileName().toString().matches("r\\.-?\\d+\\.-?\\d+\\.mca"))
                    .filter(path -> !Files.isSymbolicLink(path) && Files.isRegularFile(path))
                    .sorted(Comparator.comparingDouble(region -> distance(region, centerX, centerZ)))
                    .limit(20)
                    .toList();
        }
        List<Path> warmed = new ArrayList<>();
        Path preview = saves.resolve(PreviewWorld.ID);
        Path marker = preview.resolve(".lm_ready");
        // The marker must hold exactly "levelId|SNAPSHOT_VERSION", the stamp PreviewWorld.prepare
        // writes. A snapshot of another world or version is therefore not read.
        if (!Files.isSymbolicLink(preview) && PreviewFiles.isOwnedSnapshot(preview) && Files.isRegularFile(marker) && PreviewFiles.isUnlinked(saves, marker)
                && Files.readString(marker).trim().equals(sourceLevelId + "|" + PreviewFiles.SNAPSHOT_VERSION)) {
            for (Path source : orderedSources) {
                Path region = preview.resolve(PreviewFiles.OVERWORLD).resolve("region").resolve(source.getFileName());
                if (PreviewFiles.isUnlinked(saves, region) && Files.isRegularFile(region)) warmed.add(region);
            }
        }
        // Source files follow the preview copies, so the budget is spent on the preview first and
        // may run out before any source file is read.
        warmed.addAll(orderedSources);
        long remaining = maxBytes, total = 0;
        byte[] buffer = new byte[64 * 1024];
        long deadline = System.nanoTime() + 1_500_000_000L;
        for (Path source : warmed) {
            if (remaining <= 0 || Thread.currentThread().isInterrupted() || System.nanoTime() >= deadline) break;
            try (InputStream input = Files.newInputStream(source)) {
                while (remaining > 0 && !Thread.currentThread().isInterrupted() && System.nanoTime() < deadline) {
                    // Each read is capped at the remaining budget, so total never exceeds
                    // maxBytes.
                    int read = input.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (read < 0) break;
                    remaining -= read;
                    total += read;
                }
            }
        }
        return total;
    }

    /**
     * Gives the squared distance from the point to the centre of a 512-block region. For example,
     * r.1.-1.mca seen from (0, 0) gives 768² + 256² = 655360. Indices that overflow an int return
     * infinity and sort last.
     */
    private static double distance(Path region, double centerX, double centerZ) {
        String[] parts = region.getFileName().toString().split("\\.");
        try {
            double x = Integer.parseInt(parts[1]) * 512D + 256D - centerX;
            double z = Integer.parseInt(parts[2]) * 512D + 256D - centerZ;
            return x * x + z * z;
        } catch (NumberFormatException ignored) {
            return Double.POSITIVE_INFINITY;
        }
    }
}
