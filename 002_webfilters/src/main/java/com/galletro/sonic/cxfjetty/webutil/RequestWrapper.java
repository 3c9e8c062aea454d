/*
 * Reads the wrapped request's whole body into memory when constructed, then serves a fresh stream
 * over it on every read, so a filter and the servlet can each read it all. Parameters are parsed
 * on first use, from the query string and then from a form-encoded body, and cached as one
 * unmodifiable map. getParameter, getParameterNames and getParameterValues all read that map.
 */
package com.galletro.sonic.cxfjetty.webutil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper that reads the body of the wrapped request once and serves it again from the
 * start on every call to getInputStream() or getReader(). Since the container can no longer read
 * a form from the body, the parameters are those of the query string followed by those of a kept
 * application/x-www-form-urlencoded body.
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	/** The whole body of the wrapped request */
	protected final byte[] body;
	/**
	 * Null until the first parameter call, then cached for the request's lifetime.
	 */
	private Map<String, String[]> parameters;

	/**
	 * Drains the wrapped stream in 8 KB chunks until read returns -1. The wrapped body is consumed
	 * after this, so later readers must be given this wrapper.
	 */
	public RequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = request.getInputStream();
		byte[] chunk = new byte[8192];
		for (int n = in.read(chunk); n != -1; n = in.read(chunk)) {
			buffer.write(chunk, 0, n);
		}
		this.body = buffer.toByteArray();
	}

	@Override
	public ServletInputStream getInputStream() {
		// A new stream per call starts again at byte 0, so callers do not disturb each other.
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				// For a byte array stream, available() is the count of unread bytes. This is
				// therefore true at the end, and at once for an empty body.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
				// The whole body is already in memory, so the listener is told at once that data
				// is available and that all of it was read.
				try {
					readListener.onDataAvailable();
					readListener.onAllDataRead();
				} catch (IOException e) {
					readListener.onError(e);
				}
			}
		};
	}

	@Override
	public BufferedReader getReader() {
		// With no declared encoding the reader uses ISO-8859-1, the servlet default, while
		// parameter parsing below falls back to UTF-8.
		String encoding = getCharacterEncoding();
		return new BufferedReader(new InputStreamReader(getInputStream(),
				encoding == null ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding)));
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		if (parameters == null) {
			String encoding = getCharacterEncoding();
			Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
			Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
			addParameters(values, getQueryString(), charset);
			String contentType = getContentType();
			// The lowercase prefix test also accepts a type with parameters, such as
			// application/x-www-form-urlencoded; charset=UTF-8. Any other body adds no parameters.
			if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				// Query values come first, so a query qty=4 with a body qty=3 gives qty the array
				// [4, 3].
				addParameters(values, new String(body, charset), charset);
			}
			Map<String, String[]> answer = new LinkedHashMap<String, String[]>();
			for (Map.Entry<String, List<String>> entry : values.entrySet()) {
				answer.put(entry.getKey(), entry.getValue().toArray(new String[0]));
			}
			parameters = Collections.unmodifiableMap(answer);
		}
		return parameters;
	}

	private static void addParameters(Map<String, List<String>> values, String encoded, Charset charset) {
		if (encoded == null) {
			return;
		}
		// Empty pieces, from && or a trailing &, are skipped. A piece without = gets the empty
		// value, so a&b=1 gives a [""] and b [1]. Only the first = splits, so a=x=y gives a the
		// value x=y.
		for (String pair : encoded.split("&")) {
			if (pair.length() > 0) {
				int equals = pair.indexOf('=');
				// Decoding turns + into a space and %xx into bytes of the charset. A malformed
				// escape throws IllegalArgumentException.
				String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), charset);
				List<String> list = values.get(name);
				if (list == null) {
					list = new ArrayList<String>();
					values.put(name, list);
				}
				list.add(equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), charset));
			}
		}
	}

	@Override
	public String getParameter(String name) {
		String[] values = getParameterMap().get(name);
		// First value only: for qty in the example above this is 4. Returns null for an unknown
		// name.
		return values == null ? null : values[0];
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}

	@Override
	public String[] getParameterValues(String name) {
		return getParameterMap().get(name);
	}
}
