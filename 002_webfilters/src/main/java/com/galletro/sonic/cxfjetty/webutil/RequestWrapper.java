package com.galletro.sonic.cxfjetty.webutil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper that reads the body of the wrapped request once and serves it again from the
 * start on every call to getInputStream() or getReader().
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	/** The whole body of the wrapped request */
	protected final byte[] body;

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
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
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
		String encoding = getCharacterEncoding();
		return new BufferedReader(new InputStreamReader(getInputStream(),
				encoding == null ? StandardCharsets.ISO_8859_1 : java.nio.charset.Charset.forName(encoding)));
	}
}
