package com.ixnotec.dragon.toolkit.cloudservices;

/** An optional setting of the connection to the cloud services. */
public abstract class NMTConfig {
}
