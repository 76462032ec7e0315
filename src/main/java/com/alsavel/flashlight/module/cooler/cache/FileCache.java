/*
 * Stores each object as one file, named by its key, in a per-app cache folder. put serializes the
 * object, encrypts the bytes with the id of a freshly generated CacheHeader and writes the header
 * followed by the body. get reads the header back, decrypts the remainder with the stored id and
 * deserializes it. Both methods are synchronized on the instance, so calls on one cache object do
 * not overlap.
 */
package com.alsavel.flashlight.module.cooler.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.module.cooler.cache.serializer.ObjectSerializer;
import com.alsavel.flashlight.module.cooler.usage.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache extends AppCache {

    protected String directory;

    FileCache(Context context, String base) {
        this.directory = resolveDirectory(context, base);
    }

    /**
     * Sets the field as well as returning it; base obj gives
     * <cacheDir>/CoolerDownloads/obj/<package name>, with the package segment left out when the
     * name is empty.
     */
    protected String resolveDirectory(Context context, String base) {
        File baseDirectory = context.getApplicationContext().getCacheDir();

        directory = baseDirectory.getAbsolutePath();

        String packageName = context.getPackageName();
        directory += "/CoolerDownloads/" + base;
        if (!TextUtils.isEmpty(packageName))
            directory += "/" + packageName;

        new File(directory).mkdirs();

        return directory;
    }

    @Override
    public synchronized Object get(String fname, ObjectSerializer s) {
        File file = new File(directory + "/" + fname);
        InputStream input = null;

        try {
            // A missing or empty file counts as no entry and is removed.
            if (!file.exists() || file.length() <= 0) {
                file.delete();
                return null;
            }

            byte[] body = new byte[(int) file.length()];
            input = new FileInputStream(file);
            input.read(body);

            CacheHeader head = new CacheHeader();
            // Header size is the body offset; a failed header read gives -1, which makes the copy
            // below throw and the file end up deleted.
            int headerSize = head.read(new ByteArrayInputStream(body));

            if (body.length > headerSize) {

                try {
                    byte[] realBody = new byte[body.length - headerSize];
                    System.arraycopy(body, headerSize, realBody, 0, realBody.length);

                    // Each file carries its own key, the header id written by put.
                    realBody = AesCipher.decrypt(head.getId(), realBody);

                    input.close();

                    ByteArrayInputStream bais = new ByteArrayInputStream(realBody);
                    // Reassigned so the finally block closes this stream rather than the already
                    // closed file stream.
                    input = bais;
                    return s.deserialize(bais);

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                }
            }
        }
        // Every failed read, header parse, decrypt or deserialize ends here, so an unreadable
        // entry is dropped and later gets for it return null at once.
        file.delete();
        return null;
    }

    @Override
    public synchronized void put(String fname, Object obj, ObjectSerializer s) {

        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(directory + "/" + fname);
        OutputStream os = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
            // A new header means a new random id, and so a new key, on every write, even for the
            // same file name.
            CacheHeader cacheHeader = new CacheHeader();
            cacheHeader.write(headerStream);
            byte[] headerBytes = headerStream.toByteArray();
            headerStream.close();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            s.serialize(baos, obj);

            byte[] body = baos.toByteArray();

            try {
                body = AesCipher.encrypt(cacheHeader.getId(), body);
            } catch (Exception e) {
            }

            // FileOutputStream truncates the existing file, so the old entry is fully replaced.
            os = new FileOutputStream(file);
            os.write(headerBytes);
            os.write(body);

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }
    }

}
