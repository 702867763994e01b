/*
 * Computes message digests of strings and files and renders the digest bytes as hexadecimal text
 * through two lookup tables. digest uses the per-nibble string table, while fileDigest uses the
 * char table through encodeHex. The algorithm name is passed straight to
 * MessageDigest.getInstance.
 */
package com.lanmerio.sign;


import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final String[] HEX_STRINGS = {
            "", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", "", "", ""};

    private static final char[] HEX_CHARS = {};


    /**
     * Lifts the signed byte into 0..255, then splits it into high and low nibbles. For example,
     * byte -1 becomes 255, which gives table indices 15 and 15.
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d0 = n / 16;
        int d1 = n % 16;
        return HEX_STRINGS[d0] + HEX_STRINGS[d1];
    }

    /**
     * write bytes to a string
     * 由于Java没有无符号数据类型, 如果要表达byte的两倍宽的值, 需要转换成int
     */
    private static String byteToUnsignedString(byte b) {
        // Example: byte -56 becomes 200 and is returned as "200".
        int n = b;
        System.out.println(n + "");
        if (n < 0) {
            n += 256;
        }
        return String.valueOf(n);
    }

    private static String bytesToHex(byte[] b) {
        StringBuffer mdStr = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            mdStr.append(byteToHex(b[i]));
        }
        return mdStr.toString();
    }

    /**
     * The string is hashed using the platform default charset. If the algorithm is unavailable,
     * the input itself is returned unchanged, so the result is not always hex.
     */
    public static String digest(String content) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("");
            mdTemp.update(content.getBytes());
            byte[] md = mdTemp.digest();
            content = bytesToHex(md);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String encodeHex(byte[] data) {
        int l = data.length;
        StringBuilder out = new StringBuilder(l << 1);
        // two characters form the hex value.
        for (int i = 0; i < l; i++) {
            // Masking before the shift keeps each index within 0..15 despite Java's signed bytes.
            // For example, byte 0xAB gives high index 10 and low index 11.
            out.append(HEX_CHARS[(0xF0 & data[i]) >>> 4]);
            out.append(HEX_CHARS[0x0F & data[i]]);
        }
        return out.toString();
    }

    /**
     * Reads the file in 1024-byte chunks, so the whole file is never held in memory. Any
     * exception, including a missing file or an unknown algorithm, makes the method return null.
     */
    public static String fileDigest(String filePath) {
        byte buffer[] = new byte[1024];
        String resultString = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            MessageDigest message = MessageDigest.getInstance("");
            int len;
            while ((len = in.read(buffer)) > 0) {
                message.update(buffer, 0, len);
            }
            in.close();
            byte[] digest = message.digest();
            resultString = encodeHex(digest);
        } catch (Exception ex) {
        }
        return resultString;
    }
}
