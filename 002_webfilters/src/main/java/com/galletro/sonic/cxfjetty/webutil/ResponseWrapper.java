package com.galletro.sonic.cxfjetty.webutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that keeps what is written through getOutputStream() or getWriter() in a
 * buffer instead of sending it to the client; status and headers go to the wrapped response.
 * resetBuffer() and reset() clear the buffer too; sendError() keeps its status, and its message
 * as the body, so that they are sent and logged with the rest.
 */
public class ResponseWrapper extends HttpServletResponseWrapper {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final ServletOutputStream outputStream = new ServletOutputStream() {
		@Override
		public void write(int b) {
			buffer.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			buffer.write(b, off, len);
		}

		@Override
		public boolean isReady() {
			return true;
		}

		@Override
		public void setWriteListener(WriteListener writeListener) {
			try {
				writeListener.onWritePossible();
			} catch (IOException e) {
				writeListener.onError(e);
			}
		}
	};
	private PrintWriter writer;

	public ResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	public ServletOutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public PrintWriter getWriter() {
		if (writer == null) {
			writer = new PrintWriter(new OutputStreamWriter(buffer, Charset.forName(getCharacterEncoding())));
		}
		return writer;
	}

	@Override
	public void flushBuffer() {
		if (writer != null) {
			writer.flush();
		}
	}

	@Override
	public void resetBuffer() {
		flushBuffer();
		buffer.reset();
		super.resetBuffer();
	}

	@Override
	public void reset() {
		resetBuffer();
		super.reset();
	}

	@Override
	public void sendError(int sc) {
		sendError(sc, null);
	}

	@Override
	public void sendError(int sc, String msg) {
		resetBuffer();
		setStatus(sc);
		if (msg != null) {
			buffer.writeBytes(msg.getBytes(Charset.forName(getCharacterEncoding())));
		}
	}

	@Override
	public void addHeader(String name, String value) {
		if (value != null) {
			super.addHeader(name, value);
		}
	}

	/** Flushes what was written and returns the buffered body */
	public byte[] bodyToByteArray() {
		flushBuffer();
		return buffer.toByteArray();
	}
}
