package com.ixnotec.dragon.toolkit.util;

import android.os.Bundle;

import com.ixnotec.dragon.toolkit.audio.util.OpusEncoder;
import com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder;
import com.ixnotec.dragon.toolkit.edr.internal.EdrRecognizerImpl;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifier;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

/**
 * Utility to check that the native libraries of the toolkit are loaded.
 */
public final class Diagnostic {

	/**
	 * Verify that all the units in a {@link Bundle} are installed.
	 *
	 * @param requirements bundle with the units to be checked.
	 * @return true if all the units were found, false otherwise
	 */
	public static boolean checkInstallation(Bundle requirements) {
		// A null bundle fails here, before any module flag is read.
		Preconditions.checkNotNull("requirement", requirements);
		// Every check runs even after one fails, so the log lists all missing units rather than
		// only the first.
		boolean success = true;

		// A key absent from the bundle reads as false, so only modules the caller asks for are
		// checked.
		if (requirements.getBoolean("elvis", false) && !ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Elvis is not installed.");
			success = false;
		}

		if (requirements.getBoolean("vocon", false) && !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "VoCon is not installed.");
			success = false;
		}

		if (requirements.getBoolean("nvsl", false) && !NVSLIdentifier.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "NVSL is not installed.");
			success = false;
		}

		// "vfa" and "vex" both map to Vocalizer but test separate load flags, so one voice engine
		// can be present without the other.
		if (requirements.getBoolean("vfa", false) && !Vocalizer.LOAD_NATIVE_VFA_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Vocalizer for Automotive is not installed.");
			success = false;
		}

		if (requirements.getBoolean("vex", false) && !Vocalizer.LOAD_NATIVE_VEX_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Vocalizer Expressive is not installed.");
			success = false;
		}

		if (requirements.getBoolean("speex", false) && !SpeexEncoder.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "SPEEX is not installed.");
			success = false;
		}

		if (requirements.getBoolean("opus", false) && !OpusEncoder.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "OPUS is not installed.");
			success = false;
		}
		if (requirements.getBoolean("edr", false) && !EdrRecognizerImpl.loaded) {
			Logger.error(Diagnostic.class, "Embeded Dictation Recognizer is not installed.");
			success = false;
		}
		// Native utilities are always required, so this runs whatever the bundle holds; even an
		// empty bundle can return false.
		if (!NativeUtils.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "Native utilities are not installed.");
			success = false;
		}
		return success;
	}

	/**
	 * Verify that the native library for a unit is available.
	 *
	 * @param unit unit to be checked for availability.
	 * @return true if the unit is available, false otherwise
	 */
	public static boolean checkAvailability(Modules unit) {
		Preconditions.checkNotNull("unit", unit);
		// Only the branch matching the unit can fail, apart from the native utilities check, which
		// applies to every unit.
		boolean success = true;

		if (unit == Modules.ELVIS && !ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Elvis is not available.");
			success = false;
		}

		if (unit == Modules.VOCON && !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "VoCon is not available.");
			success = false;
		}

		if (unit == Modules.NVSL && !NVSLIdentifier.LOAD_NATIVE_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "NVSL is not available.");
			success = false;
		}

		if (unit == Modules.VOCALIZER && !Vocalizer.LOAD_NATIVE_VFA_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Vocalizer for Automotive is not available.");
			success = false;
		}

		if (unit == Modules.VOCALIZER_EXPRESSIVE && !Vocalizer.LOAD_NATIVE_VEX_LIBRARY_SUCCESS) {
			Logger.error(Diagnostic.class, "Vocalizer Expressive is not available.");
			success = false;
		}

		if (unit == Modules.SPEEX && !SpeexEncoder.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "SPEEX is not available.");
			success = false;
		}

		if (unit == Modules.OPUS && !OpusEncoder.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "OPUS is not available.");
			success = false;
		}

		if (unit == Modules.EDR && !EdrRecognizerImpl.loaded) {
			Logger.error(Diagnostic.class, "Embeded Dictation Recognizer is not available.");
			success = false;
		}

		if (unit == Modules.SSE && !SseProcessor.enabled) {
			Logger.error(Diagnostic.class, "SSE is not available.");
			success = false;
		}

		if (unit == Modules.HYBRID) {
			// Hybrid needs both Elvis and VoCon, but either codec is enough: it fails if either
			// engine is missing or if both codecs are missing.
			if (!ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS || !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS || (!SpeexEncoder.nativeLibraryLoaded && !OpusEncoder.nativeLibraryLoaded)) {
				Logger.error(Diagnostic.class, "Hybrid is not available.");
				success = false;
			}
		}

		if (unit == Modules.CLOUDSERVICES) {
			// Cloud services need at least one codec; having Speex alone or Opus alone passes.
			if (!SpeexEncoder.nativeLibraryLoaded && !OpusEncoder.nativeLibraryLoaded) {
				Logger.error(Diagnostic.class, "CloudServices is not available.");
				success = false;
			}
		}

		// This is checked for every unit, so a loaded module still reports unavailable when native
		// utilities failed to load.
		if (!NativeUtils.nativeLibraryLoaded) {
			Logger.error(Diagnostic.class, "Native utilities are not available.");
			success = false;
		}

		return success;
	}

	/**
	 * Units to be checked by the {@link Diagnostic} tool.
	 */
	public enum Modules {
		/**
		 * Elvis recognition engine.
		 */
		ELVIS,
		/**
		 * VoCon recognition engine.
		 */
		VOCON,
		/**
		 * NVSL identifier.
		 */
		NVSL,
		/**
		 * Vocalizer for Automotive.
		 */
		VOCALIZER,
		/**
		 * Vocalizer Expressive.
		 */
		VOCALIZER_EXPRESSIVE,
		/**
		 * Speex audio codec.
		 */
		SPEEX,
		/**
		 * Opus audio codec.
		 */
		OPUS,
		/**
		 * Embedded dictation recognizer.
		 */
		EDR,
		/**
		 * SSE engine.
		 */
		SSE,
		/**
		 * Hybrid recognition. Requires Elvis, VoCon and the Speex or Opus audio codec.
		 */
		HYBRID,

		/**
		 * Cloud based recognition. Requires the Speex or Opus audio codec.
		 */
		CLOUDSERVICES
	}
}
