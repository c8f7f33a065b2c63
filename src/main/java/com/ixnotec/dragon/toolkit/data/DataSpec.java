package com.ixnotec.dragon.toolkit.data;

/**
 * Turns a service result dictionary into the data an application wants from it.
 */
public interface DataSpec {

    /**
     * @param result the result dictionary
     * @return the processed data, or null when the result does not fit the spec
     */
    Data process(Data.Dictionary result);
}
