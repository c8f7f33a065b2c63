package com.nortetia.roav.avs.functions;

import org.greenrobot.eventbus.EventBus;

public abstract class EventBusCallFunction<T> implements Function<T> {

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }
}
