/*
 * Reads streams into a String or byte array and closes Closeables, logging failures instead of
 * throwing where it can.
 */
package com.ali.user.mobile.util;

import com.ali.user.mobile.log.AliUserLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    /**
     * Decodes with the platform default charset, up to 1024 chars per read; an IOException is
     * logged and the text read so far is returned, and the stream is closed in finally whether or
     * not reading failed.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        char[] buffer = new char[1024];
        int n;
        try {
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            AliUserLog.e("IOUtil", "", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                AliUserLog.e("IOUtil", "", e);
            }
        }

        return sb.toString();
    }

    /**
     * Null is ignored and a failing close is only logged, so callers can use this inside finally
     * blocks.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AliUserLog.e("IOUtil", "", e);
            }
        }
    }

    /**
     * Copies one byte per read() until end of stream; read errors propagate and the input is left
     * open.
     */
    public static byte[] InputStreamToByte(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int n = 0;
        while ((n = input.read()) != -1) {
            output.write(n);
        }
        byte[] b = output.toByteArray();
        output.close();
        return b;

    }
}
