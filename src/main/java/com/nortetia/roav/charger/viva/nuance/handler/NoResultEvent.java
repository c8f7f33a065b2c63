package com.nortetia.roav.charger.viva.nuance.handler;

/**
 * Empty marker type; it carries no data, so only its class identity can matter to whoever receives
 * it.
 */
public class NoResultEvent {

}
