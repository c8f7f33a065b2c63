package com.dortevex.hsv.speech.temporary.util;

/**
 * Holds no members.
 */
public class SpeechRecognitionScenarios{
}
