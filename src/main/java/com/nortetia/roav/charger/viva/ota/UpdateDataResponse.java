package com.nortetia.roav.charger.viva.ota;

import androidx.annotation.Keep;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * Fields keep the snake_case names so they map directly onto the server's response keys.
 */
public class UpdateDataResponse extends BaseResponse {

    public String app_name;
    public int app_version;
    public String app_version_name;
    public int current_version;
    public String current_version_name;
    public String device_type;
    public boolean force_upgrade;
    public AppUpgradeFile full_package;
    public String introduction;
    public int upgrade_flag;
    public int upgrade_type;

    @Override
    public String toString() {
        return "UpdateDataResponse{" +
                "app_name='" + app_name + '\'' +
                ", app_version=" + app_version +
                ", app_version_name='" + app_version_name + '\'' +
                ", current_version=" + current_version +
                ", current_version_name='" + current_version_name + '\'' +
                ", device_type='" + device_type + '\'' +
                ", force_upgrade=" + force_upgrade +
                ", full_package=" + full_package +
                ", introduction='" + introduction + '\'' +
                ", upgrade_flag=" + upgrade_flag +
                ", upgrade_type=" + upgrade_type +
                '}';
    }

    /**
     * Kept from shrinking so its fields survive for reflective deserialization; as a non-static
     * inner class it needs an enclosing UpdateDataResponse instance.
     */
    @Keep
    public class AppUpgradeFile {
        public String file_md5;
        public String file_name;
        public String file_path;
        public int file_size;

        @Override
        public String toString() {
            return "AppUpgradeFile{" +
                    "file_md5='" + file_md5 + '\'' +
                    ", file_name='" + file_name + '\'' +
                    ", file_path='" + file_path + '\'' +
                    ", file_size=" + file_size +
                    '}';
        }
    }
}
