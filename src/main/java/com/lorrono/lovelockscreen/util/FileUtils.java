package com.lorrono.lovelockscreen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * True for a folder that is missing or holds nothing.
     */
    public static boolean isEmpty(File folder) {
        File[] files = folder.listFiles();
        return files == null || files.length == 0;
    }

    /**
     * Writes the whole stream into the file, creating its folder, and closes the stream.
     */
    public static void copy(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
