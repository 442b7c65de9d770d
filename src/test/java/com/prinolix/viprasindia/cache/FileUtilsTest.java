package com.prinolix.viprasindia.cache;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileUtilsTest {

    @Test
    public void copiesAStreamLongerThanOneChunk() {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.CopyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void aFailingReadEndsTheCopyKeepingWhatWasCopied() {
        byte[] data = new byte[1500];
        Arrays.fill(data, (byte) 5);
        InputStream failing = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                if (pos >= 1024)
                    throw new IllegalStateException(new IOException("disconnected"));
                return super.read(b, off, len);
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.CopyStream(failing, out);
        assertArrayEquals(Arrays.copyOf(data, 1024), out.toByteArray());
    }
}
