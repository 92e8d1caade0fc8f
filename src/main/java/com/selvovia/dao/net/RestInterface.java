/*
 * Sends HTTP requests with JSON or raw byte bodies and reads the replies; every public method goes
 * through posalji and differs only in method, content type and whether the reply is mapped to a
 * class with the shared MAPPER or returned as UTF-8 text.
 */
package com.selvovia.dao.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Pozivi REST servera (JSON kroz Jackson).
 */
public class RestInterface {
	/**
	 * Unknown JSON properties are ignored, so replies with extra fields still map onto the target
	 * class.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** POST tijela kao JSON; odgovor (JSON) u zadanu klasu. */
	public static <T> T restQueryAsPost(Class<T> cls, Object body, String url) throws IOException {
		return MAPPER.readValue(posalji("POST", url, "application/json", MAPPER.writeValueAsBytes(body)), cls);
	}

	/** GET; odgovor (JSON) u zadanu klasu. */
	public static <T> T restGet(Class<T> cls, String url) throws IOException {
		return MAPPER.readValue(posalji("GET", url, null, null), cls);
	}

	/** POST objekta kao JSON; vraca tijelo odgovora kao tekst. */
	public static String restPost(Object body, String url) throws IOException {
		return new String(posalji("POST", url, "application/json", MAPPER.writeValueAsBytes(body)), StandardCharsets.UTF_8);
	}

	/** POST sirovih bajtova (application/octet-stream); vraca tijelo odgovora kao tekst. */
	public static String restPost(byte[] body, String url) throws IOException {
		return new String(posalji("POST", url, "application/octet-stream", body), StandardCharsets.UTF_8);
	}

	private static byte[] posalji(String metoda, String url, String tip, byte[] tijelo) throws IOException {
		// A new connection is opened per call and always disconnected in the finally block.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setRequestMethod(metoda);
			c.setRequestProperty("Accept", "application/json");
			// Only a non-null body sets doOutput and Content-Type, so GET sends neither.
			if (tijelo != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", tip);
				try (OutputStream os = c.getOutputStream()) {
					os.write(tijelo);
				}
			}
			int kod = c.getResponseCode();
			// For status 400 and above the error stream is read instead, and it can be null, hence
			// the check below.
			InputStream is = kod < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			if (is != null)
				try (InputStream in = is) {
					in.transferTo(bs);
				}
			// Any status of 400 or above becomes an IOException carrying the method, URL, code and
			// response text; lower codes return the body as bytes.
			if (kod >= 400)
				throw new IOException("REST " + metoda + " " + url + " -> HTTP " + kod + ": " + bs.toString(StandardCharsets.UTF_8));
			return bs.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
