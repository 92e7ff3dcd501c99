// Stand-in for Minecraft's resource reload in progress: runs one reload step per tick.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ReloadInstance {
    private final List<Runnable> steps;
    private final CompletableFuture<Void> done = new CompletableFuture<>();
    private int next;

    public ReloadInstance(List<Runnable> steps) {
        this.steps = List.copyOf(steps);
        if (this.steps.isEmpty()) done.complete(null);
    }

    /** Runs the next step; a failing step ends the reload exceptionally. */
    public void tick() {
        if (done.isDone()) return;
        try {
            steps.get(next++).run();
            if (next == steps.size()) done.complete(null);
        } catch (RuntimeException e) {
            done.completeExceptionally(e);
        }
    }

    public boolean isDone() { return done.isDone(); }
    public CompletableFuture<?> done() { return done; }
    public float getActualProgress() { return steps.isEmpty() ? 1f : (float) next / steps.size(); }
}
