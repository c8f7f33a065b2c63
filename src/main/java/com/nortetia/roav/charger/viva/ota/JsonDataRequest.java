package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * The public field names serve as the request parameter names, so renaming them changes what is
 * sent.
 */
public class JsonDataRequest extends BaseRequest {

    public String device;
    public String roavcam_sn; //sn
    public String current_version_name; //version


    public String device_type;


    public String app_name;


    /**
     * The app version is an integer, while the firmware version is sent as a name.
     */
    public int app_version;

    public JsonDataRequest(String url, String device_type, String app_name, String current_version_name, String roavcam_sn, int app_version) {
        super(url);
        this.app_name = app_name;
        this.current_version_name = current_version_name;
        this.roavcam_sn = roavcam_sn;
        this.device_type = device_type;
        this.app_version = app_version;
    }
}
