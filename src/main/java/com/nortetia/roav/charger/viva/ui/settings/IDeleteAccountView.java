package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.ui.IView;

/**
 * Callbacks reporting the outcome of an account deletion.
 */
public interface IDeleteAccountView extends IView {
    void deleteSuccess();

    void deleteError(String msg);
}
