package com.nortetia.roav.charger.viva.log;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * The public field names are the wire names sent in the request body.
 */
public class CheckLogAutoUploadRequest extends BaseRequest {

    public String device_type;

    public String rom_version;

    public String sn;

    public String app_type;

    public String uid;

    public CheckLogAutoUploadRequest(String cls, String app_type, String device_type, String sn, String rom_version, String uid) {
        super(cls);
        this.app_type = app_type;
        this.device_type = device_type;
        this.sn = sn;
        this.rom_version = rom_version;
        this.uid = uid;
    }
}
