package com.nortetia.roav.avs;

import com.nortetia.roav.avs.comms.AlexaCommsConfig;
import com.nortetia.roav.avs.comms.SipClientFunction;
import com.nortetia.roav.avs.data.AsrProfile;
import com.nortetia.roav.avs.functions.AdjustAlertVolumeFunction;
import com.nortetia.roav.avs.functions.AdjustVolumeFunction;
import com.nortetia.roav.avs.functions.AlertChangeObserverFunction;
import com.nortetia.roav.avs.functions.AudioActivityFunction;
import com.nortetia.roav.avs.functions.ClearIndicatorFunction;
import com.nortetia.roav.avs.functions.ClearQueueFunction;
import com.nortetia.roav.avs.functions.DeleteAlertFunction;
import com.nortetia.roav.avs.functions.ExceptionEncounteredFunction;
import com.nortetia.roav.avs.functions.ExpectSpeechFunction;
import com.nortetia.roav.avs.functions.Function;
import com.nortetia.roav.avs.functions.LocalMuteObserverFunction;
import com.nortetia.roav.avs.functions.LocalVolumeObserverFunction;
import com.nortetia.roav.avs.functions.MusicPlayFunction;
import com.nortetia.roav.avs.functions.MusicStopFunction;
import com.nortetia.roav.avs.functions.ReportSoftwareInfoFunction;
import com.nortetia.roav.avs.functions.SetAlertFunction;
import com.nortetia.roav.avs.functions.SetAlertVolumeFunction;
import com.nortetia.roav.avs.functions.SetEndpointFunction;
import com.nortetia.roav.avs.functions.SetIndicatorFunction;
import com.nortetia.roav.avs.functions.SetMuteFunction;
import com.nortetia.roav.avs.functions.SetVolumeFunction;
import com.nortetia.roav.avs.functions.SpeakFunction;
import com.nortetia.roav.avs.functions.StopCaptureFunction;
import com.nortetia.roav.avs.functions.UserInactivityReportFunction;
import com.nortetia.roav.avs.recorder.AbstractAudioRecorderFactory;
import com.nortetia.roav.avs.recorder.MobileAudioRecorderFactory;
import com.nortetia.roav.log.VLog;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AVSConfig {
    /**
     * Every new config starts with the built-in functions; addAVSFunction and addAVSFunctions
     * append to this list rather than replacing it, so custom functions always follow the
     * defaults.
     */
    List<Function> avsFunctions = internalFunctions();
    AbstractAudioRecorderFactory recorderFactory = new MobileAudioRecorderFactory();

    VLog.ConsoleConfig consoleConfig;
    VLog.FileConfig fileConfig;

    File debugAudioDir;
    /**
     * Near-field is used unless setAsrProfile replaces it.
     */
    AsrProfile asrProfile = AsrProfile.NEAR_FIELD;
    PlayItem notificationPlayItem;
    /**
     * Configs are online by default; only setOffline clears this flag.
     */
    boolean isOnline = true;

    private AVSConfig() {

    }

    /**
     * Builds a fresh mutable ArrayList per config so that additions through one builder never
     * reach another config.
     */
    private List<Function> internalFunctions() {
        List<Function> list = new ArrayList<>();

        list.add(new SpeakFunction());
        list.add(new StopCaptureFunction());
        list.add(new ExpectSpeechFunction());
        list.add(new UserInactivityReportFunction());
        list.add(new SetEndpointFunction());
        list.add(new ExceptionEncounteredFunction());

        list.add(new SetVolumeFunction());
        list.add(new AdjustVolumeFunction());
        list.add(new SetMuteFunction());
        list.add(new LocalVolumeObserverFunction());
        list.add(new LocalMuteObserverFunction());

        list.add(new MusicPlayFunction());
        list.add(new MusicStopFunction());
        list.add(new ClearQueueFunction());

        list.add(new AlertChangeObserverFunction());
        list.add(new SetAlertFunction());
        list.add(new DeleteAlertFunction());
        list.add(new SetIndicatorFunction());
        list.add(new ClearIndicatorFunction());

        list.add(new SipClientFunction());
        list.add(new AudioActivityFunction());
        list.add(new ReportSoftwareInfoFunction());
        list.add(new SetAlertVolumeFunction());
        list.add(new AdjustAlertVolumeFunction());

        return list;
    }
    public static class Builder {
        public AVSConfig config;

        public Builder() {
            config = new AVSConfig();
        }

        /**
         * Replaces the default MobileAudioRecorderFactory; passing null stores null.
         */
        public Builder setAudioRecorderFactory(AbstractAudioRecorderFactory factory) {
            config.recorderFactory = factory;
            return this;
        }

        public Builder addAVSFunctions(List<Function> functions) {
            // Each element goes through addAVSFunction, so the result matches calling it once per
            // function in list order.
            CollectionUtils.forEach(functions, f -> this.addAVSFunction(f));
            return this;
        }

        public Builder addAVSFunction(Function function) {
            // Duplicates are not filtered; adding a function type already in the defaults leaves
            // both instances in the list.
            config.avsFunctions.add(function);return this;
        }

        /**
         * Ignored: the argument is dropped and the config is unchanged.
         */
        @Deprecated
        public Builder setAlexaCommsConfig(AlexaCommsConfig config) {
            return this;
        }

        /**
         * Ignored: the endpoint is not stored anywhere in the config.
         */
        @Deprecated
        public Builder setEndpoint(String endpoint) {
            return this;
        }

        public Builder setLogConsoleConfig(VLog.ConsoleConfig config) {
            // The parameter shadows the builder's config field, so the field is reached through
            // this.config here and in the following setters.
            this.config.consoleConfig = config;return this;
        }

        public Builder setLogFileConfig(VLog.FileConfig config) {
            this.config.fileConfig = config;return this;
        }

        public Builder setDebugAudioDir(File dir) {
            this.config.debugAudioDir = dir;return this;
        }

        public Builder setAsrProfile(AsrProfile profile) {
            this.config.asrProfile = profile;return this;
        }

        public Builder setDefaultNotificationPlayItem(PlayItem playItem) {
            config.notificationPlayItem = playItem;return this;
        }

        public Builder setOnline() {
            config.isOnline = true;return this;
        }

        public Builder setOffline() {
            config.isOnline = false;return this;
        }

        /**
         * Returns the same instance the builder keeps mutating, so setter calls made after build()
         * still change the returned config, and building twice yields one shared object.
         */
        public AVSConfig build() {
            return config;
        }
    }
}
