package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.ui.IView;

/**
 * Lets the presenter set the geolocation switch.
 */
public interface ILocationView extends IView<ILocationPresenter> {
    void setLocaionState(boolean locationAuto);

}
