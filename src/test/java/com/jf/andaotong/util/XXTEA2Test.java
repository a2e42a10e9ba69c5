package com.jf.andaotong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The wire format the old backend deciphers: UTF-8, zero-padded LE words (2 at least), XXTEA, upper hex. */
public class XXTEA2Test {

    @Test
    public void encryptedTextDeciphersWithStandardXxteaAndTheProtocolKey() {
        String text = "游客13800000000";
        String hex = XXTEA2.Encrypt(text);
        assertTrue(hex, hex.matches("([0-9A-F]{8})+"));
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // Whole 4-byte words of UTF-8, two hex digits a byte: "游客13800000000" is 6 + 11 = 17
        // bytes, so 5 words and 40 digits.
        assertEquals((utf8.length + 3) / 4 * 8, hex.length());
        // The cipher text is whole 8-digit groups, so toInts gets a byte count that is a multiple
        // of 4.
        byte[] plain = toBytes(decrypt(toInts(hexToBytes(hex)), toInts(XXTEA2.KEY)));
        assertEquals(text, new String(plain, 0, utf8.length, StandardCharsets.UTF_8));
        // The bytes past the text are the zero padding of the last word.
        for (int i = utf8.length; i < plain.length; i++)
            assertEquals(0, plain[i]);
    }

    @Test
    public void shortTextIsPaddedToTwoWords() {
        String hex = XXTEA2.Encrypt("7");
        // "7" is one byte, but the format needs at least two words: 8 bytes, 16 hex digits.
        assertEquals(16, hex.length());
        byte[] plain = toBytes(decrypt(toInts(hexToBytes(hex)), toInts(XXTEA2.KEY)));
        assertEquals('7', plain[0]);
        for (int i = 1; i < 8; i++)
            assertEquals(0, plain[i]);
    }

    // the reference XXTEA decipher (corrected Block TEA)
    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length, y = v[0], z, e, p, delta = 0x9E3779B9;
        // 6 + 52/n rounds, e.g. 32 for n = 2; the product wraps in int, and sum reaches 0 after
        // subtracting delta once per round.
        int sum = (6 + 52 / n) * delta;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n - 1; p >= 0; p--) {
                // For p = 0 the neighbour wraps round to v[n - 1].
                z = v[(p + n - 1) % n];
                y = v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
            sum -= delta;
        }
        return v;
    }

    private static int[] toInts(byte[] b) {
        int[] r = new int[b.length / 4];
        for (int i = 0; i < b.length; i++)
            r[i >>> 2] |= (b[i] & 0xFF) << ((i & 3) << 3);
        return r;
    }

    private static byte[] toBytes(int[] v) {
        byte[] r = new byte[v.length * 4];
        for (int i = 0; i < r.length; i++)
            r[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        return r;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] r = new byte[hex.length() / 2];
        for (int i = 0; i < r.length; i++)
            r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
