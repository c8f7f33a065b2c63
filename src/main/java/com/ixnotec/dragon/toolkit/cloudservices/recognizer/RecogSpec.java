package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * A cloud recognition request: the server command, its settings, and the request sent as the
 * parameter of the given name.
 */
public class RecogSpec {
    final String command;
    final Data.Dictionary settings;
    final String paramName;
    final Data.Dictionary request;

    public RecogSpec(String command, Data.Dictionary settings, String paramName, Data.Dictionary request) {
        Preconditions.checkNotNull("command", command);
        this.command = command;
        this.settings = (settings != null) ? settings : new Data.Dictionary();
        this.paramName = paramName;
        this.request = request;
    }
}
