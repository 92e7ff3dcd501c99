// Stand-in for Fabric Loader's class loader: child-first over the class path, every class through Mixin.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "sun.", "jdk.", "org.spongepowered.",
            "org.objectweb.asm.", "com.llamalad7.mixinextras.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "org.slf4j.", "net.fabricmc.loader.impl."};

    static {
        registerAsParallelCapable();
    }

    private volatile IMixinTransformer transformer;

    TransformingClassLoader(URL[] classPath, ClassLoader parent) {
        super("livingmenu-loader", classPath, parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) return super.loadClass(name, resolve);
                byte[] bytes = read(url);
                IMixinTransformer t = transformer;
                if (t != null) bytes = t.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length,
                        new ProtectionDomain(new CodeSource(url, (Certificate[]) null), null, this, null));
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The untransformed bytes of a class (JDK classes too), or null. */
    byte[] classBytes(String name) {
        URL url = getResource(name.replace('.', '/') + ".class");
        return url == null ? null : read(url);
    }

    private static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
