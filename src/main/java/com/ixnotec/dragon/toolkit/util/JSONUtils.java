package com.ixnotec.dragon.toolkit.util;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	public static JSONObject readFromFile(File file) throws IOException, JSONException {
		Preconditions.checkNotNull("file", file);
		// The stream opened here is closed by readFromStream.
		return readFromStream(new FileInputStream(file));
	}

	public static JSONObject readFromStream(InputStream is) throws IOException, JSONException {
		Preconditions.checkNotNull("is", is);

		// All text is read into memory before parsing, so the whole file must fit in memory.
		StringBuffer sb = new StringBuffer();
		int numRead;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(is, "UTF-8");

			char[] buffer = new char[1024];
			while (true) {
				numRead = reader.read(buffer);
				// A read of -1 marks end of stream and ends the loop.
				if (numRead <= 0) {
					break;
				}
				sb.append(buffer, 0, numRead);
			}
		} finally {
			// If creating the reader throws, close the raw stream directly; otherwise closing the
			// reader also closes the stream.
			if (reader == null) {
				if (is != null) {
					is.close();
				}
			} else {
				reader.close();
			}
		}
		// Parsing happens after the stream is closed, so a parse error never leaves the file open.
		return new JSONObject(sb.toString());
	}

	public static void saveToFile(JSONObject json, File file) throws IOException, JSONException {
		Preconditions.checkNotNull("file", file);
		// The stream opened here is closed by saveToStream; a null json still creates or truncates
		// the file before the check fails.
		saveToStream(json, new FileOutputStream(file));
	}

	public static void saveToStream(JSONObject json, OutputStream os) throws IOException, JSONException {
		Preconditions.checkNotNull("json", (Object) json);
		Preconditions.checkNotNull("os", os);

		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(os, "UTF-8");
			writer.write(json.toString());
		} finally {
			if (writer == null) {
				if (os != null) {
					os.close();
				}
			} else {
				writer.close();
			}
		}
	}
}
