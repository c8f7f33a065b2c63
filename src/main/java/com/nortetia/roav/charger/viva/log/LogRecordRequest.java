package com.nortetia.roav.charger.viva.log;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * The public field names are the wire names sent in the upload record.
 */
public class LogRecordRequest extends BaseRequest {

    public String url;

    public String device_type;

    public String rom_version;

    public String sn;

    public String email;

    public LogRecordRequest(String cls, String url, String device_type, String sn, String rom_version, String email) {
        super(cls);
        this.url = url;
        this.device_type = device_type;
        this.sn = sn;
        this.rom_version = rom_version;
        this.email = email;
    }

}
