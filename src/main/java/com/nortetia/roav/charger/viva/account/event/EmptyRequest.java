package com.nortetia.roav.charger.viva.account.event;

/**
 * A request with empty body.
 */
public class EmptyRequest {
}
