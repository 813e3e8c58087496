package com.brametec.phonetester.core.hardware.detectors.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads whole text files, such as those under /proc.
 */
public class FileHelper {

    /**
     * Returns the file's lines, each ended by a newline.
     */
    public static String readFile(final String path) throws IOException {
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }
}
