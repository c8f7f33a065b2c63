package com.nortetia.roav.base.netnew;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.collection.ArrayMap;

import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.base.util.DeviceUtil;
import com.nortetia.roav.base.vo.BaseVo;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NetworkTask<V extends BaseVo, X extends BaseResponse> {
    /**
     * Lower value means higher priority, so PRIORITY_HIGHT sorts before PRIORITY_NORMAL and
     * PRIORITY_LOW.
     */
    public static final int PRIORITY_HIGHT = -100;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_LOW = 100;
    public static final int DEFAULT_THREAD_SINGLE = 1;
    public static final int DEFAULT_THREAD_MULTIPLE = 3;
    public IResponseInterceptor<V, X> interceptor;   // 响应拦截器
    public NetType type;
    public Method method;
    public RespType respDataType;
    public PostType postType;
    public int priority;
    public int threadCount;
    public int retryCount;
    public int timeOutSecs;
    public String url;
    public String localPath;
    public String transaction;
    public BaseRequest request;
    public Map<String, String> headers;
    public ProgressListener progressListener;
    public Class<X> call;
    public V vo;   // 强类型的请求参数
    public Object extra;  //  额外字段

    /**
     * Package-private so tasks come from Builder, which fills every field.
     */
    NetworkTask() {
    }

    public enum NetType {
        Rest, Download, Upload
    }

    public enum Method {
        Get, Post;
    }

    public enum RespType {
        Json, Xml
    }

    public enum PostType {
        Json, FORM;
    }

    public static class Builder<V extends BaseVo, X extends BaseResponse> {
        protected NetType type = NetType.Rest;
        protected Method method = Method.Get;
        protected int timeOutSecs;
        protected String localPath;
        protected Map<String, String> headers;
        protected BaseRequest request;
        protected ProgressListener progressListener;
        protected Class<X> call;
        protected RespType respDataType = RespType.Json;
        protected PostType postType = PostType.Json;
        protected IResponseInterceptor<V, X> interceptor; // 响应拦截器

        /**
         * Defaults to 3 threads per request unless threadCount() is called.
         */
        protected int threadCount = DEFAULT_THREAD_MULTIPLE;    // 单次请求的线程数，默认3个线程
        // 根据不同请求类型接受的参数也会有所不同，所以请求参数的类型由具体的请求类型指定
        protected V vo;
        protected Class<V> voClass; // 以 class 方式传递过来的 vo，直接内部使用
        protected String url;
        protected int retryCount;
        protected int priority = PRIORITY_NORMAL;
        protected Object extra; // 额外字段
        protected String transaction;

        public Builder type(NetType type) {
            this.type = type;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder respType(RespType type) {
            respDataType = type;
            return this;
        }

        public Builder postType(PostType type) {
            postType = type;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder threadCount(int count) {
            threadCount = count;
            return this;
        }

        public Builder retries(int retries) {
            retryCount = retries;
            return this;
        }

        public Builder timeOut(int timeOutSecs) {
            this.timeOutSecs = timeOutSecs;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder localPath(String path) {
            this.localPath = path;
            return this;
        }

        /**
         * Merges into headers already set, so common values overwrite same-named caller headers;
         * calling headers() afterwards lets the caller's values win.
         */
        public Builder addCommonHeader() {
            Map<String, String> commonHead = createCommonHeaders();
            if (headers == null) {
                // Adopts the new map directly; later headers() calls write into it.
                headers = commonHead;
            } else {
                headers.putAll(commonHead);
            }
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (this.headers == null) {
                // The caller's map is kept, not copied, so later addCommonHeader() or headers()
                // calls write into the caller's own map.
                this.headers = headers;
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder transaction(String transaction) {
            this.transaction = transaction;
            return this;
        }


        public Builder request(BaseRequest request) {
            this.request = request;
            return this;
        }

        public Builder vo(V vo) {
            this.vo = vo;
            return this;
        }

        public Builder voClass(Class<V> voClass) {
            this.voClass = voClass;
            return this;
        }

        public Builder progressListener(ProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public Builder interceptor(IResponseInterceptor<V, X> interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder respClass(Class<X> call) {
            this.call = call;
            return this;
        }

        public Builder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Fields are copied by reference; headers, request and vo are shared with the builder and
         * the caller.
         */
        public NetworkTask build() {
            NetworkTask task = new NetworkTask();
            task.type = this.type;
            task.method = this.method;
            task.timeOutSecs = this.timeOutSecs;
            task.threadCount = this.threadCount;
            task.respDataType = this.respDataType;
            task.postType = this.postType;
            task.priority = this.priority;

            task.retryCount = this.retryCount;
            task.url = this.url;
            task.localPath = this.localPath;
            task.transaction = this.transaction;
            task.headers = this.headers;
            task.request = this.request;
            task.progressListener = this.progressListener;
            task.call = this.call;
            task.interceptor = this.interceptor;
            task.extra = this.extra;

            if (task.request != null) {
                // An explicit transaction() wins over the request's transaction; the request's
                // value may itself be null.
                task.transaction = transaction == null ? this.request.transaction : transaction; // 优先使用外部传进来的 transaction
            }
            if (task.transaction == null) { // 如果外部没有传 transaction 的值, 以当前系统时间做为 transaction
                // Falls back to the current time in milliseconds, e.g. "1700000000000"; two tasks
                // built in the same millisecond get the same key and overwrite each other in the
                // processor's call cache.
                task.transaction = String.valueOf(System.currentTimeMillis());
            }

            // Runs after the transaction is resolved, but getVo() reads the builder's own
            // transaction, so a vo built from voClass gets null when the value came from the
            // request or the clock.
            task.vo = this.getVo();

            return task;
        }

        protected V getVo() {
            // An explicit vo wins over voClass and is never given a transaction.
            if (vo != null) return vo;
            if (voClass == null) return null;
            try {
                // Needs an accessible no-arg constructor; any failure is printed and the task
                // carries a null vo.
                V newVo = voClass.newInstance();
                newVo.transaction = this.transaction;
                return newVo;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public static final String HEADER_APP_VER = "app_version";           // app 当前版本号
        public static final String HEADER_OS_TYPE = "os_type";               // 手机操作系统 类型
        public static final String HEADER_OS_VERSION = "os_version";         // 手机操作系统 版本
        public static final String HEADER_PHONE_MODEL = "phone_model";       // 手机型号
        public static final String HEADER_COUNTRY = "country";               // 系统地区
        public static final String HEADER_LANGUAGE = "language";             // 系统语言
        public static final String HEADER_TIMEZONE = "timezone";             // 系统时区
        public static final String HEADER_OPENUDID = "openudid";             // 设备 Id
        public static final String HEADER_UID = "uid";                       // 用户Id
        public static final String HEADER_NET_TYPE = "net_type";             // 网络类型
        public static final String HEADER_CHID = "chid";                     // 渠道 ID
        public static final String HEADER_MCC = "mcc";
        public static final String HEADER_MNC = "mnc";

        public static final String CHANNEL_GOOGLE_PLAY = "10";

        public static final String ANDROID = "android";

        protected Map<String, String> createCommonHeaders() {
            Context mContext = BaseApplication.getContext();
            // getNetworkOperator() gives MCC followed by MNC, e.g. "46001" becomes MCC "460" and
            // MNC "01".
            String operatorData = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            // A null operator string counts as length 0, so both codes become null.
            int length = (operatorData == null ? 0 : operatorData.length());

            Map<String, String> commonHead = new ArrayMap<String, String>(12);
            commonHead.put(HEADER_APP_VER, DeviceUtil.getVersionName(mContext));
            commonHead.put(HEADER_OS_TYPE, ANDROID);
            commonHead.put(HEADER_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
            commonHead.put(HEADER_PHONE_MODEL, android.os.Build.MODEL);
            commonHead.put(HEADER_COUNTRY, Locale.getDefault().getCountry());
            commonHead.put(HEADER_LANGUAGE, Locale.getDefault().getLanguage());
            commonHead.put(HEADER_TIMEZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            commonHead.put(HEADER_OPENUDID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            commonHead.put(HEADER_UID, getUid());
            commonHead.put(HEADER_NET_TYPE, DeviceUtil.getNetworkType(mContext));
            commonHead.put(HEADER_CHID, CHANNEL_GOOGLE_PLAY);
            // MNC is everything after the first 3 characters; a string of exactly 3 characters
            // gives an empty MNC.
            commonHead.put(HEADER_MNC, (length < 3 ? null : operatorData.substring(3))); // 运营商代码
            commonHead.put(HEADER_MCC, (length >= 3 ? operatorData.substring(0, 3) : null)); // 国家代码
            return commonHead;
        }

        /**
         * Returns null here, so the uid header is null unless a subclass overrides this.
         */
        protected String getUid() {
            return null;
        }
    }
}
