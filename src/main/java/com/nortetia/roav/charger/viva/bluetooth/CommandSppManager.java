package com.nortetia.roav.charger.viva.bluetooth;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.utils.string.StringUtils;

/**
 * Forwards to whichever CommandSPPService is connected at the moment; sends made while none is
 * connected are only logged and then dropped.
 */
public class CommandSppManager {

    private static CommandSppManager mInstance = null;

    /**
     * Static and set by the service on connect, cleared on disconnect and destroy.
     */
    private static CommandSPPService mCommandSPPService;


    private CommandSppManager() {
    }

    public static CommandSppManager getInstance() {
        // Double-checked locking without volatile on mInstance.
        if (mInstance == null) {
            synchronized (CommandSppManager.class) {
                if (mInstance == null) {
                    mInstance = new CommandSppManager();
                }
            }
        }

        return mInstance;
    }


    public void setSPPService(CommandSPPService sppService) {
        mCommandSPPService = sppService;
    }


    public void sendString(String str) {
        if (mCommandSPPService != null) {
            mCommandSPPService.sendString(str);
        } else {
            BTLog.e("mCommandSPPService = null,senderror: " + str);
        }
    }

    public void sendBytes(byte[] bytes) {
        if (mCommandSPPService != null) {
            mCommandSPPService.sendBytes(bytes);
        } else {
            BTLog.e("mCommandSPPService = null,senderror: " + StringUtils.bytesToHexString(bytes));
        }
    }

    public void receive(CommandReceiver commandReceiver) {
        CommandSPPService.receiver(commandReceiver);
    }

    public void unreceive(CommandReceiver commandReceiver) {
        CommandSPPService.unreceive(commandReceiver);
    }


}
