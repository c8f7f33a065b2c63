package com.nortetia.roav.charger.viva.bean;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * Server answer field, read by its JSON name.
 */
public class JudgeCanUseNuanceResponse extends BaseResponse {

    public boolean is_nuance_usable;

}
