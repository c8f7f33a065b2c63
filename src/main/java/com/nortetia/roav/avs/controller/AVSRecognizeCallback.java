package com.nortetia.roav.avs.controller;

/**
 * Empty implementations of every recognize callback, so a subclass overrides only the ones it
 * needs.
 */
public abstract class AVSRecognizeCallback implements AVSRecognizeListener {

    @Override
    public void onRecognizeStart(String utterance) {
    }

    @Override
    public void onRecognizing(String utterance, float v) {
    }

    @Override
    public void onRecognizeStop(String utterance) {
    }

    @Override
    public void onRecognizeSuccess(String utterance) {
    }

    @Override
    public void onRecognizeFinish(String utterance) {
    }

    @Override
    public void onRecognizeCancel(String utterance) {
    }

    @Override
    public void onRecognizeError(String utterance, int errorType) {
    }
}
