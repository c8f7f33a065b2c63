package com.nortetia.roav.avs.net.parser;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.avs.data.AVSDirective;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.response.ResponseParser;
import com.nortetia.roav.avs.util.MultipartStream;
import com.nortetia.roav.utils.encode.MD5Utils;
import com.nortetia.roav.utils.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import okhttp3.ResponseBody;

public class DirectiveParser extends AbstractDirectiveParser {

    private Context mContext;

    public DirectiveParser(Context context) {
        mContext = context;
    }

    @Override
    protected void parseContent(Object tag, ResponseBody responseBody, byte[] boundary, DirectiveParseCallback callback) {
        long startTime = System.currentTimeMillis();
        List<AVSDirective> cache = new CopyOnWriteArrayList<>();
        MultipartStream multipartStream = new MultipartStream(responseBody.byteStream(), boundary);
        try {
            boolean firstStreamRead = false;

            // With no boundary found, the whole body is read as a single JSON directive.
            if (!multipartStream.skipPreamble()) {
                AVSDirective directive = ResponseParser.getJsonBody(responseBody.string(), AVSDirective.class);
                if (directive == null) {
                    throw new IOException("Invalid directive.");
                }
                AVSLog.i("directive(" + tag + "): " + directive.toLog());
                callback.onNext(directive);
                return;
            }

            int i = 0;
            while (true) {
                // The first part is read right after the preamble; each later part needs another
                // boundary read, and the loop ends when that returns false.
                if (i < 1 || firstStreamRead && multipartStream.readBoundary()) {
                    if (!firstStreamRead) {
                        firstStreamRead = true;
                    }

                    String headers;
                    try {
                        headers = multipartStream.readHeaders();
                    } catch (MultipartStream.MalformedStreamException ex) {
                        throw new IOException("No headers in content body.");
                    }

                    if (!isJson(headers)) {
                        String cid = getCID(headers);
                        if (TextUtils.isEmpty(cid)) {
                            throw new IOException("No content id in audio header.");
                        }
                        Matcher m = PATTERN.matcher(cid);
                        if (!m.find()) {
                            throw new IOException("Invalid content id.");
                        }
                        String contentId = "cid:" + m.group(1);
                        AVSLog.i("attachment: " + contentId);
                        // A binary part must come after the JSON directive that refers to it; an
                        // empty cache means the attachment arrived first.
                        if (cache.isEmpty()) {
                            throw new IOException("Invalid data order.");
                        }
                        // Only the oldest cached directive is checked, so attachments must come in
                        // the same order as their directives.
                        AVSDirective directive = cache.remove(0);
                        if (directive.containAttachmentByCID(contentId)) {
                            handleDirectiveAndAttachment(directive, contentId, multipartStream, callback);
                        } else {
                            throw new IOException("Invalid directive not contains content id : " + cid);
                        }
                    } else {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        multipartStream.readBodyData(outputStream);
                        AVSDirective directive = ResponseParser.getJsonBody(outputStream.toString(Charset.defaultCharset()
                                .displayName()), AVSDirective.class);
                        if (directive == null) {
                            throw new IOException("Invalid directive.");
                        }
                        AVSLog.i("directive(" + tag + "): " + directive.toLog());
                        cache.add(directive);
                    }

                    // deliver cached directives in order, stopping at the first one still waiting for its attachment
                    for (AVSDirective directive : cache) {
                        if (directive.containAttachment()) {
                            break;
                        }
                        cache.remove(directive);
                        callback.onNext(directive);
                    }

                    ++i;
                    continue;
                }

                break;
            }
        } catch (IOException e) {
            callback.onError(e);
        } finally {
            callback.onComplete();
            AVSLog.i("read stream costs " + (System.currentTimeMillis() - startTime));
        }
    }

    private void handleDirectiveAndAttachment(AVSDirective directive, String cid, MultipartStream multipartStream, DirectiveParseCallback callback) throws IOException {
        // The file name is the MD5 of the content id, so a repeated cid reuses the same file.
        File audioFile = new File(mContext.getCacheDir(), "audio-" + MD5Utils.computeMD5String(cid));
        if (!FileUtils.createFile(audioFile)) {
            AVSLog.e("DirectiveParser create audio file failed.");
        }
        // The directive is delivered before its audio is written, so consumers see the file while
        // it is still filling.
        callback.onNext(directive);
        writeAudioDataToFile(audioFile, multipartStream);
    }

    private void writeAudioDataToFile(File audioFile, MultipartStream multipartStream) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(audioFile);
        try {
            multipartStream.readBodyData(outputStream);
        } finally {
            // Written in finally, so the "EOF" marker ends the file even when reading the body
            // fails.
            outputStream.write("EOF".getBytes());
            outputStream.close();
        }
    }

}
