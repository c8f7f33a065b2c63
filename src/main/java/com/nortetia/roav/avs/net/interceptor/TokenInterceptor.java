package com.nortetia.roav.avs.net.interceptor;

import androidx.annotation.NonNull;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.auth.Token;
import com.nortetia.roav.avs.auth.TokenManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AVSException;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a bearer token to each request, refreshing an expired one first, and retries the whole
 * chain on HTTP 403.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        TokenManager tokenManager = AVSManager.getInstance().getTokenManager();
        if (tokenManager == null) {
            throw new AVSException(1001, "Token manager is null.");
        }
        Token token = tokenManager.getToken();
        if (token == null) {
            throw new AVSException(1001, "Account is logout, no accessToken.");
        }
        String accessToken;
        if (token.isExpired()) {
            AVSLog.w("token is expired, refresh a new one.");
            Token refreshToken = tokenManager.getRefreshedToken();
            if (refreshToken == null) {
                // Codes 1001 and 1002 are kept apart: 1002 only when the refreshed token is itself
                // expired.
                throw new AVSException(1001, "Token is expired and refresh failed.");
            }
            if (refreshToken.isExpired()) {
                throw new AVSException(1002, "Invalid token error.");
            }
            accessToken = refreshToken.get();
        } else {
            accessToken = token.get();
        }
        if (accessToken == null) {
            throw new AVSException(1001, "AccessToken is null.");
        }

        Request request = chain.request().newBuilder()
                .header("authorization", "Bearer " + accessToken)
                .build();
        Response response = chain.proceed(request);
        if (response != null && response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            AVSLog.i("Unable to authenticate the request. Please provide a valid authorization token.");
            Token newToken = tokenManager.getToken();
            // Marks the token expired only if no other call has replaced it meanwhile, so the next
            // attempt refreshes at most once per stale token.
            if (newToken != null && accessToken.equals(newToken.get())) {
                token.setExpired();
            }
            // Recurses with no limit; every 403 leads to another attempt.
            return intercept(chain); // 失败重试
        }
        return response;
    }

}
