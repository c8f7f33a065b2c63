package com.nortetia.roav.player.util;

import android.util.Log;

import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans a PLS playlist line by line and keeps only "File" entries whose value starts with "http",
 * in file order; returns an empty list when none match.
 */
public final class PLSParseUtils {
    public static List<String> parsePLS(InputStream inputStream) throws IOException {
        List<String> list = new ArrayList<>();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("File")) {
                    String url = line.replaceFirst("File[0-9]*=", "");
                    if (url.startsWith("http")) {
                        Log.i("AudioPlayer2", "pls-url founded: " + url);
                        list.add(url);
                    }
                }
            }
        } finally {
            // The stream is closed even when reading throws, so callers must not reuse it.
            Util.closeQuietly(inputStream);
        }
        return list;

    }
}
