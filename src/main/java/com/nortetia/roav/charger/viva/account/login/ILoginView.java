package com.nortetia.roav.charger.viva.account.login;

import com.nortetia.roav.base.ui.IView;

/**
 * Marker view for the login screen; it adds no methods.
 */
public interface ILoginView extends IView<ILoginPresenter> {
}
