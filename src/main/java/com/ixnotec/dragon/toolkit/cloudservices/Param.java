package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * A named parameter sent to the cloud during a transaction.
 */
public abstract class Param {
    private final String name;

    protected Param(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
