package fr.cyleto.livingmenu.ui;

/** Fixed-step blackout clock. Each advance is capped so a lost frame or a long
 *  stall does not jump the transition, and the quit action runs only once. */
public final class ExitSequence {
    /**
     * 2.4 seconds in nanoseconds.
     */
    private static final long DURATION = 2_400_000_000L;

    private long lastFrame, elapsed;
    private boolean completed, cancelled;

    public ExitSequence(long now) { lastFrame = now; }

    public void frame(long now) {
        if (completed || cancelled) return;
        // Each frame adds between 0 and 50 ms. At least 48 frames are needed to finish, and a
        // backwards clock adds nothing.
        elapsed += Math.max(0L, Math.min(50_000_000L, now - lastFrame));
        lastFrame = now;
    }

    public double phase(long now) { return Math.min(1D, elapsed / (double) DURATION); }

    /** True exactly once, when the clock reaches its end and the sequence was not cancelled. */
    public boolean complete(long now, Runnable quit) {
        // Completion or cancellation freezes the clock and blocks any further quit.
        if (completed || cancelled || phase(now) < 1D) return false;
        completed = true;
        quit.run();
        return true;
    }

    public void cancel() { cancelled = true; }
}
