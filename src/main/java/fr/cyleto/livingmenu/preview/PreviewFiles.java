/*
 * Guards and fills a preview copy of world files. Path checks reject symbolic links and paths
 * outside a root. Marker files tell a folder this code owns from a foreign one, and markOwned
 * writes the marker that isOwnedSnapshot reads back. requireOwnedOrEmpty accepts only an absent
 * folder, an empty one, or an owned snapshot holding no links. copyChanged copies a file only when
 * its size-and-time stamp differs from the one recorded in a Properties map.
 */
package fr.cyleto.livingmenu.preview;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public final class PreviewFiles {
	public static final String OVERWORLD = "dimensions/minecraft/overworld";
	public static final String SNAPSHOT_VERSION = "incremental-v4-mc26";

	private PreviewFiles() {
	}

	/**
	 * True only if path lies inside root and neither path nor any ancestor down to root is a
	 * symbolic link.
	 */
	public static boolean isUnlinked(Path root, Path path) {
		root = root.toAbsolutePath().normalize();
		path = path.toAbsolutePath().normalize();
		if (!path.startsWith(root)) return false;
		for (Path current = path; current != null && current.startsWith(root); current = current.getParent()) {
			if (Files.isSymbolicLink(current)) return false;
		}
		return true;
	}

	public static void requireOwnedOrEmpty(Path destination) throws IOException {
		if (!Files.exists(destination)) return;
		if (Files.isSymbolicLink(destination) || !Files.isDirectory(destination)) throw new IOException("Invalid preview destination");
		// An owned snapshot may be reused only if nothing inside it is a link; any other existing
		// folder must be empty.
		if (isOwnedSnapshot(destination)) {
			try (var files = Files.walk(destination)) {
				if (files.anyMatch(Files::isSymbolicLink)) throw new IOException("Linked preview contents");
			}
			return;
		}
		try (var files = Files.list(destination)) {
			if (files.findAny().isPresent()) throw new IOException("Existing folder is not a Living Menu preview");
		}
	}

	public static boolean isOwnedSnapshot(Path destination) {
		if (Files.isSymbolicLink(destination)) return false;
		Path owner = destination.resolve(".lm_owned");
		Path legacy = destination.resolve(".lm_ready");
		try {
			// Either the current owner marker, or an older "name|version" ready marker
			return !Files.isSymbolicLink(owner) && Files.isRegularFile(owner) && "livingmenu-preview-v1".equals(Files.readString(owner).trim())
					|| !Files.isSymbolicLink(legacy) && Files.isRegularFile(legacy)
							&& Files.readString(legacy).trim().matches("[^/\\\\|\\r\\n]+\\|(\\d+|incremental-v\\d+(-mc\\d+)?)");
		} catch (IOException unreadable) {
			return false;
		}
	}

	public static void markOwned(Path destination) throws IOException {
		Files.writeString(destination.resolve(".lm_owned"), "livingmenu-preview-v1");
	}

	public static boolean copyChanged(Path source, Path destination, Properties previous, Properties next, String key) throws IOException {
		if (source.toAbsolutePath().normalize().equals(destination.toAbsolutePath().normalize())) throw new IOException("Preview source and destination must differ");
		String sourceStamp = fingerprint(source);
		if (Files.isRegularFile(destination)) {
			String stamp = sourceStamp + '|' + fingerprint(destination);
			// The stamp joins both fingerprints, e.g. "120:5000|120:5000". A match skips the copy
			// but still carries the entry into next, so next holds every key seen this run.
			if (stamp.equals(previous.getProperty(key))) {
				next.setProperty(key, stamp);
				return false;
			}
		}
		Files.createDirectories(destination.getParent());
		// COPY_ATTRIBUTES keeps the source's modification time where the file system allows it.
		Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		// The stamp is recorded only after a successful copy, so a failed copy leaves no entry for
		// this key.
		next.setProperty(key, sourceStamp + '|' + fingerprint(destination));
		return true;
	}

	// Size and modification time, used to detect changed files
	private static String fingerprint(Path file) throws IOException {
		return Files.size(file) + ":" + Files.getLastModifiedTime(file).toMillis();
	}
}
