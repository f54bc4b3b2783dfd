/*
 * Encodes bytes to standard Base64 text and decodes it back. encode and encodeLength go through
 * encodeToBuilder, which turns each three input bytes into four alphabet characters, inserts CRLF
 * after every fifteen groups, and pads a one- or two-byte tail with '=' characters. decode goes
 * through decodeToStream and decodeInto, which skip whitespace between four-character groups, map
 * characters through decodeChar and stop at padding.
 */
package com.cylavel.mfm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] in) {
        return encodeLength(in, in.length);
    }

    public static String encodeLength(byte[] in, int length) {
        return encodeToBuilder(in, 0, length).toString();
    }

    public static StringBuilder encodeToBuilder(byte[] in, int iOff, int iLen) {
        // Capacity is a sizing guess from the whole array; the builder grows if the output of four
        // characters per three bytes exceeds it.
        StringBuilder out = new StringBuilder((in.length * 3) / 2);                 // Output buffer.
        int ip = iOff;                         // Input position
        // Last start position where a full three-byte group still fits: for iOff 0 and iLen 5, il
        // is 2, so only the group at 0 runs in the loop.
        int il = iLen - 3;
        int i0 = 0;                         // Groups written on the current line

        for (; ip <= il; i0++) {
            int i = ((in[ip] & 0xFF) << 16) | ((in[ip + 1] & 0xFF) << 8) | (in[ip + 2] & 0xFF);
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append(ALPHABET[(i >> 6) & 0x3f]);
            out.append(ALPHABET[i & 0x3f]);
            ip += 3;
            // The fifteenth group on a line ends it with CRLF, giving 60-character lines; i0
            // becomes -1 so the loop's increment restarts it at 0.
            if (i0 >= 14) {
                i0 = -1;
                out.append("\r\n");
            }
        }

        // Two bytes left give 16 bits, three characters and one '='; for 5 input bytes the output
        // is 4 + 3 + 1 = 8 characters.
        if (ip == iOff + iLen - 2) {
            int i = ((in[ip] & 0xFF) << 16) | ((in[ip + 1] & 0xFF) << 8);
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append(ALPHABET[(i >> 6) & 0x3f]);
            out.append('=');
        } else if (ip == iOff + iLen - 1) {
            int i = ((in[ip] & 0xFF) << 16);
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append("==");
        }
        return out;
    }

    /**
     * Inverse of ALPHABET; '=' maps to 0 so padding adds no bits to a group, and any other
     * character throws RuntimeException.
     */
    static int decodeChar(char chr) {
        if (chr >= 'A' && chr <= 'Z') {
            return chr - 'A';
        } else if (chr >= 'a' && chr <= 'z') {
            return chr - 'a' + 26;
        } else if (chr >= '0' && chr <= '9') {
            return chr - '0' + 26 + 26;
        }
        switch (chr) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + chr);
        }
    }

    public static byte[] decode(String content) {
        return decodeToStream(content, new ByteArrayOutputStream());
    }

    public static byte[] decodeToStream(String content, ByteArrayOutputStream out) {
        // Non-null text shorter than four characters is returned as its own platform-charset bytes
        // without decoding.
        if (content != null && content.length() < 4) return content.getBytes();
        try {
            decodeInto(content, out);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw IOException on write, so this branch only
            // satisfies the checked signature of decodeInto.
            throw new RuntimeException();
        }
        return out.toByteArray();
    }

    private static void decodeInto(String s, OutputStream out) throws IOException {
        int iLen = s.length();
        int ip = 0;
        while (ip < iLen) {
            // Characters at or below space, including the CRLF the encoder inserts, are skipped
            // before each group.
            while (ip < iLen && s.charAt(ip) <= ' ') {
                ip++;
            }
            if (ip == iLen)
                break;
            // Four characters must remain here; a shorter tail makes charAt throw
            // StringIndexOutOfBoundsException.
            int i = (decodeChar(s.charAt(ip)) << 18) +
                    (decodeChar(s.charAt(ip + 1)) << 12) +
                    (decodeChar(s.charAt(ip + 2)) << 6) +
                    (decodeChar(s.charAt(ip + 3)));

            out.write((i >> 16) & 0xFF);
            // Padding in third position means one data byte and in fourth position two; decoding
            // stops at the first padded group.
            if (s.charAt(ip + 2) == '=')
                break;
            out.write((i >> 8) & 0xFF);
            if (s.charAt(ip + 3) == '=')
                break;
            out.write(i & 0xFF);
            ip += 4;
        }
    }
}
