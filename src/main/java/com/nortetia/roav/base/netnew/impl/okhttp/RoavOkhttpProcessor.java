package com.nortetia.roav.base.netnew.impl.okhttp;

import com.arasthel.asyncjob.AsyncJob;
import com.google.gson.Gson;
import com.nortetia.roav.base.infra.LogInfra;
import com.nortetia.roav.base.netnew.BaseResponse;
import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.netnew.ProgressListener;
import com.nortetia.roav.base.netnew.ServerSetting;
import com.nortetia.roav.base.netnew.converter.DataConverterFactory;
import com.nortetia.roav.base.netnew.impl.NetworkProcessor;
import com.nortetia.roav.base.netnew.thread.ThreadManager;
import com.nortetia.roav.base.util.FileUtil;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.base.vo.ErrorVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds, runs and cancels OkHttp calls for NetworkTask, and reports results through an optional
 * IResponseInterceptor or as EventBus posts. Codes used here: 10000 transport failure, 10001
 * server or parse failure, 10010 cancelled.
 */
public class RoavOkhttpProcessor extends NetworkProcessor<Call> {
    static final String TAG = RoavOkhttpProcessor.class.getSimpleName();
    static final String NETWORK_ERROR = "Network Error";
    static final String SERVER_ERROR = "Server Error";

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final MediaType MULTIPART_FORM = MediaType.parse("multipart/form-data");
    static final int DOWNLOAD_CHUNK_SIZE = 2048;

    /**
     * Shared by every call of this processor, so cancelling one call marks any download that is
     * running as cancelled.
     */
    private boolean isCancel;

    public RoavOkhttpProcessor() {
    }

    @Override
    public <V extends BaseVo, X extends BaseResponse> Call createNetworkCall(NetworkTask<V, X> task) {

        Request.Builder builder = new Request.Builder();
        builder.url(ServerSetting.url(task.url));

        // Entries whose key or value is null are skipped, because addHeader rejects null.
        Set<Map.Entry<String, String>> entryset = task.headers != null ? task.headers.entrySet() : null;
        if (entryset != null)
            for (Map.Entry<String, String> e : entryset) {
                if (e.getKey() == null || e.getValue() == null)
                    continue;
                builder.addHeader(e.getKey(), e.getValue());
            }

        // Only Post gets a body; every other method builds a plain GET request.
        if (task.method == NetworkTask.Method.Post) {
            if (task.postType == NetworkTask.PostType.FORM) {
                // FORM posts upload the file at localPath as a part named "file", and use
                // task.extra as its file name.
                File file = new File(task.localPath);
                RequestBody fileBody = RequestBody.create(MULTIPART_FORM, file);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)//表单类型
                        .addFormDataPart("file", (String) task.extra, fileBody)
                        .build();

                builder.post(requestBody);
            } else {
                String strPostBody = new Gson().toJson(task.request);
                LogInfra.Log.d(TAG, "Network Request, url:" + task.url + ", json=" + strPostBody);

                RequestBody body = RequestBody.create(JSON, strPostBody);
                builder.post(body);
            }
        }

        OkHttpClient client = RoavOkhttpClient.getClient(task);
        Request request = builder.build();
        Call call = client.newCall(request);

        return call;
    }


    @Override
    public <V extends BaseVo, X extends BaseResponse> void doNetworkCall(Call call, final NetworkTask<V, X> task) {

        LogInfra.Log.d(TAG, "do NetworkCall, type=" + task.type + ", threadCount=" + task.threadCount + ", url=" + task.url);
        switch (task.type) {
            case Rest:
            case Upload:
                call.enqueue(new NetworkCallback<>(task.transaction, task.type, task.respDataType, task.vo, task.call, task.interceptor));
                break;
            case Download:
                downloadFile(task, call);
                break;
        }
    }


    @Override
    public void cancelNetworkCall(Call call) {
        isCancel = true;
        call.cancel();
    }

    private void downloadFile(final NetworkTask task, final Call downloadCall) {

        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                doDownloadFile(task.transaction, task.localPath, task.vo, task.interceptor, task.progressListener, downloadCall);
            }
        }, ThreadManager.getThreadPoll(task.threadCount));
    }

    /**
     * Runs on a background thread, blocks on execute, and streams the body to localPath. On cancel
     * or failure the partial file is deleted.
     */
    void doDownloadFile(String transaction, final String localPath, BaseVo vo, IResponseInterceptor interceptor, ProgressListener progressListener, final Call downloadCall) {
        String voClsName = vo == null ? "" : vo.getClass().getName();

        // Reset at the start, so a cancel that comes before this point is not seen by the catch
        // block.
        isCancel = false;
        boolean success = true;
        try {
            LogInfra.Log.d(TAG, "downloaFileLength: contentLength, thread=" + Thread.currentThread());
            Response response = downloadCall.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            /*handle download progress */
            LogInfra.Log.d(TAG, "downloaFileLength: after execute, thread=" + Thread.currentThread());
            // contentLength is -1 when the length is unknown, which makes the progress value
            // negative.
            long downloadFileLength = response.body().contentLength();
            LogInfra.Log.d(TAG, "downloaFileLength: contentLength= " + downloadFileLength + ", thread=" + Thread.currentThread());

            byte[] buf = new byte[DOWNLOAD_CHUNK_SIZE];
            int len;
            long bytesCopied = 0;
            boolean finish = false;
            int progress = -1;
            FileOutputStream fos = new FileOutputStream(localPath);
            InputStream ins = response.body().byteStream();

            while (true) {
                len = ins.read(buf);
                if (len == -1) {
                    finish = true;
                    break;
                }

                // Checked only after a read returns data, so a cancel during a blocking read
                // arrives here as an exception instead.
                if (downloadCall.isCanceled()) {
                    LogInfra.Log.d(TAG, "download File(" + localPath + ") cancelled");

                    removeTask(transaction);
                    if (interceptor == null || !interceptor.onFail(10010, "")) {
                        EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName,
                                10010, SERVER_ERROR, null));
                    }
                    success = false;
                    break;
                }

                fos.write(buf, 0, len);
                bytesCopied += len;
                // For example, 1024 of 4096 bytes gives 25. The listener is called only when the
                // whole percent changes.
                int pro = (int) (bytesCopied * 100 / downloadFileLength);

                if (progressListener != null && progress != pro) {
                    progressListener.onProgress(pro);
                    progress = pro;
                }
            }

            fos.close();

            if (finish) {
                LogInfra.Log.d(TAG, "download File(" + localPath + ") success");

                // When the interceptor takes the response, removeTask is skipped, so the task
                // stays registered.
                if (interceptor != null && interceptor.onResponse(vo, null)) {
                    return;
                }
                if (vo != null)
                    EventBus.getDefault().post(vo);

                removeTask(transaction);
            }

        } catch (Exception e) {
            LogInfra.Log.e(TAG, "download File(" + localPath + ") failed! isCancel=" + isCancel, e);

            removeTask(transaction);

            int failCode = isCancel ? 10010 : 10001;
            // An interceptor that handles the failure returns here, before success is set to
            // false, so the partial file is not deleted.
            if (interceptor != null && interceptor.onFail(failCode, "")) {
                return;
            }
            EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName,
                    failCode, SERVER_ERROR, null));
            success = false;
        }

        if (!success) {
            FileUtil.deleteFile(localPath);
        }
    }

    /**
     * Completes Rest and Upload calls. Each call ends up in one place: the handler, a vo post, or
     * an ErrorVo post.
     */
    class NetworkCallback<V extends BaseVo, T extends BaseResponse> implements Callback {

        private String transaction;
        private NetworkTask.NetType type;
        private NetworkTask.RespType respDataType;
        private V vo;
        private String voClsName;
        private Class<T> cls;
        private IResponseInterceptor<V, T> handler;

        public NetworkCallback(String trans, NetworkTask.NetType type, NetworkTask.RespType respDataType, V vo,
                               Class<T> cls, IResponseInterceptor<V, T> interceptor) {
            this.transaction = trans;
            this.type = type;
            this.respDataType = respDataType;
            this.vo = vo;
            this.voClsName = vo == null ? "" : vo.getClass().getName();
            this.cls = cls;
            this.handler = interceptor;
        }

        @Override
        public void onResponse(Call call, Response response) {

            // The task is removed first, so every later branch, including early returns, has
            // already left the registry.
            removeTask(transaction);

            LogInfra.Log.d(TAG, "onResponse, response=" + response + ", Thread=" + Thread.currentThread());
            LogInfra.Log.d(TAG, "onResponse, response=" + response + ", isSuccess=" + response.isSuccessful());
            if (!response.isSuccessful()) {
                if (handler == null || !handler.onFail(10001, SERVER_ERROR)) {
                    EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName,
                            10001, SERVER_ERROR, null));
                }

                return;
            }

            String resultText = null;
            //Download or upload finished
            if (type == NetworkTask.NetType.Download || type == NetworkTask.NetType.Upload) {
                if (handler != null)
                    handler.onResponse(vo, null);

                return;
            }

            try {
                // When reading fails, resultText stays null and is still passed to the converter,
                // which decides the outcome.
                resultText = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            BaseResponse resp = DataConverterFactory.getDataConverter(respDataType).convert(resultText, cls);

            LogInfra.Log.d(TAG, "onResponse, type=" + type + ", resultText=" + resultText + ", resp=" + resp);

            if (resp == null) {
                if (handler == null || !handler.onFail(10001, SERVER_ERROR)) {
                    EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName,
                            10001, SERVER_ERROR, null));
                }

                return;
            }

            resp.transaction = transaction;
            if (resp.isSuccess()) {
                // The vo is posted only when the handler does not take the response, and never
                // when vo is null.
                if (handler == null || !handler.onResponse(vo, (T) resp)) {
                    if (vo != null) {
                        vo.response = resp;
                        EventBus.getDefault().post(vo);
                    }
                }
            } else {
                if (handler == null || !handler.onFail(resp.res_code, resp.message)) {
                    EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName,
                            resp.res_code, resp.message, resp));
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogInfra.Log.d(TAG, "onFailure, type=" + type + ", ioException=" + e);

            removeTask(transaction);

            if (handler == null || !handler.onFail(10000, NETWORK_ERROR)) {
                EventBus.getDefault().post(new ErrorVo<>(transaction, voClsName, 10000, NETWORK_ERROR, null));
            }
        }
    }

}
