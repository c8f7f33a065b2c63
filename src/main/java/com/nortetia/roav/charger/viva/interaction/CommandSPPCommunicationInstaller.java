package com.nortetia.roav.charger.viva.interaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandReceiver;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.string.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 使用CommandSPPService做数据传输
 */

public abstract class CommandSPPCommunicationInstaller implements InteractionInstaller {

    protected Context mContext;
    protected CommandSPPService mCommandSPPService;
    /**
     * Iteration runs over a snapshot, so unreceive can remove entries during the forEach in
     * uninstall without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CommandReceiver> mCacheReceiver;
    private ServiceConnection mCommandSPPServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service must be a CommandSPPService, or this cast throws.
            mCommandSPPService = (CommandSPPService) ((SPPClientService.LocalBinder) service).getService();
            CommandSPPCommunicationInstaller.this.onServiceConnected(mCommandSPPService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The hook gets the old service before the field is cleared.
            CommandSPPCommunicationInstaller.this.onServiceDisconnected(mCommandSPPService);
            mCommandSPPService = null;
        }
    };

    public CommandSPPCommunicationInstaller(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void install() {
        // A new list on every install. Receivers added before install are registered but not
        // tracked, so uninstall does not remove them.
        mCacheReceiver = new CopyOnWriteArrayList<>();
        Intent intent = new Intent(mContext, CommandSPPService.class);
        mContext.bindService(intent, mCommandSPPServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void uninstall() {
        // Must follow install, since unbinding a connection that was never bound throws.
        mContext.unbindService(mCommandSPPServiceConnection);
        CollectionUtils.forEach(mCacheReceiver, commandReceiver -> {
            unreceive(commandReceiver);
        });
    }

    protected void onServiceConnected(CommandSPPService mCommandSPPService) {

    }

    protected void onServiceDisconnected(CommandSPPService commandSPPService) {

    }

    /**
     * Sends whenever the service is bound, connected or not. Use sendIfAvailable to also require a
     * connection.
     */
    protected void send(String content) {
        if (mCommandSPPService != null) {
            mCommandSPPService.sendString(content);
        } else {
            BTLog.e("command spp service is null! " + content);
        }
    }

    protected void send(byte[] data) {
        if (mCommandSPPService != null) {
            mCommandSPPService.sendBytes(data);
        } else {
            BTLog.e("command spp service is null! " + StringUtils.bytesToHexString(data));
        }
    }

    protected void sendIfAvailable(String content) {
        if (mCommandSPPService != null && mCommandSPPService.isConnected()) {
            send(content);
        } else {
            BTLog.e("command spp service is null or disconnected!");
        }
    }

    protected void receive(CommandReceiver receiver) {
        if (mCacheReceiver != null) {
            mCacheReceiver.add(receiver);
        }
        // Registration is static on CommandSPPService, so it works even before the bind completes.
        CommandSPPService.receiver(receiver);
    }

    protected void unreceive(CommandReceiver receiver) {
        if (mCacheReceiver != null) {
            mCacheReceiver.remove(receiver);
        }
        CommandSPPService.unreceive(receiver);
    }

    /**
     * While unbound the interceptor is dropped, not queued, so callers must add it again after
     * onServiceConnected.
     */
    protected void addInterceptor(CommandSPPService.DataSentInterceptor interceptor) {
        if (mCommandSPPService != null) {
            mCommandSPPService.addInterceptor(interceptor);
        }
    }

    protected void removeInterceptor(CommandSPPService.DataSentInterceptor interceptor) {
        if (mCommandSPPService != null) {
            mCommandSPPService.removeInterceptor(interceptor);
        }
    }
}
