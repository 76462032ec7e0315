/*
 * Checks that a CacheHeader written to a stream and read back from those bytes keeps its id. It
 * also checks that read returns the header's own length even when body bytes follow it.
 */
package com.alsavel.flashlight.module.cooler.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class CacheHeaderTest {

    @Test
    public void readGivesBackTheIdAndTheSizeThatWriteWrote() {
        CacheHeader written = new CacheHeader();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);
        int headerSize = out.size();
        out.write(42); // the body that follows the header in a cache file

        CacheHeader read = new CacheHeader();
        // read must return the header size, not the 1-byte-longer stream length.
        assertEquals(headerSize, read.read(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(written.getId(), read.getId());
    }
}
