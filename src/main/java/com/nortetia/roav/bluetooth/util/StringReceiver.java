package com.nortetia.roav.bluetooth.util;

/**
 * String receiver
 */
public abstract class StringReceiver implements Receiver<String> {
}
