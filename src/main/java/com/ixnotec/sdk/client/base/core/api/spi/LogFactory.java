package com.ixnotec.sdk.client.base.core.api.spi;

import com.ixnotec.sdk.client.base.core.util.StringUtils2;
import com.ixnotec.sdk.client.base.impl.ClassLogger;
import java.io.UnsupportedEncodingException;

/** A simple logging facility. */
public final class LogFactory {

	/** Abstract logger. */
	static public abstract class Logger2 {
		/** Trace */
		public abstract void trace(Object obj);

		/** Log an exception */
		public abstract void traceThrowable(Object obj, Throwable t);

		/** Determine whether the TRACE level is enabled in the underlying logging system */
		public abstract boolean isTraceEnabled();

		/** Error */
		public abstract void error(Object obj);

		/** Determine whether the DEBUG level is enabled in the underlying logging system */
		public abstract boolean isDebugEnabled();

		/** Determine whether the INFO level is enabled in the underlying logging system */
		public abstract boolean isInfoEnabled();

		/** Determine whether the WARN level is enabled in the underlying logging system */
		public abstract boolean isWarnEnabled();

		/** Determine whether the ERROR level is enabled in the underlying logging system */
		public abstract boolean isErrorEnabled();

		/** Flush the logger */
		public abstract void flush();

		/** Close the logger */
		public abstract void close();

		/** Dump a byte array */
		public final void dump(byte[] data) {
			// The hex dump is built only when TRACE is on, and its lines are then discarded;
			// nothing is written to the logger.
			if (isTraceEnabled())
				formatHexDump(data);
		}

		/**
		 * Dump a byte array in formated hex
		 * 
		 * @param data
		 *            the byte array to dump
		 * 
		 * @return the output of dump in string[]
		 */
		private static String[] formatHexDump(byte[] data) {
			int width = 8;
			// Rounds up to whole lines: 10 bytes at width 8 give 1 + 1 = 2 lines, the last one
			// half filled.
			int lines = (data.length / width) + (data.length % width == 0 ? 0 : 1);
			String[] output = new String[lines];
			String asciiIn;
			try {
				// ISO-8859-1 maps each byte to exactly one char, so asciiIn.charAt(offset) lines
				// up with data[offset].
				asciiIn = new String(data, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				asciiIn = StringUtils2.createUtf8String(data);
			}

			for (int i = 0, offset = 0; i < lines; i++) {

				// hex columns first, the characters start at column 26
				char[] line = new char[width * 5 + 1];
				for (int j = 0; j < line.length; j++)
					line[j] = ' ';

				// offset carries across lines and stops at data.length, so the last line keeps
				// blank padding for the missing bytes.
				for (int j = 0; j < width && offset < data.length; j++, offset++) {
					String asciiOut = toHex(data[offset]);
					line[j * 3] = asciiOut.charAt(0);
					line[j * 3 + 1] = asciiOut.charAt(1);
					// Each byte takes 3 hex columns; with width 8 the characters start at 8*3+2 =
					// 26, two columns apart.
					line[width * 3 + 2 + j * 2] = asciiIn.charAt(offset);
				}

				output[i] = new String(line);
			}

			return output;
		}

		/**
		 * uuid to string
		 * 
		 * @param uuid
		 *            the uuid to convert
		 * 
		 * @return the uuid in string representation
		 */
		public static String toUuidString(byte[] uuid) {
			// A null uuid yields "", but an array shorter than 16 bytes throws
			// ArrayIndexOutOfBoundsException.
			if (uuid == null)
				return "";

			StringBuffer uuidString = new StringBuffer();

			for (byte idx = 0, len = 16; idx < len; idx++) {
				String aHex = toHex(uuid[idx]);
				uuidString.append(aHex);

				// Dashes after bytes 3, 5, 7 and 9 give the 8-4-4-4-12 hex grouping.
				switch (idx) {
				case 3:
				case 5:
				case 7:
				case 9:
					uuidString.append("-");
				}
			}

			return uuidString.toString().toLowerCase();
		}

		private static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D",
				"E", "F" };

		/**
		 * @param data
		 *            byte to convert
		 * 
		 * @return hex representation of the byte
		 */
		private static String toHex(byte data) {
			byte l = 0x0F;
			byte u = (byte) 0xF0;
			// The shifted value is masked with 0x0F, so a negative byte still indexes 0..15; for
			// example (byte)0xAB gives "AB".
			return HEX_DIGITS[(byte) ((byte) (data & u) >>> 4 & l)] + HEX_DIGITS[(byte) (data & l)];
		}
	}

	/** Obtain a logger for this class. */
	public static Logger2 getLogger(Class cls) {
		return new ClassLogger(cls);
	}
}
