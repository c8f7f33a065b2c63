package com.nortetia.roav.avs.player;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.player.util.PLSParseUtils;
import com.nortetia.roav.utils.CollectionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the TuneIn response line by line and returns as soon as the first usable http line is
 * found.
 */
public final class TuneInPlaylistParser implements ParsingLoadable.Parser<TuneInPlaylist> {
    private static final String M3U8_HEADER = "#EXTM3U";
    private DataSource dataSource;

    @Override
    public TuneInPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Lines that do not start with http, such as comments and blanks, are skipped.
            if (line.isEmpty() || !line.startsWith("http")){
                continue;
            }
            Uri url = Uri.parse(line);
            if (url.getPath() == null) {
                continue;
            }
            // A pls link is fetched and expanded right away; if it yields no entries, an
            // IOException is thrown.
            if (url.getPath().endsWith("pls")) {
                AVSLog.i("Found TuneIn pls: " + line);
                TuneInPlaylist playlist1 = new TuneInPlaylist(new ArrayList<>());
                // Uses the DataSource set by setDataSource, so that must be called before parse.
                List<String> urls = PLSParseUtils.parsePLS(newDataSourceInputStream(dataSource, Uri.parse(line)));
                if (!CollectionUtils.isEmpty(urls)) {
                    CollectionUtils.forEach(urls, url1 -> AVSLog.i("Found TuneIn pls-url: " + url1));
                } else {
                    throw new IOException("Unknown pls format");
                }
                playlist1.urls.addAll(urls);
                return playlist1;
            } else if (url.getPath().endsWith("m3u") || url.getPath().endsWith("m3u8")) {
                AVSLog.i("Found TuneIn m3u8: " + line);
                TuneInPlaylist playlist1 = new TuneInPlaylist(new ArrayList<>());
                // An m3u link is opened to check its format; the result may be the link itself or
                // a URL it points to.
                playlist1.urls.add(simpleCheckM3U8Format(Uri.parse(line)));
                return playlist1;
            } else {
                AVSLog.i("Found TuneIn url: " + line);
                TuneInPlaylist playlist1 = new TuneInPlaylist(new ArrayList<>());
                playlist1.urls.add(line);
                return playlist1;
            }
        }
        // Reached only when no line starts with http.
        throw new IOException("No url founded");
    }

    /**
     * Reads only the first line: the #EXTM3U header keeps the given URI, while an http line is
     * returned in its place.
     */
    private String simpleCheckM3U8Format(Uri uri) throws IOException {
        DataSourceInputStream dataSourceInputStream = newDataSourceInputStream(dataSource, uri);
        try {
            dataSourceInputStream.open();
            BufferedReader reader = new BufferedReader(new InputStreamReader(dataSourceInputStream));
            String line = reader.readLine();
            if(TextUtils.isEmpty(line)){
                throw new IOException("Unknown m3u8 format");
            }
            line = line.trim();
            if (line.startsWith(M3U8_HEADER)) {
                return uri.toString();
            } else if (line.startsWith("http")) {
                AVSLog.i("Found TuneIn m3u-url: " + line);
                return line;
            } else {
                throw new IOException("Unknown m3u8 format");
            }
        } finally {
            // The stream is closed on every path, including when an exception is thrown.
            Util.closeQuietly(dataSourceInputStream);
        }
    }

    private DataSourceInputStream newDataSourceInputStream(DataSource dataSource, Uri uri) {
        // The flag value 1 is passed to DataSpec as is.
        return new DataSourceInputStream(dataSource, new DataSpec(uri, 1));
    }

    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
