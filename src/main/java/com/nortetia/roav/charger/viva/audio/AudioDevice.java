package com.nortetia.roav.charger.viva.audio;

/**
 * Identity is the triple of type, name and address, so one remote seen over A2DP and over HFP
 * gives two distinct devices.
 */
class AudioDevice {
    /**
     * The numbers set priority. AudioOutputDevice sorts by descending type, so USB, value 5, comes
     * first and A2DP, value 1, comes last.
     */
    final static int TYPE_A2DP = 1;
    final static int TYPE_HFP = 2;
    final static int TYPE_AUX_PRO = 3;
    final static int TYPE_AUX_PHONE = 4;
    final static int TYPE_USB = 5;
    final int type;
    final String name;
    final String address;

    AudioDevice(int type, String name, String address) {
        this.type = type;
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioDevice)) {
            return false;
        }

        AudioDevice device = (AudioDevice) o;

        if (type != device.type) {
            return false;
        }
        // Null-safe comparison: two null names count as equal.
        if (name != null ? !name.equals(device.name) : device.name != null) {
            return false;
        }
        return !(address != null ? !address.equals(device.address) : device.address != null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal devices always hash alike.
        int result = type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }
}
