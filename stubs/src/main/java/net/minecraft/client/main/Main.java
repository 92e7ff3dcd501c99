// Stand-in for the game's launcher main class: boots the loader, then runs the game through it.
package net.minecraft.client.main;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;

import net.fabricmc.loader.impl.Launcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOG = LoggerFactory.getLogger("Main");

    public static void main(String[] args) {
        // Only --gameDir is read and a loader is booted; the game's main class takes many options
        // and starts the game itself.
        Path gameDir = Path.of(".");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
            else LOG.warn("Unknown argument {}", args[i]);
        }
        int code;
        try {
            ClassLoader loader = Launcher.boot(gameDir);
            Thread.currentThread().setContextClassLoader(loader);
            Object result = Class.forName("net.minecraft.client.Minecraft", true, loader)
                    .getMethod("run", Path.class, InputStream.class).invoke(null, Launcher.gameDir(), System.in);
            code = result instanceof Integer i ? i : 0;
        } catch (InvocationTargetException e) {
            LOG.error("The game crashed", e.getCause());
            code = 1;
        } catch (Throwable e) {
            LOG.error("The game could not start", e);
            code = 1;
        }
        System.exit(code);
    }
}
