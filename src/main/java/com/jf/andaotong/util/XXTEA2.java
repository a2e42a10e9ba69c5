package com.jf.andaotong.util;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA cipher of the protocol: what the app sends to the old server (ids, passwords, device
 * ids) and the names of the audio files in the data packs. The text's UTF-8 bytes, padded with
 * zero bytes to whole 32-bit little-endian words (two at least), are enciphered with KEY and
 * written as upper-case hex. The server deciphers with the same key.
 */
public class XXTEA2 {
	/**
	 * The 16 key bytes become four little-endian key words; the server must use the same bytes, so
	 * changing them breaks every exchange with it.
	 */
	public static final byte[] KEY = { 'j', 'f', '.', 'q', 's', 'z', 'y', '.', 'p', 'r', 'o', 't', 'o', 'c', 'o', 'l' };
	private static final int DELTA = 0x9E3779B9;

	public static String Encrypt(String text) {
		if (text == null)
			return null;
		byte[] data;
		try {
			data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		// Padding example: "abc" is 3 bytes, so (3+3)/4 = 1 word, raised to 2. That gives 16 hex
		// digits, and an empty string gives the same length.
		int[] v = toInts(data, Math.max(2, (data.length + 3) / 4));
		int[] k = toInts(KEY, 4);
		int n = v.length;
		int z = v[n - 1], y, sum = 0, e, p;
		// Rounds fall as the data grows: 2 words give 6+26 = 32 rounds, and 3 words give 6+17 =
		// 23.
		for (int q = 6 + 52 / n; q > 0; q--) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				// The index wraps, so the last word is mixed with the first.
				y = v[(p + 1) % n];
				z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
			}
		}
		StringBuilder hex = new StringBuilder(n * 8);
		for (int word : v) {
			for (int i = 0; i < 4; i++)
				hex.append(String.format("%02X", (word >>> (8 * i)) & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Byte i lands in word i/4 at bit 8*(i%4), so bytes 01 02 make word 0x0201. The caller must
	 * pass at least ceil(length/4) words.
	 */
	private static int[] toInts(byte[] data, int words) {
		int[] result = new int[words];
		for (int i = 0; i < data.length; i++)
			result[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
		return result;
	}
}
