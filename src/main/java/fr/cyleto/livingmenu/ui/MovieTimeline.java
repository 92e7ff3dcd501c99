/*
 * Keeps a movie's playback clock in nanoseconds and decides which frame is due, when to give up
 * and when to stop. The caller creates it with the request time and calls start once the frame
 * rate and frame count are known. After that it calls updateFromBuffer or update on each render,
 * and presented each time a frame is shown; these calls share target, lastPresented and startedAt.
 * Playback fails if the producer is unhealthy, if start does not arrive within three seconds, or
 * if a due frame stays unshown for three seconds.
 */
package fr.cyleto.livingmenu.ui;

import java.util.function.Consumer;

public final class MovieTimeline {
private static final long SECOND = 1_000_000_000L;

private static final long TIMEOUT = 3L * SECOND;
private final long requestedAt;
private long startedAt, presentedAt, lastRenderAt, lastPresented = -1, target, stopFrame = -1;
private int fps, count;
private boolean started, released, failed;

public MovieTimeline(long now) { requestedAt = now; }

public void start(long now, int frameRate, int frameCount) {
if (started || released) return;
if (frameRate < 1 || frameCount < 1) throw new IllegalArgumentException("Invalid movie timing");
fps = frameRate;
count = frameCount;
startedAt = presentedAt = lastRenderAt = now;
started = true;
}

public void presented(long now, long movieFrame) {
if (!started || movieFrame <= lastPresented) return;
lastPresented = movieFrame;
presentedAt = now;
}

public <T extends AutoCloseable> boolean updateFromBuffer(long now,
boolean streamFinished, boolean producerHealthy,
MovieBuffer<T> frames,
Consumer<MovieBuffer.Frame<T>> presenter) {
if (released || !producerHealthy) return update(now, streamFinished, producerHealthy);
if (started) {
long elapsed = Math.max(0L, now - lastRenderAt);
// A gap longer than two frame intervals counts as a stall, and the clock moves forward by the
// excess so playback resumes instead of jumping: at 30 fps the limit is 66,666,667 ns, and a 500
// ms stall moves startedAt by about 433 ms.
long maximumExpectedElapsed = Math.ceilDiv(2L * SECOND, fps);
if (elapsed > maximumExpectedElapsed)
startedAt += elapsed - maximumExpectedElapsed;
lastRenderAt = Math.max(lastRenderAt, now);
}
prepareFrame(now, streamFinished);
var frame = frames.takeLatest(target);
if (frame != null) {
presenter.accept(frame);
} else if (started && target > lastPresented) {
// No frame is buffered for the target, so the clock rewinds until the frame after the last one
// shown is due now: with lastPresented 9 at 30 fps, nextTimestamp is 333,333,334 ns, which yields
// 10 elapsed frames.
long restartFrame = lastPresented + 1;
long nextTimestamp = (restartFrame * SECOND + fps - 1) / fps;
startedAt = now - nextTimestamp;
}
return update(now, streamFinished, producerHealthy);
}

public boolean update(long now, boolean sourceFinished, boolean producerHealthy) {
if (released) return false;
if (!producerHealthy || (!started && now - requestedAt > TIMEOUT)) {
released = true;
failed = true;
return false;
}
if (!started) return true;
long elapsedFrames = prepareFrame(now, sourceFinished);
if (target > lastPresented && now - presentedAt > TIMEOUT) {
released = true;
failed = true;
return false;
}
if (stopFrame >= 0 && elapsedFrames >= stopFrame && lastPresented >= stopFrame - 1) {
released = true;
return false;
}
return true;
}

private long prepareFrame(long now, boolean sourceFinished) {
if (!started) return 0L;
long elapsedFrames = Math.max(0L, now - startedAt) * fps / SECOND;
if (sourceFinished && stopFrame < 0)
stopFrame = Math.max(1L, lastPresented / count + 1) * count;
target = stopFrame < 0 ? elapsedFrames : Math.min(elapsedFrames, stopFrame - 1);
return elapsedFrames;
}

public long targetFrame() { return target; }
public boolean released() { return released; }
public boolean failed() { return failed; }
public boolean started() { return started; }

public double seconds(long now) {
if (!started) return 0;
double elapsed = Math.max(0L, now - startedAt) / (double) SECOND;
double duration = count / (double) fps;
return stopFrame >= 0 && elapsed >= stopFrame / (double) fps ? duration : elapsed % duration;
}

public double durationSeconds() { return started ? count / (double) fps : 0D; }
public boolean looping() { return started && stopFrame < 0; }
}
