package com.nortetia.roav.charger.viva.call.model;

/**
 * A call needs a permission the app lacks; the home screen asks the user to grant it in the
 * system settings.
 */
public class DoNotHaveCallPhonePermissionEvent {
}
