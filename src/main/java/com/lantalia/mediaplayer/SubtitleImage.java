/*
 * Decodes one bitmap subtitle frame from a byte buffer. parseFrame reads five decimal fields
 * separated by byte 64: x, y, width, height and palette size. A palette of four-byte entries
 * follows, then one palette-index byte per pixel, which decodeBitmap turns row by row into an ARGB
 * bitmap.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class SubtitleImage {
	Bitmap bitmap = null;
	public int x = 0;
	public int y = 0;
	final VobSubtitleFrame frame;
	int width = 0;
	int height = 0;
	int paletteSize = 0;
	int[] palette = null;
	
	public SubtitleImage(VobSubtitleFrame frame) {
		this.frame = frame;
	}

	private void decodeBitmap(byte[] buffer, int imageOffset) {
		int w = this.width;
		int h = this.height;
		// Pixels are stored row-major: the pixel in column i of row l sits at w*l+i.
		int[] pixelData = new int[w * h];
		int offset = imageOffset;
		for (int l = 0; l < h; l++) {
			for (int i = 0; i < w; i++) {
				int idx = buffer[offset] & 0xFF;
				// Each byte indexes the palette, so an index at or above paletteSize throws.
				pixelData[w*l+i] = this.palette[idx];
				offset++;
			}
		}
		this.bitmap = Bitmap.createBitmap(pixelData, w, h, Bitmap.Config.ARGB_8888);
	}

	public final int parseFrame(byte[] buffer, int offset) {
		String x1 = "";
		String y1 = "";
		String w1 = "";
		String h1 = "";
		String p1 = "";
		
		int i = offset;
		// The loop has no bound check, so the buffer must contain a 64 byte here or the read
		// throws ArrayIndexOutOfBoundsException.
		for (; ; i++) {
			if (buffer[i] == 64)
				break;
			// Each byte minus 48 is appended as decimal text; for example, bytes 49, 50 and then
			// 64 give "12", so x = 12. An empty field throws NumberFormatException.
			x1 += buffer[i] - 48;
		}
		this.x = Integer.parseInt(x1);
		
		for (++i; ; ++i) {
			if (buffer[i] == 64)
				break;
			y1 += buffer[i] - 48;
		}
		this.y = Integer.parseInt(y1);
		
		for (++i; ; ++i) {
			if (buffer[i] == 64)
				break;
			w1 += buffer[i] - 48;
		}
		this.width = Integer.parseInt(w1);
		
		for (++i; ; ++i) {
			if (buffer[i] == 64)
				break;
			h1 += buffer[i] - 48;
		}
		this.height = Integer.parseInt(h1);
		
		for (++i; ; ++i) {
			if (buffer[i] == 64)
				break;
			p1 += buffer[i] - 48;
		}
		this.paletteSize = Integer.parseInt(p1);
		
		this.palette = new int[this.paletteSize];
		for (int j = 0; j < this.paletteSize; j++) {
			// Entries are stored blue, green, red, alpha; the pre-increment starts reading at the
			// byte after the fifth separator.
			int blue = buffer[++i] & 0xFF;
			int green = buffer[++i] & 0xFF;
			int red = buffer[++i] & 0xFF;
			int alpha = buffer[++i] & 0xFF;
			this.palette[j] = Color.argb(alpha, red, green, blue);
		}
		
		// one byte after the palette is skipped before the pixel data
		i += 2;
		int imageOffset = i;
		decodeBitmap(buffer, imageOffset);
		// Returns the bytes consumed from offset. For example, with offset 0 and single-digit
		// fields with palette size 1, width 3 and height 4: header 10, palette 4, skipped byte 1
		// and pixels 12 give 27.
		return (i + this.width * this.height) - offset;
	}
}
