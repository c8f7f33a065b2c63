package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * Positions passed to selectNavigation follow the order of the navigation list.
 */
public interface ILocationPresenter extends IPresenter<ILocationView> {
    void selectNavigation(int position);

    int getSelectNavigation();

    void switchLocation(boolean isChecked);
}
