package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * A cloud parameter whose value is a dictionary.
 */
public class DataParam extends Param {
    private final Data.Dictionary value;

    public DataParam(String name, Data.Dictionary value) {
        super(name);
        this.value = value;
    }

    public Data.Dictionary getValue() {
        return this.value;
    }
}
