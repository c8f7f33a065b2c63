package com.nortetia.roav.avs.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.utils.system.DeviceUtils;

import java.util.UUID;

/**
 * Authorization through the Amazon web OAuth page. Subclasses show the page and hand the final
 * redirect URL to handleResult.
 */
public abstract class AmazonWebAuthorization implements IAmazonAuthorization {
    private static final String SCOPE = "alexa:all";

    private Context mContext;
    private AmazonAuthorizeListener mAmazonAuthorizeListener;
    private String mProductId;
    private String mClientId;
    private String mClientSecret;
    private String mRedirectUri;
    private String mState;

    public AmazonWebAuthorization(Context context,
                                  String productId,
                                  String clientId,
                                  String clientSecret,
                                  String redirectUri) {
        this.mContext = context.getApplicationContext();
        this.mProductId = productId;
        this.mClientId = clientId;
        this.mClientSecret = clientSecret;
        this.mRedirectUri = redirectUri;
    }

    @Override
    public void login(AmazonAuthorizeListener listener) {
        if(!CheckPermission.checkReadPhoneStatePermission())
            return;

        this.mAmazonAuthorizeListener = listener;
        // A fresh random state on each login. handleResult rejects a redirect whose state does not
        // match it.
        mState = UUID.randomUUID().toString();

        String serial = DeviceUtils.getDeviceId(mContext);
        // The values go into the JSON without escaping, so a quote in the product id or serial
        // would break the JSON.
        String scopeData = String.format(
                "{\"%s\":{\"productID\":\"%s\",\"productInstanceAttributes\":{\"deviceSerialNumber\":\"%s\"}}}",
                "alexa:all", mProductId, serial);

        Uri.Builder uriBuilder = Uri.parse("https://www.amazon.com/ap/oa").buildUpon();
        uriBuilder.appendQueryParameter("client_id", mClientId);
        uriBuilder.appendQueryParameter("scope", SCOPE);
        uriBuilder.appendQueryParameter("scope_data", scopeData);
        uriBuilder.appendQueryParameter("response_type", "code");
        uriBuilder.appendQueryParameter("redirect_uri", mRedirectUri);
        uriBuilder.appendQueryParameter("state", mState);
        String url = uriBuilder.build().toString();

        openWeb(url, mRedirectUri);
    }

    /**
     * 子类实现, 打开一个web页面
     * @param url 页面url
     * @param returnToUrl web页面加载完后的跳转地址
     */
    public abstract void openWeb(String url, String returnToUrl);

    @Override
    public void resume() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {
        this.mAmazonAuthorizeListener = null;
    }

    /**
     * Empty input means the user closed the page, and it is reported as a cancel. It does nothing
     * if exit has already cleared the listener.
     */
    protected void handleResult(String returnToUrl) {
        if (mAmazonAuthorizeListener == null) {
            return;
        }
        
        if (TextUtils.isEmpty(returnToUrl)) {
            mAmazonAuthorizeListener.onCancel();
            return;
        }

        Uri uri = Uri.parse(returnToUrl);
        String state = uri.getQueryParameter("state");
        if (TextUtils.equals(mState, state)) {
            // An error redirect is checked before the code is read. error_description may be null.
            if (uri.getQueryParameter("error") != null) {
                String error = uri.getQueryParameter("error_description");
                mAmazonAuthorizeListener.onError(error);
            } else {
                // If code is absent, authCode is null and is still reported as success.
                String authCode = uri.getQueryParameter("code");

                AuthResult authResult = new AuthResult(AuthType.WEB);
                authResult.clientId = mClientId;
                authResult.clientSecret = mClientSecret;
                authResult.redirectUri = mRedirectUri;
                authResult.authorizationCode = authCode;

                mAmazonAuthorizeListener.onSuccess(authResult);
            }
        } else {
            mAmazonAuthorizeListener.onError("invalid state");
        }
    }
}
