package com.ralretor.app.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 替身服务器用的PNG图片：图片路径的纯色占位图，和画着数字的图形验证码（不依赖AWT）。
 */
final class Png {

	/** 数字0-9的3x5点阵，逐行 */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
			"111101111001111" };

	private static final int SCALE = 6;

	/** 纯色图，颜色由 seed 决定 */
	static byte[] solid(int width, int height, int seed) {
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, 0x808080 | (seed & 0x7f7f7f));
		return encode(width, height, pixels);
	}

	/** 画出数字串 code 的验证码图 */
	static byte[] captcha(String code) {
		int width = (code.length() * 4 + 1) * SCALE;
		int height = 7 * SCALE;
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, 0xf0f0f0);
		Random random = new Random();
		for (int i = 0; i < pixels.length / 12; i++) {
			pixels[random.nextInt(pixels.length)] = random.nextInt(0xffffff);
		}
		for (int c = 0; c < code.length(); c++) {
			String glyph = DIGITS[code.charAt(c) - '0'];
			for (int bit = 0; bit < 15; bit++) {
				if (glyph.charAt(bit) == '1') {
					int x0 = (c * 4 + 1 + bit % 3) * SCALE;
					int y0 = (1 + bit / 3) * SCALE;
					for (int y = y0; y < y0 + SCALE; y++) {
						java.util.Arrays.fill(pixels, y * width + x0, y * width + x0 + SCALE, 0x203080);
					}
				}
			}
		}
		return encode(width, height, pixels);
	}

	/** RGB像素（0xRRGGBB）编成PNG */
	private static byte[] encode(int width, int height, int[] pixels) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					int p = pixels[y * width + x];
					deflater.write(new byte[] { (byte) (p >> 16), (byte) (p >> 8), (byte) p });
				}
			}
			deflater.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
