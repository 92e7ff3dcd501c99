// Stand-in for Fabric Loader's launcher: boots Mixin over the class path and calls the mods' client entrypoints.
package net.fabricmc.loader.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final Logger LOG = LoggerFactory.getLogger("FabricLoader");
    private static final List<String> MIXIN_ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> CLIENT_ENTRYPOINTS = new ArrayList<>();
    private static final Set<String> MIXINS = new TreeSet<>();
    private static Path gameDir;
    private static TransformingClassLoader loader;

    private Launcher() {
    }

    public static synchronized ClassLoader boot(Path dir) {
        if (loader != null) throw new IllegalStateException("Loader already booted");
        try {
            gameDir = Files.createDirectories(dir.toAbsolutePath().normalize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loader = new TransformingClassLoader(classPath(), Launcher.class.getClassLoader());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Mods are taken in class-path order, and no declared dependency or version is checked,
        // unlike Fabric Loader, which resolves dependencies and refuses to start when one is
        // missing.
        for (JsonObject mod : readMods()) {
            // A mixins entry that is an object is read only for its config name, and its
            // environment key is ignored, whereas Fabric Loader skips configs meant for the other
            // side.
            for (JsonElement e : array(mod, "mixins")) addMixinConfig(value(e, "config"), mod.get("id").getAsString());
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null) for (JsonElement e : array(entrypoints, "client")) CLIENT_ENTRYPOINTS.add(value(e, "value"));
            LOG.info("Loading mod {} {}", mod.get("id").getAsString(), mod.get("version").getAsString());
        }
        LoaderMixinService service = (LoaderMixinService) MixinService.getService();
        loader.setTransformer(service.transformerFactory().createTransformer());
        MixinExtrasBootstrap.init();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        applyMixins();
        return loader;
    }

    /** Loads every mixin target now, so that a mixin that cannot apply stops the start instead of a later load. */
    private static void applyMixins() {
        try {
            // Fabric Loader has no such startup pass: it applies mixins as each target class
            // loads.
            Set<Config> configs = new HashSet<>(Mixins.getConfigs());
            Class.forName("net.fabricmc.loader.api.FabricLoader", false, loader); // the first transform prepares the configs
            Set<String> targets = new TreeSet<>();
            for (Config config : configs) targets.addAll(config.getConfig().getTargets());
            for (String target : targets) Class.forName(target, false, loader);
            // Mixin records an applied mixin in the mixin's own ClassInfo.
            Set<String> missing = new TreeSet<>(MIXINS);
            missing.removeIf(m -> !Mixins.getMixinsForClass(m.replace('.', '/')).isEmpty());
            if (!missing.isEmpty()) mixinError("Mixins not applied: {}", missing);
            if (!MIXIN_ERRORS.isEmpty()) throw new IllegalStateException("Mixin failed: " + String.join("; ", MIXIN_ERRORS));
            LOG.info("Mixin: {} configs, all {} mixins applied to {} classes", configs.size(), MIXINS.size(), targets.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mixin target missing: " + e.getMessage(), e);
        }
    }

    /** Registers a mixin config and keeps the names of its mixins for this side, to check that each one applied. */
    private static void addMixinConfig(String name, String modId) {
        Mixins.addConfiguration(name);
        for (Config c : Mixins.getConfigs()) {
            if (!c.getName().equals(name)) continue;
            c.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            c.getConfig().decorate(FabricUtil.KEY_COMPATIBILITY, FabricUtil.COMPATIBILITY_LATEST);
        }
        try (Reader r = new InputStreamReader(loader.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(r).getAsJsonObject();
            for (String key : List.of("mixins", "client")) {
                for (JsonElement e : array(config, key)) MIXINS.add(config.get("package").getAsString() + "." + e.getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void invokeClientEntrypoints() {
        for (String name : CLIENT_ENTRYPOINTS) {
            try {
                // Only a plain class name with a public no-argument constructor works here. Fabric
                // Loader's default adapter also accepts Class::member references, but here such a
                // name reaches Class.forName and fails as a class that cannot be created.
                Object entrypoint = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
                entrypoint.getClass().getMethod("onInitializeClient").invoke(entrypoint);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Entrypoint " + name + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Entrypoint " + name + " cannot be created", e);
            }
        }
    }

    public static Path gameDir() {
        if (gameDir == null) throw new IllegalStateException("Loader not booted");
        return gameDir;
    }

    static TransformingClassLoader loader() {
        if (loader == null) throw new IllegalStateException("Loader not booted");
        return loader;
    }

    static void mixinError(String message, Object... params) {
        MIXIN_ERRORS.add(MessageFormatter.arrayFormat(message, params).getMessage());
    }

    private static URL[] classPath() {
        return Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(p -> !p.isEmpty())
                .map(p -> {
                    try {
                        return Path.of(p).toUri().toURL();
                    } catch (MalformedURLException e) {
                        throw new IllegalArgumentException(p, e);
                    }
                }).toArray(URL[]::new);
    }

    private static List<JsonObject> readMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.findResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static Iterable<JsonElement> array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : List.of();
    }

    private static String value(JsonElement e, String key) {
        return e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString();
    }
}
