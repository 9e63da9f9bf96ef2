/*
 * Streams a file through MD5 in 8 KB chunks and returns the digest as hex, so it can be compared
 * with an expected checksum.
 */
package com.velvitra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {
    /** The file's md5 as 32 lower-case hex digits, or "" when it cannot be read. */
    public static String checksum(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                md5.update(buffer, 0, n);
            }
            // Signum 1 makes the BigInteger positive, and %032x keeps leading zeros, so a digest
            // that starts with 0x0f begins with "0f", not "f".
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
