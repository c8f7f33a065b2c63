package com.nortetia.roav.base.netnew.impl.okhttp;

import android.text.TextUtils;

import com.nortetia.roav.base.infra.LogInfra;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.netnew.thread.ThreadManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Caches one OkHttpClient for single-thread tasks and one for all other thread counts, rebuilding
 * a client only when the task's parameters differ from the last task of the same kind.
 */
public class RoavOkhttpClient {

    private static final String TAG = RoavOkhttpClient.class.getSimpleName();
    private static OkHttpClient singleThreadClient, multipleThreadClient;

    private static RoavOkhttpClientParam singleThreadParam;
    private static RoavOkhttpClientParam multipleThreadParam;

    /**
     * Synchronized because both the cached clients and their last parameters are read and replaced
     * together; the last parameters are always overwritten, even when the client is reused.
     */
    public synchronized static OkHttpClient getClient(NetworkTask task) {

        LogInfra.Log.d(TAG, "getClient: threadCount=" + task.threadCount);
        if (task.threadCount == 1) {
            RoavOkhttpClientParam prevParam = singleThreadParam;
            RoavOkhttpClientParam newParam = RoavOkhttpClientParam.networkTask2clientParam(task);
            singleThreadParam = newParam;

            singleThreadClient = getOkhttpClient(singleThreadClient, prevParam, newParam);
            return singleThreadClient;
        } else {
            RoavOkhttpClientParam prevParam = multipleThreadParam;
            RoavOkhttpClientParam newParam = RoavOkhttpClientParam.networkTask2clientParam(task);
            multipleThreadParam = newParam;

            multipleThreadClient = getOkhttpClient(multipleThreadClient, prevParam, newParam);
            return multipleThreadClient;
        }
    }

    /**
     * Returns oldClient unchanged when currParam equals prevParam; otherwise builds a new client
     * from oldClient's settings, or from a default client when oldClient is null.
     */
    private static OkHttpClient getOkhttpClient(OkHttpClient oldClient, RoavOkhttpClientParam prevParam, RoavOkhttpClientParam currParam) {
        if (prevParam != null && currParam.equals(prevParam)) {
            LogInfra.Log.d(TAG, "get old OkHttpClient, prevParam=" + prevParam + ", currParam=" + currParam);
            return oldClient;
        }

        LogInfra.Log.d(TAG, "get new OkHttpClient, prevParam=" + prevParam + ", currParam=" + currParam);
        OkHttpClient client = oldClient;
        if (client == null) {
            client = new OkHttpClient();
        }

        OkHttpClient.Builder newClientBuilder = client.newBuilder();

        newClientBuilder
                .writeTimeout(currParam.timeOutSec, TimeUnit.SECONDS)
                .readTimeout(currParam.timeOutSec, TimeUnit.SECONDS)
                .connectTimeout(currParam.timeOutSec, TimeUnit.SECONDS);

        // A null prevParam counts as 0, so the first build always gets its own dispatcher for any
        // threadCount of 1 or more.
        int prevCount = prevParam == null ? 0 : prevParam.threadCount;
        if (prevCount != currParam.threadCount) {
            newClientBuilder.
                    dispatcher(new Dispatcher(ThreadManager.getThreadPoll(currParam.threadCount)));
        }

        // Drops the progress interceptors copied from the old client, so earlier listeners hear
        // nothing of this task; runs only when a rebuild happens.
        List oldInterceptor = newClientBuilder.networkInterceptors();
        if (oldInterceptor != null && oldInterceptor.size() > 0)
            oldInterceptor.clear();

        if (currParam.type == NetworkTask.NetType.Upload && currParam.progressListener != null) {
            newClientBuilder.networkInterceptors().add(new RoavUploadProgressInterceptor(currParam.progressListener));
        }

        // Progress wrapping is added only when localPath is empty; a download with a local path
        // reports progress from the copy loop in RoavOkhttpProcessor.
        if (currParam.type == NetworkTask.NetType.Download && TextUtils.isEmpty(currParam.localPath)) {
            newClientBuilder.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //拦截
                    Response originalResponse = chain.proceed(chain.request());
                    //包装响应体并返回
                    return originalResponse.newBuilder()
                            .body(new RoavOkhttpProgressResponseBody(originalResponse.body(), currParam.progressListener))
                            .build();
                }
            });
        }


        OkHttpClient newClient = newClientBuilder.build();

        return newClient;
    }
}
