/*
 * Decodes compressed frames on one or two background threads while handing results back strictly
 * in submission order. Each `submit` starts a job at the tail of a queue capped at the worker
 * count. `take` waits on the head job alone, outside the queue's lock, then removes it. `close`
 * cancels every pending job and stops the threads, and results that finish after a cancel are
 * closed rather than handed out.
 */
package fr.cyleto.livingmenu.ui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * A tiny ordered JPEG pipeline. Complexity is constant: the number of threads and the number
 * of pending jobs never depend on the video duration, and submit/take are O(1).
 */
public final class MovieDecodeQueue<T extends AutoCloseable> implements AutoCloseable {
	private final ArrayDeque<Job<T>> pending = new ArrayDeque<>();
	private final int capacity;
	private final Function<byte[], T> decode;
	private final ExecutorService workers;
	private boolean closed;

	public MovieDecodeQueue(int workerCount, Function<byte[], T> decoder) {
		if (workerCount < 1 || workerCount > 2 || decoder == null)
			throw new IllegalArgumentException("Invalid movie decoder configuration");
		// The pending limit equals the worker count, so every queued job can be decoding at once.
		this.capacity = workerCount;
		this.decode = decoder;
		AtomicInteger names = new AtomicInteger();
		this.workers = Executors.newFixedThreadPool(workerCount, task -> {
			Thread thread = new Thread(task, "Living Menu JPEG " + names.incrementAndGet());
			// Daemon threads at slightly lowered priority, so decoding does not keep the JVM
			// alive.
			thread.setDaemon(true);
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		});
	}

	public synchronized boolean full() { return this.pending.size() == this.capacity; }
	public synchronized boolean empty() { return this.pending.isEmpty(); }

	public synchronized boolean submit(long sequence, byte[] jpeg) {
		if (this.closed) return false;
		// Callers must check `full()` first. Submitting past capacity is a usage error, not a
		// wait.
		if (this.pending.size() == this.capacity) throw new IllegalStateException("Movie decode pipeline is full");
		Job<T> job = new Job<>(sequence, jpeg, this.decode);
		this.pending.addLast(job);
		this.workers.execute(job);
		return true;
	}

	/** Blocks until the oldest submitted JPEG is decoded, preserving sequential payload order. */
	public MovieBuffer.Frame<T> take() throws InterruptedException, IOException {
		Job<T> job;
		// Only the head is read under the lock. The wait happens on the job itself, so `submit`
		// and `close` are not blocked meanwhile.
		synchronized (this) {
			if (this.closed || this.pending.isEmpty()) return null;
			job = this.pending.peekFirst();
		}
		T image;
		try {
			image = job.take();
		} catch (IOException failure) {
			// A failed frame leaves the head, so later takes reach the next frames.
			synchronized (this) { if (this.pending.peekFirst() == job) this.pending.removeFirst(); }
			throw failure;
		}
		synchronized (this) {
			// Compared by identity because `close` may already have emptied the queue while this
			// thread waited.
			if (this.pending.peekFirst() == job) this.pending.removeFirst();
			if (this.closed) {
				dispose(image);
				return null;
			}
			// Null results only arise when the job was cancelled. A missing image from the decoder
			// is reported in `Job.take` as an error instead.
			return image == null ? null : new MovieBuffer.Frame<>(job.sequence, image);
		}
	}

	@Override
	public synchronized void close() {
		// A second close does nothing.
		if (this.closed) return;
		this.closed = true;
		while (!this.pending.isEmpty()) this.pending.removeFirst().close();
		this.workers.shutdownNow();
	}

	/**
	 * One decode task whose monitor guards the hand-over of its result between a worker and the
	 * consumer. `closed` marks it as either cancelled or already taken.
	 */
	private static final class Job<T extends AutoCloseable> implements Runnable {
		private final long sequence;
		private final Function<byte[], T> decode;
		private byte[] input;
		private T result;
		private Throwable error;
		private boolean finished;
		private boolean closed;

		private Job(long sequence, byte[] jpeg, Function<byte[], T> decoder) {
			this.sequence = sequence;
			this.input = jpeg;
			this.decode = decoder;
		}

		@Override public void run() {
			byte[] jpeg;
			T image = null;
			Throwable failure = null;
			synchronized (this) {
				if (this.closed) return;
				jpeg = this.input;
				// The input reference is cleared before decoding, so the array is not kept by the
				// job once it is done.
				this.input = null;
			}
			try {
				image = this.decode.apply(jpeg);
			} catch (Throwable throwable) {
				failure = throwable;
			}
			synchronized (this) {
				// A job cancelled during decoding closes its own result, since no one will take
				// it.
				if (this.closed) dispose(image);
				else {
					this.result = image;
					this.error = failure;
				}
				this.finished = true;
				notifyAll();
			}
		}

		private synchronized T take() throws InterruptedException, IOException {
			while (!this.finished && !this.closed) wait();
			if (this.closed) return null;
			// An I/O failure wrapped by the decoder is rethrown as its original `IOException`. Any
			// other failure is wrapped.
			if (this.error instanceof UncheckedIOException wrapped) throw wrapped.getCause();
			if (this.error != null) throw new IOException("Boot movie JPEG worker failed", this.error);
			if (this.result == null) throw new IOException("Boot movie JPEG worker returned no image");
			T image = this.result;
			this.result = null;
			// Marking the job closed after hand-off stops a later `close` from disposing of an
			// image the caller now owns.
			this.closed = true;
			return image;
		}

		private synchronized void close() {
			this.closed = true;
			this.input = null;
			// Disposes of a finished but untaken result. `dispose` skips null.
			dispose(this.result);
			this.result = null;
			notifyAll();
		}
	}

	private static void dispose(AutoCloseable image) {
		if (image != null) try { image.close(); } catch (Exception ignored) {}
	}
}
