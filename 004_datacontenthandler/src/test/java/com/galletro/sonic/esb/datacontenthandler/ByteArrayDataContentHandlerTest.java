package com.galletro.sonic.esb.datacontenthandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataHandler;

import org.junit.Test;

public class ByteArrayDataContentHandlerTest {

    private static final byte[] BYTES = "binary \u0000\u00ff payload".getBytes(StandardCharsets.ISO_8859_1);

    @Test
    public void dataHandlerWritesStreamThroughRegisteredHandler() throws Exception {
        final boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream(BYTES) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DataHandler(in, "application/octet-stream").writeTo(out);
        assertArrayEquals(BYTES, out.toByteArray());
        assertTrue(closed[0]);
    }

    @Test
    public void writeToRules() throws Exception {
        ByteArrayDataContentHandler handler = new ByteArrayDataContentHandler();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        handler.writeTo(BYTES, "application/octet-stream", out);
        assertArrayEquals(BYTES, out.toByteArray());

        ByteArrayOutputStream source = new ByteArrayOutputStream();
        source.write(BYTES);
        out = new ByteArrayOutputStream();
        handler.writeTo(source, "application/octet-stream", out);
        assertArrayEquals(BYTES, out.toByteArray());

        out = new ByteArrayOutputStream();
        handler.writeTo(null, "application/octet-stream", out);
        assertEquals(0, out.size());
    }
}
