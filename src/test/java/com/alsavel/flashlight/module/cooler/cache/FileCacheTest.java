/*
 * Exercises FileCache under Robolectric. put writes an entry as a file named by its key inside the
 * cache's directory, and get reads it back through the same serializer. A missing or zero-length
 * file gives null.
 */
package com.alsavel.flashlight.module.cooler.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alsavel.flashlight.module.cooler.model.cache.CacheKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    @SuppressWarnings("unchecked")
    public void putStoresAnEncryptedEntryThatGetReadsBack() throws Exception {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication(), "test");
        CoolerApp app = new CoolerApp();
        app.setPackageName("com.example.tea");
        ArrayList<CoolerApp> apps = new ArrayList<>();
        apps.add(app);

        cache.put("007", apps, CacheKeys.defaultSerializer());

        // Reads the raw file so the test can check that the package name is not stored as plain
        // text. ISO-8859-1 maps each byte to exactly one char, so decoding drops or merges no
        // bytes.
        byte[] stored = Files.readAllBytes(new File(cache.directory, "007").toPath());
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("com.example.tea"));
        ArrayList<CoolerApp> back = (ArrayList<CoolerApp>) cache.get("007", CacheKeys.defaultSerializer());
        assertEquals("com.example.tea", back.get(0).getPackageName());
    }

    @Test
    public void missingOrEmptyEntryGivesNullAndTheEmptyFileIsDropped() throws Exception {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication(), "test");
        assertNull(cache.get("none", CacheKeys.defaultSerializer()));

        File empty = new File(cache.directory, "empty");
        empty.createNewFile();
        // A zero-length file counts as an absent entry. The test also expects get to delete the
        // file.
        assertNull(cache.get("empty", CacheKeys.defaultSerializer()));
        assertFalse(empty.exists());
    }
}
