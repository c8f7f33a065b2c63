package com.nortetia.roav.avs.auth;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

class DummyAmazonAuthorizeListener extends AuthorizeListener {

    @Override
    public void onSuccess(AuthorizeResult authorizeResult) {
    }

    @Override
    public void onError(AuthError authError) {
    }

    @Override
    public void onCancel(AuthCancellation authCancellation) {
    }
}
