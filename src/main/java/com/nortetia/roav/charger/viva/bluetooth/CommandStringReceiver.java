package com.nortetia.roav.charger.viva.bluetooth;

public abstract class CommandStringReceiver implements CommandReceiver<String> {

}
