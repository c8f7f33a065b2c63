package com.nortetia.roav.charger.viva.base.dialog;

/**
 * Declaration order matters: the manager allows only forward moves by ordinal, so a dialog's state
 * never goes back.
 */
public enum DialogState {
    UNREADY, PREPARING, READY, SHOWING, SHOWN, DISMISSED
}
