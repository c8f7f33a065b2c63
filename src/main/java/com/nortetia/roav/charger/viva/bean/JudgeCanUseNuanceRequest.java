package com.nortetia.roav.charger.viva.bean;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Request body carrying the device serial number alongside the token.
 */
public class JudgeCanUseNuanceRequest extends BaseRequest {

    public String sn;

    public JudgeCanUseNuanceRequest(String token, String sn) {
        super(token);
        this.sn = sn;
    }

}
