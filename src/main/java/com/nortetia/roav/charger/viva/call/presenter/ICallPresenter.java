package com.nortetia.roav.charger.viva.call.presenter;

import com.nortetia.roav.base.presenter.IPresenter;
import com.nortetia.roav.charger.viva.call.ui.ICallView;

/**
 * Presenter side of the call screen.
 */
public interface ICallPresenter extends IPresenter<ICallView> {
}
