/*
 * Reads a stream made of a 20-byte header (magic, width, height, fps, frame count) followed by
 * frames, each a 4-byte length and then JPEG bytes. The constructor reads and checks the header,
 * so it must succeed before `readFrame` is called. `readFrame` then returns exactly `count`
 * payloads and null after.
 */
package fr.cyleto.livingmenu.ui;

import java.io.DataInputStream;
import java.io.IOException;

/** Bounded binary movie stream: one header, then length-prefixed JPEG payloads. */
public final class MovieFormat {
	/**
	 * Four ASCII characters packed big-endian into one int, compared with the stream's first int.
	 */
	public static final int MAGIC = 'L' << 24 | 'M' << 16 | 'C' << 8 | '1';
	private static final int MAX_FRAME_BYTES = 2 * 1024 * 1024;

	private final DataInputStream input;
	private final int width, height, fps, count;
	private int read;

	public MovieFormat(DataInputStream input) throws IOException {
		this.input = input;
		if (input.readInt() != MAGIC) throw new IOException("Unsupported boot movie format");
		this.width = input.readInt();
		this.height = input.readInt();
		this.fps = input.readInt();
		this.count = input.readInt();
		// Each side and the total area are capped at 1920×1080, so a portrait 1080×1920 is
		// rejected by the width check.
		if (this.width < 1 || this.height < 1 || this.width > 1920 || this.height > 1080
				|| (long) this.width * this.height > 1920L * 1080L)
			throw new IOException("Invalid boot movie dimensions");
		// The frame count is capped at 120 seconds of frames. Example: at 30 fps at most 3600
		// frames.
		if (this.fps < 1 || this.fps > 60 || this.count < 1 || this.count > this.fps * 120)
			throw new IOException("Invalid boot movie timing");
	}

	/** Next JPEG payload, or null when every promised frame has been consumed. */
	public byte[] readFrame() throws IOException {
		if (this.read == this.count) return null;
		int length = this.input.readInt();
		// Frame lengths are checked before allocation, so a corrupt length cannot request more
		// than 2 MiB.
		if (length < 1 || length > MAX_FRAME_BYTES) throw new IOException("Invalid boot movie frame length");
		byte[] jpeg = new byte[length];
		// `readFully` throws `EOFException` if the stream ends inside a frame, and `read` is not
		// advanced then.
		this.input.readFully(jpeg);
		this.read++;
		return jpeg;
	}

	public int width() { return this.width; }
	public int height() { return this.height; }
	public int fps() { return this.fps; }
	public int count() { return this.count; }
}
