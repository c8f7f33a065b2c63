package com.nortetia.roav.avs.net;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.network.DefaultOkHttpEngine;
import com.nortetia.roav.network.OkHttpRequestService;
import com.nortetia.roav.network.RequestCallback;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class AssetDownloadService extends OkHttpRequestService {

    public AssetDownloadService() {
        super(DefaultOkHttpEngine.create());
    }

    /**
     * Writes the body to the given file asynchronously; failures are only logged, never reported
     * to the caller.
     */
    public void download(final String url, File file) {
        FileOutputStream os = null;
        try {
            // The file is opened and truncated before the request is sent, so a failed download
            // leaves it empty or partial.
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
        }

        if (os == null) {
            AVSLog.e("download asset failed, url: " + url + " reason: ");
            return;
        }

        // Both callback paths close this stream; onSuccess may close it twice when it calls
        // onError, which closeQuietly tolerates.
        final FileOutputStream finalOs = os;
        super.sendGetRequest(url, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        onError(new IOException("response body is null"));
                        return;
                    }

                    InputStream is = body.byteStream();
                    if (is == null) {
                        onError(new IOException("response stream is null"));
                        return;
                    }

                    // The whole body is copied in the callback thread before the success log.
                    IOUtils.copy(is, finalOs);
                    IOUtils.closeQuietly(is);
                    AVSLog.i("download asset succeed, url: " + url);

                } catch (IOException e) {
                    onError(e);
                } finally {
                    IOUtils.closeQuietly(finalOs);
                }
            }

            @Override
            public void onError(Throwable error) {
                // the file stream is otherwise left open when the request itself fails
                IOUtils.closeQuietly(finalOs);
                AVSLog.e("download asset failed, url: " + url + " reason: " + error.getMessage());
            }
        });
    }
}
