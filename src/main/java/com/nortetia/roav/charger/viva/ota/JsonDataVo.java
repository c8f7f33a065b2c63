package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.vo.BaseVo;

public class JsonDataVo extends BaseVo {

    /**
     * Assumes the response is an UpdateDataResponse with a full package; otherwise the cast or the
     * field access throws.
     */
    public String path() {
        return ((UpdateDataResponse) response).full_package.file_path;
    }
}
