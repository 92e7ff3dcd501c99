/*
 * Decodes one movie frame into a `NativeImage` through STB. The encoded bytes are copied to native
 * memory and the frame's size is checked against the expected width and height. It is then decoded
 * to RGBA, and the pixels are copied into a new image. All native buffers are freed whatever the
 * outcome, and the caller owns the returned image.
 */
package fr.cyleto.livingmenu.ui;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/** Decodes a boot movie JPEG into a NativeImage with STB. */
public final class MovieJpeg {
	private MovieJpeg() {}

	public static NativeImage decode(byte[] jpegBytes, int width, int height) throws IOException {
		// STB reads from native memory, so the bytes go into a manually freed buffer, which the
		// `finally` block releases.
		ByteBuffer encoded = MemoryUtil.memAlloc(jpegBytes.length);
		ByteBuffer decoded = null;
		try (MemoryStack stack = MemoryStack.stackPush()) {
			encoded.put(jpegBytes).flip();
			IntBuffer actualWidth = stack.mallocInt(1), actualHeight = stack.mallocInt(1), components = stack.mallocInt(1);
			// The header is checked first, so a frame whose size differs from the stream header is
			// rejected before the full decode.
			if (!STBImage.stbi_info_from_memory(encoded, actualWidth, actualHeight, components)
					|| actualWidth.get(0) != width || actualHeight.get(0) != height)
				throw new IOException("Boot movie JPEG dimensions differ from its header");
			// Asking for 4 components forces RGBA output whatever the JPEG stores, which matches
			// the 4-bytes-per-pixel copy below.
			decoded = STBImage.stbi_load_from_memory(encoded, actualWidth, actualHeight, components, 4);
			if (decoded == null) throw new IOException("Cannot decode boot movie JPEG: " + STBImage.stbi_failure_reason());
			NativeImage image = new NativeImage(width, height, false);
			try {
				// A raw copy of width × height × 4 bytes, for example 1920×1080×4 = 8,294,400
				// bytes. It relies on the image being created with this width and height and 4
				// bytes per pixel.
				MemoryUtil.memCopy(MemoryUtil.memAddress(decoded), image.getPointer(), (long) width * height * 4L);
				return image;
			} catch (Throwable copyError) {
				// Closed here because the image has not yet reached the caller, so nothing else
				// would free it.
				image.close();
				throw copyError;
			}
		} finally {
			if (decoded != null) STBImage.stbi_image_free(decoded);
			MemoryUtil.memFree(encoded);
		}
	}
}
