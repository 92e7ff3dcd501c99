package fr.cyleto.livingmenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the game's start in its own process on a game directory, feeding console lines; returns what it printed. */
public final class GameRun {
    private GameRun() {}

    public static String play(Path gameDir, String... lines) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        List<String> cmd = new ArrayList<>(List.of(java, "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        // Log levels asked of the test JVM (e.g. -Dorg.slf4j.simpleLogger.log.livingmenu=debug) reach the game too.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("org.slf4j.simpleLogger."))
                .forEach(k -> cmd.add(1, "-D" + k + "=" + System.getProperty(k)));
        Path out = Files.createTempFile("game", ".log");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        p.getOutputStream().write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        String log = Files.readString(out);
        Files.delete(out);
        if (p.exitValue() != 0) throw new AssertionError("exit " + p.exitValue() + File.separator + log);
        return log;
    }

    /** The class names of the screens opened, in order, from the lines printed at each screen change. */
    public static List<String> screens(String log) {
        return log.lines().filter(l -> l.startsWith("Screen: ") && !l.matches(".*\" \\d+x\\d+"))
                .map(l -> l.substring(8).split(" ")[0]).toList();
    }
}
