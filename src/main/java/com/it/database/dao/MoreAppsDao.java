package com.it.database.dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET that returns the response body as text.
 */
public class MoreAppsDao {

	// Given a string representation of a URL, sets up a connection and gets
	// an input stream.
	public String downloadUrl(String urlString) throws IOException {
		InputStream stream = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			// Read timeout 10 s, connect timeout 15 s. Blocking network calls must run off the
			// Android main thread.
			connection.setReadTimeout(10000); // milliseconds
			connection.setConnectTimeout(15000); // milliseconds
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			connection.getResponseCode();
			// Throws IOException for error status codes, which propagates to the caller.
			stream = connection.getInputStream();

			return convertStreamToString(stream);
		} finally {
			// Close Stream.
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Converts the contents of an InputStream to a String.
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing newline. A read error is thrown
				// on, so a cut body is never returned as a whole one.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
