package com.nortetia.roav.base.ui;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * A view names its presenter type and supplies the instance.
 */
public interface IView<X extends IPresenter> {

    X createPresenter();
}
