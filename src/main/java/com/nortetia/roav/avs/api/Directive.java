package com.nortetia.roav.avs.api;

/**
 * abstract class for Directive return from avs server.
 */
public abstract class Directive {
}
