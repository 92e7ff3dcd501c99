// Stand-in for Fabric Loader's test launch: tests load through the transforming loader and meet the applied mixins.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * The JUnit Platform calls these once per launcher session. Opening boots a loader in a fresh
 * temporary directory and installs it as the current thread's context class loader, and closing
 * puts the previous loader back.
 */
public class LoaderSessionListener implements LauncherSessionListener {
    /**
     * Set when the session opens and restored when it closes; it stays null if no session has
     * opened.
     */
    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // The loader is booted before the old context loader is saved, so a failed boot leaves
            // the thread unchanged.
            ClassLoader loader = Launcher.boot(Files.createTempDirectory("livingmenu-test"));
            previous = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(loader);
        } catch (IOException e) {
            // The listener method declares no checked exceptions, so a failure to create the
            // directory is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
