// Stand-in for com.file.FileSizeUtil: the length of a voice clip (AMR-NB, as com.audio.FileSizeUtil records it)
// in whole seconds, rounded up, which the chat shows as N' in the voice bubble; 0 for a missing, empty or
// non-AMR file, which the callers treat as unusable.
package com.file;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSizeUtil {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /** Bytes of one 20 ms frame (header byte included) for each frame type 0..15. */
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    public static int getSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        long frames = 0;
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            try {
                for (byte expected : AMR_HEADER) {
                    if (in.read() != (expected & 0xFF)) {
                        return 0;
                    }
                }
                int header;
                while ((header = in.read()) != -1) {
                    int remaining = FRAME_BYTES[(header >> 3) & 0x0F] - 1;
                    while (remaining > 0) {
                        long skipped = in.skip(remaining);
                        if (skipped <= 0) {
                            if (in.read() == -1) {
                                break;
                            }
                            skipped = 1;
                        }
                        remaining -= skipped;
                    }
                    frames++;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return (int) ((frames * 20 + 999) / 1000);
    }
}
