/*
 * Holds one subtitle picture together with its start, current and end times, built in one of two
 * ways. The first constructor turns a w×h mask with one byte per pixel into a bitmap, where 0xff
 * becomes transparent and any other value becomes the text color. The second parses a record whose
 * header is three decimal numbers, followed by frames decoded by SubtitleImage. A single frame
 * becomes the bitmap directly, while several are drawn onto a 720×480 canvas at each frame's x and
 * y. recycle frees the bitmap.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class VobSubtitleFrame {

	public VobSubtitleFrame(int x, int y, int w, int h, int start, int cur, int end, int color, byte[] data) {
		this.w = w;
		this.h = h;
		this.start = start;
		this.cur = cur;
		this.end = end;
		this.textColor = color;
		useCustom = true;
		createBitMap(data);
	}

	public VobSubtitleFrame(boolean useCustom, int color, byte[] data) {
		this.useCustom = useCustom;
		this.textColor = color;
		parse(data);
	}

	private void createBitMap(byte[] subData) {
		// data must hold at least w*h bytes, read row by row; e.g. w=2, h=1 with data {0xff, 0x10}
		// gives a transparent pixel, then one in textColor.
		int[] pixels = new int[w * h];
		int pos = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = subData[pos++] & 0xff;
				if (pixel == 0xff) {
					pixels[y * w + x] = 0x00000000;
				} else {
					pixels[y * w + x] = textColor;
				}
			}
		}

		// create a bitmap
		if (w > 0 && h > 0) {
			this.bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} else {
			this.bitmap = null;
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public int getCur() {
		return cur;
	}

	public int getEnd() {
		return end;
	}

	public int getH() {
		return h;
	}

	public int getStart() {
		return start;
	}

	public int getW() {
		return w;
	}

	private void parse(byte[] subData) {
		int pos = 0;

		// header: three decimal numbers, each terminated by '@'
		int i = 0;
		String frameSizeSt = "";
		byte startDelimiter = 0x40;
		byte endDelimiter = 0x40;
		for (i = pos;; i++) {
			byte numStr = subData[i];
			if (numStr == startDelimiter) {
				break;
			}

			// Each byte is taken as an ASCII digit; e.g. the bytes "12@" build "12" and so give
			// 12.
			int num = numStr - 0x30;
			frameSizeSt = frameSizeSt + num;
		}
		i++;
		int frameSize = Integer.parseInt(frameSizeSt);

		String totalLengSt = "";
		for (;; i++) {
			byte numStr = subData[i];
			if (numStr == endDelimiter) {
				break;
			}

			int num = numStr - 0x30;
			totalLengSt = totalLengSt + num;
		}
		i++;
		int totalLeng = Integer.parseInt(totalLengSt);

		String offsetSt = "";
		for (;; i++) {
			byte numStr = subData[i];
			if (numStr == endDelimiter) {
				break;
			}

			int num = numStr - 0x30;
			offsetSt = offsetSt + num;
		}
		i++;
		int offset = Integer.parseInt(offsetSt);

		Bitmap frameBitmap = null;
		Canvas frameCanvas = null;
		if (frameSize > 1) {
			frameBitmap = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
			frameCanvas = new Canvas(frameBitmap);
		}
		for (int j = 0; j < frameSize; j++) {
			SubtitleImage subtitleImage = new SubtitleImage(this);
			// i advances by the byte count parseFrame returns, so the next frame starts right
			// after this one.
			int dataSize = subtitleImage.parseFrame(subData, i);
			Bitmap bg = subtitleImage.bitmap;

			i += dataSize;

			if (frameSize == 1) {
				this.bitmap = bg;
			} else {
				frameCanvas.drawBitmap(bg, subtitleImage.x, subtitleImage.y, null);
			}
		}

		if (frameSize > 1) {
			this.bitmap = frameBitmap;
		}
	}

	public void recycle() {
		if (this.bitmap != null) {
			this.bitmap.recycle();
		}

		this.bitmap = null;
	}

	private Bitmap bitmap;
	private int start, cur, end;
	private int w, h;
	private int textColor;
	private boolean useCustom;

	{
		// Runs before either constructor body, so values set in a constructor replace these
		// defaults.
		bitmap = null;
		w = 0;
		h = 0;
		start = 0;
		cur = 0;
		end = 0;
	}

}
