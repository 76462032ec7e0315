/*
 * Writes and parses the header at the start of each cache file, whose random id is the key
 * FileCache uses to encrypt and decrypt the body. The layout is the plain tag bytes, one length
 * byte, then version, flag and id, each passed through the scramble helpers. A new instance
 * carries a fresh id for write, while read replaces the id with the stored one.
 */
package com.alsavel.flashlight.module.cooler.cache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.common.i.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

class CacheHeader {

    private String tag = "LK";
    private String version = "1.0.0";
    private String flag = "Y";
    private String id; // key for the encrypted file body

    private static final int tagLength = "LK".getBytes().length;
    private static final int versionLength = "1.0.0".getBytes().length;
    private static final int flagLength = "Y".getBytes().length;
    /**
     * Fixed part of the header: tag, version, flag and one length byte, which in a single-byte
     * charset is 2 + 5 + 1 + 1 = 9.
     */
    private static final int headerLength = tagLength + versionLength + flagLength + 1;

    private byte length;

    public CacheHeader() {
        reset();
    }

    public String getId() {
        return id;
    }

    public void write(final OutputStream outs) {
        if (outs == null)
            return;
        try {
            final byte[] tagBytes = tag.getBytes();
            final byte[] versionBytes = version.getBytes();
            final byte[] flagBytes = flag.getBytes();
            final byte[] idBytes = id.getBytes();
            // Whole header size in one byte; a 3-byte id gives 9 + 3 = 12.
            length = (byte) (headerLength + idBytes.length);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(headerLength + idBytes.length);
            baos.write(tagBytes);
            baos.write(BitmapUtils.scrambleByte(length));
            baos.write(BitmapUtils.scramble(versionBytes));
            baos.write(BitmapUtils.scramble(flagBytes));
            baos.write(BitmapUtils.scramble(idBytes));
            // Assembling the header in memory first means a failure above leaves the output stream
            // untouched.
            outs.write(baos.toByteArray());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public int read(InputStream ins) {
        if (ins == null)
            return -1;
        try {
            byte[] headerBody = new byte[headerLength];
            ins.read(headerBody);

            length = BitmapUtils.scrambleByte(headerBody[tagLength]);
            // Stored length minus the fixed part, e.g. 12 - 9 = 3 id bytes; a length below 9 makes
            // the array size negative, so read returns -1.
            int idLength = (length - headerLength);

            byte[] idBytes = new byte[idLength];
            int idBytesRead = ins.read(idBytes);
            byte[] realIdBytes = BitmapUtils.scramble(idBytes);
            id = new String(realIdBytes);

            // Bytes consumed, which the caller uses as the offset of the encrypted body.
            return headerLength + idBytesRead;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return -1;
    }

    private void reset() {
        tag = "LK";
        version = "1.0.0";
        flag = "Y";
        id = generateId();
    }

    private String generateId() {
        SecureRandom secureRandom = new SecureRandom();
        long seed = secureRandom.nextLong();
        // Negating Long.MIN_VALUE leaves it unchanged, so the decimal id stays within 20
        // characters and the length fits in one byte.
        seed *= -1;
        return "" + seed;
    }

}
