package com.nortetia.roav.charger.viva.log;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * Field names match the JSON keys of the reply; record_id is only meaningful when
 * is_need_upload_log is true.
 */
public class CheckLogAutoUploadResponse extends BaseResponse {

    public String record_id;

    public boolean is_need_upload_log;

}
