// Stand-in for Minecraft's resource pack repository: "vanilla" plus the packs found in the resourcepacks folder.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    private final Path directory;
    private final List<String> available = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path directory) {
        this.directory = directory;
        reload();
    }

    /** Rescans the folder: a directory with pack.mcmeta or a .zip file is a pack. */
    public void reload() {
        available.clear();
        available.add("vanilla");
        if (Files.isDirectory(directory)) {
            try (Stream<Path> files = Files.list(directory)) {
                files.filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta")) || p.toString().endsWith(".zip"))
                        .map(p -> "file/" + p.getFileName()).sorted().forEach(available::add);
            } catch (IOException ignored) {
                // an unreadable folder offers no packs
            }
        }
        selected.retainAll(available);
        if (!selected.contains("vanilla")) selected.addFirst("vanilla");
    }

    public Collection<String> getAvailableIds() { return List.copyOf(available); }
    public Collection<String> getSelectedIds() { return List.copyOf(selected); }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::contains).distinct().forEach(selected::add);
        if (!selected.contains("vanilla")) selected.addFirst("vanilla");
    }
}
