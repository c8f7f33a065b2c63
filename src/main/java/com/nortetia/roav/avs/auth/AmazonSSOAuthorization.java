package com.nortetia.roav.avs.auth;

import android.app.Activity;
import android.util.Base64;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.utils.system.DeviceUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorization through the Login with Amazon SDK, using the authorization-code grant with PKCE
 * (S256).
 */
public final class AmazonSSOAuthorization implements IAmazonAuthorization {
    private static final String ALEXA_ALL_SCOPE = "alexa:all";
    private static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
    private static final String PRODUCT_ID = "productID";
    private static final String PRODUCT_INSTANCE_ATTRIBUTES = "productInstanceAttributes";

    private RequestContext mRequestContext;
    private AuthorizeListener mAuthorizeListener;
    private Activity mActivity;
    private AmazonAuthorizeListener mListener;
    private String mCodeVerifier;
    private String mProductId;

    public AmazonSSOAuthorization(Activity activity, String productId) {
        this.mActivity = activity;
        this.mProductId = productId;
        this.mRequestContext = RequestContext.create(activity);
        // A no-op listener is registered up front, and the real listener is added only once login
        // starts.
        this.mRequestContext.registerListener(new DummyAmazonAuthorizeListener());
        this.mAuthorizeListener = new AuthorizeListenerImpl();
    }

    @Override
    public void login(AmazonAuthorizeListener listener) {
        // Without the phone-state permission it returns silently, and the listener is never
        // called.
        if(!CheckPermission.checkReadPhoneStatePermission())
            return;

        mListener = listener;

        JSONObject scopeData = new JSONObject();
        JSONObject productInstanceAttributes = new JSONObject();

        String codeChallenge = getCodeChallenge();
        // The device id is sent as deviceSerialNumber in the scope data.
        String serial = DeviceUtils.getDeviceId(mActivity);

        if (codeChallenge == null) {
            if (listener != null) {
                listener.onError("code challenge is empty");
            }
            return;
        }

        try {
            productInstanceAttributes.put(DEVICE_SERIAL_NUMBER, serial);
            scopeData.put(PRODUCT_INSTANCE_ATTRIBUTES, productInstanceAttributes);
            scopeData.put(PRODUCT_ID, mProductId);
            // Registered again on every login. exit removes it.
            mRequestContext.registerListener(mAuthorizeListener);
            AuthorizationManager.authorize(new AuthorizeRequest
                    .Builder(mRequestContext)
                    .addScope(ScopeFactory.scopeNamed(ALEXA_ALL_SCOPE, scopeData))
                    .forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE)
                    .withProofKeyParameters(codeChallenge, "S256")
                    .build());
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError("Json error: " + e.getMessage());
            }
        }
    }

    @Override
    public void resume() {
        if (mRequestContext != null && mActivity != null && !UIKit.isDead(mActivity)) {
            try {
                // The SDK can throw IllegalStateException here. It is swallowed so that a resume
                // never crashes the activity.
                mRequestContext.onResume();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
        mRequestContext.unregisterListener(mAuthorizeListener);
        mListener = null;
    }


    private String getCodeChallenge() {
        // The verifier is made once and reused for every later login on this instance. It must
        // match the codeVerifier reported in AuthResult.
        if(mCodeVerifier == null){
            // 128 characters from a 62-character alphabet.
            mCodeVerifier = createCodeVerifier(128);
        }
        byte[] data = getHash(mCodeVerifier);
        if(data == null){
            return null;
        }
        return base64UrlEncode(data);
    }

    private String createCodeVerifier(int plainTextLength) {
        final char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < plainTextLength; i++) {
            char c = chars[random.nextInt(chars.length)];
            builder.append(c);
        }
        return builder.toString();
    }

    private String base64UrlEncode(byte[] input){
        String base64Str = Base64.encodeToString(input, Base64.DEFAULT);
        // Removes the '=' padding. Base64.DEFAULT can also add a trailing newline, which this step
        // does not remove.
        String codeChallenge = base64Str.split("=")[0];
        // These replacements turn standard Base64 into the URL-safe alphabet.
        codeChallenge = codeChallenge.replace('+', '-');
        codeChallenge = codeChallenge.replace('/', '_');
        return codeChallenge;
    }

    private byte[] getHash(String message){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
        }
        if(md == null){
            return null;
        }
        md.reset();

        // getBytes uses the platform default charset, which gives the same bytes for this
        // ASCII-only verifier.
        return md.digest(message.getBytes());
    }


    /////////////////////////////////////////////////////////////////
    // Inner class
    /////////////////////////////////////////////////////////////////

    private class AuthorizeListenerImpl extends AuthorizeListener {

        @Override
        public void onSuccess(AuthorizeResult authorizeResult) {
            if (mListener != null) {
                AuthResult authResult = new AuthResult(AuthType.SSO);
                authResult.clientId = authorizeResult.getClientId();
                authResult.authorizationCode = authorizeResult.getAuthorizationCode();
                authResult.redirectUri = authorizeResult.getRedirectURI();
                // The server needs this verifier to exchange the code, because its hash was sent
                // as the challenge.
                authResult.codeVerifier = mCodeVerifier;

                mListener.onSuccess(authResult);
            }
        }

        @Override
        public void onError(AuthError authError) {
            if (mListener != null) {
                mListener.onError(authError.getMessage());
            }
        }

        @Override
        public void onCancel(AuthCancellation authCancellation) {
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

}
