package com.nortetia.roav.charger.viva.account.login;

import android.content.Intent;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * Login screen actions. onActivityResult lets the provider SDKs receive their sign-in results.
 */
public interface ILoginPresenter extends IPresenter<ILoginView> {

    void loginFacebook();

    void loginGoogle();

    void loginWithEmail();

    void signUp();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
