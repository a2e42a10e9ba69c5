// Stand-in for the app's backend: the XXTEA decoding of ids and passwords that the app sends through XXTEA2.Encrypt.
package server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * XXTEA (delta 0x9E3779B9, 6 + 52/n rounds) over little-endian 32-bit words with the 16-byte key
 * "jf.qszy.protocol"; the plain text is UTF-8 padded with zero bytes to a multiple of 4 (at least 8
 * bytes), the cipher text upper-case hex.
 */
final class Xxtea {
    private static final int DELTA = 0x9E3779B9;
    private static final int[] KEY = words("jf.qszy.protocol".getBytes(StandardCharsets.UTF_8));

    private Xxtea() { }

    /** Prints the cipher text of each argument, for requests made by hand. */
    public static void main(String[] args) {
        for (String a : args) System.out.println(encrypt(a));
    }

    static String encrypt(String plain) {
        byte[] b = plain.getBytes(StandardCharsets.UTF_8);
        int[] v = words(Arrays.copyOf(b, Math.max(8, (b.length + 3) / 4 * 4)));
        int n = v.length, sum = 0, z = v[n - 1];
        for (int rounds = 6 + 52 / n; rounds > 0; rounds--) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) z = v[p] += mx(sum, v[(p + 1) % n], z, p, e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : bytes(v)) hex.append(String.format("%02X", x));
        return hex.toString();
    }

    /** The plain text of a cipher text, or the value itself when it is no cipher text of a UTF-8 string. */
    static String decryptOrPlain(String s) {
        if (s.length() < 16 || s.length() % 8 != 0 || !s.matches("[0-9A-Fa-f]+")) return s;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        int[] v = words(b);
        int n = v.length, rounds = 6 + 52 / n, sum = rounds * DELTA, y = v[0];
        for (; rounds > 0; rounds--, sum -= DELTA) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) y = v[p] -= mx(sum, y, v[(p + n - 1) % n], p, e);
        }
        byte[] out = bytes(v);
        int len = out.length;
        while (len > 0 && out[len - 1] == 0) len--;
        try {
            String plain = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(out, 0, len)).toString();
            return plain.chars().anyMatch(c -> c < 0x20) ? s : plain;
        } catch (CharacterCodingException e) {
            return s;
        }
    }

    private static int mx(int sum, int y, int z, int p, int e) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (KEY[(p & 3) ^ e] ^ z));
    }

    private static int[] words(byte[] b) {
        int[] w = new int[b.length / 4];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(w);
        return w;
    }

    private static byte[] bytes(int[] w) {
        ByteBuffer b = ByteBuffer.allocate(w.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.asIntBuffer().put(w);
        return b.array();
    }
}
