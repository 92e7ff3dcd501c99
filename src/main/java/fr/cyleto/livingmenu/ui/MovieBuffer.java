/*
 * A fixed-capacity hand-off between a producer that adds decoded frames in order and a consumer
 * that picks the one to show. `put` blocks while full, and `takeLatest` frees room and wakes it.
 * Every image passed in is closed here unless it is returned to the caller, including on close or
 * interruption.
 */
package fr.cyleto.livingmenu.ui;

import java.util.ArrayDeque;

/** Bounded buffer of decoded movie frames, ordered by sequence. */
public final class MovieBuffer<T extends AutoCloseable> implements AutoCloseable {
	public record Frame<T>(long sequence, T image) {}

	private final ArrayDeque<Frame<T>> frames = new ArrayDeque<>();
	private final int capacity;
	private boolean closed;

	public MovieBuffer(int capacity) {
		if (capacity < 1) throw new IllegalArgumentException("Invalid movie buffer capacity");
		this.capacity = capacity;
	}

	/**
	 * True once at least `count` frames are buffered, for example to hold playback until enough
	 * frames are ready.
	 */
	public synchronized boolean ready(int count) { return this.frames.size() >= count; }

	/**
	 * Ownership of `image` passes here in every case. If the buffer is closed, or the wait is
	 * interrupted, the image is closed before returning false or rethrowing.
	 */
	public synchronized boolean put(long sequence, T image) throws InterruptedException {
		try {
			while (!this.closed && this.frames.size() == this.capacity) wait();
			if (this.closed) {
				dispose(image);
				return false;
			}
			this.frames.addLast(new Frame<>(sequence, image));
			return true;
		} catch (InterruptedException e) {
			dispose(image);
			throw e;
		}
	}

	/** Returns the newest frame whose sequence is not after the target; older ones are discarded. */
	public synchronized Frame<T> takeLatest(long targetSequence) {
		Frame<T> selected = null;
		// Frames are assumed to arrive in increasing sequence, so the scan stops at the first one
		// past the target. The caller owns the returned frame, which is null when none is due yet.
		while (!this.frames.isEmpty() && this.frames.peekFirst().sequence() <= targetSequence) {
			if (selected != null) dispose(selected.image());
			selected = this.frames.removeFirst();
		}
		// Wakes producers blocked in `put`, since frames may have been removed.
		notifyAll();
		return selected;
	}

	@Override public synchronized void close() {
		// Setting `closed` and waking waiters makes any blocked `put` close its image and return
		// false.
		this.closed = true;
		while (!this.frames.isEmpty()) dispose(this.frames.removeFirst().image());
		notifyAll();
	}

	private static void dispose(AutoCloseable image) {
		try { image.close(); } catch (Exception ignored) {}
	}
}
