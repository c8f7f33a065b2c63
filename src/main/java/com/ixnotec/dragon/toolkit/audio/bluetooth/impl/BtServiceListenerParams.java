package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * This class provides a way to store and pass around parameters for the
 * BluetoothProfile.ServiceListener abstractions. The parameters are <i>profile</i>
 * and <i>proxy</i>.
 */
public class BtServiceListenerParams {

    /**
     * Stays 0 when no profile argument is given.
     */
    private int profile;

    private Object proxy;

    /**
     *
     * @param params May be null. If params contains:<br>
     *     at least 1 parameter, the first must be an Integer profile value<br>
     *     at least 2 parameters, the second is the proxy object
     */
    BtServiceListenerParams(Object...params) {
        // A first argument that is not an Integer throws ClassCastException here.
        if (null != params) {
            // second param is the proxy, first is the profile
            if (params.length > 1) {
                this.proxy = params[1];
            }
            if (params.length > 0) {
                this.profile = (Integer)params[0];
            }
        }
    }

    /**
     *
     * @return 0 if no profile was given, otherwise the profile parameter.
     */
    public int getProfile() {
        return profile;
    }

    /**
     *
     * @return May be null
     */
    public Object getProxy() {
        return proxy;
    }

    @Override
    public final String toString() {
        return "BtServiceListenerParams{" + profile + ", " + proxy + "}";
    }
}
