package com.nortetia.roav.charger.viva.base;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.system.LauncherUtils;

/**
 * Hosts one URL in a WebView; the page hooks are protected so subclasses can change progress,
 * title, link and error handling without replacing the clients.
 */
public class RoavVivaWebViewActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ENABLE_WEB_TITLE = "enable_web_title";

    /**
     * Used as the chooser title for the file picker, not as an intent extra key.
     */
    public static final String EXTRA_FILE_CHOOSE_ACTIVITY_TITLE = "File Browser";

    /**
     * Holds the WebView's pending file-upload callback from onShowFileChooser until
     * onActivityResult resolves it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    @BindView(R.id.web_progress)
    ProgressBar mWebProgressBar;
    @BindView(R.id.web_view)
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        // enable javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scripts may not open new windows on their own.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onWebReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                AppLog.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                // Only one upload can be pending; a second chooser call overwrites this, and the
                // earlier callback is then never resolved.
                mUploadCallbackAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, EXTRA_FILE_CHOOSE_ACTIVITY_TITLE), FILE_CHOOSER_REQUEST_CODE);
                // Returning true tells the WebView this activity owns the callback and must call
                // onReceiveValue on it.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return onShouldOverrideUrlLoading(v, url);
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                onWebPageFinished(v, url);
            }

            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                onWebPageStarted(v, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
                onWebReceivedSslError(v, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Nothing is loaded when the extra is null or empty, leaving a blank page.
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    protected String getUrl() {
        // Same key as EXTRA_URI; a subclass can override this to supply the URL another way.
        return getIntent().getStringExtra("uri");
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and emptied before destroy(); any Throwable from
        // destroy() is swallowed so super.onDestroy() still runs.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ignore) {
            }
        }
        super.onDestroy();
    }

    protected void onWebProgressChanged(WebView webView, int newProgress) {
        mWebProgressBar.setProgress(newProgress);
    }

    protected void onWebReceivedTitle(WebView webView, String title) {
        // The page title replaces the caller's title only when that is explicitly allowed or no
        // title extra was given.
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_WEB_TITLE, false) ||
                TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            setTitle(title);
        }
    }

    protected boolean onShouldOverrideUrlLoading(WebView webView, String url) {
        // Every navigation inside the page is routed through launchBrowser; when it returns true
        // the WebView does not load the URL itself.
        return LauncherUtils.launchBrowser(this, url);
    }

    protected void onWebPageFinished(WebView webView, String url) {
        showProgress(false);
    }

    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon) {
        showProgress(true);
    }

    protected void onWebReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        showProgress(false);
    }

    protected void onWebReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        String message = "SSL Certificate error.";
        // Anything not matched below keeps the generic message.
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_INVALID:
                message = "The certificate is invalid.";
                break;
        }
        AppLog.e(message);

        // Cancelling makes every certificate error stop the load; the dialog only informs the
        // user.
        sslErrorHandler.cancel();

        new AlertDialog.Builder(this)
                .setTitle("SSL Certificate Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    private void showProgress(boolean show) {
        // INVISIBLE keeps the bar's layout space so the page does not shift when loading ends.
        mWebProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history only while the WebView has focus; otherwise the activity
        // closes.
        if (mWebView.isFocused() && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Results for this request code are ignored if no upload is pending.
            if (null == mUploadCallbackAboveL) return;
            Uri[] results = null;
            // a cancelled or empty pick still has to resolve the pending callback
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A single pick arrives as the data URI; multiple picks arrive only in the
                // ClipData.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else {
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                }
            }

            // null is passed on cancel or no data; the field is then cleared so the callback fires
            // only once.
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

    }
}
