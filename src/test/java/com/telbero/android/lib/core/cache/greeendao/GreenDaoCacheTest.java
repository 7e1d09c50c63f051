/*
 * Exercises the CacheStore held in AppContext.cacheStore. It covers scoped variables, web storage,
 * pages and resources whose bodies are stored as files in the app cache directory, the single boot
 * app entry, clearing, mark-on-access and shadow mode. Most tests call the store directly and read
 * rows through the DAOs on GreenDaoCache.session to see what expiry cleanup removed. The last test
 * launches an AppRun because shadow mode records misses on the activity's shadow session. The
 * @After turns shadow mode and mark-on-access off so later tests see plain lookups.
 */
package com.telbero.android.lib.core.cache.greeendao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.core.cache.BootAppData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.core.cache.CachedPage;
import com.telbero.android.lib.core.cache.CachedResource;
import com.telbero.android.lib.core.cache.WebStorageEntry;
import com.telbero.android.run.AppRun;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache as SGAbstractApplication wires it (AppContext.cacheStore) on its SQLite database and
 * blob files; times to live run on the wall clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoCacheTest {

    /**
     * Key prefix for page entries; each test appends a short path.
     */
    private static final String P = "sg_page:http://h/";
    private final CacheStore cache = AppContext.cacheStore;

    @After
    public void tearDown() {
        cache.disableShadowMode();
        cache.disableMarkOnAccess();
    }

    private static int blobFiles() {
        File[] files = RuntimeEnvironment.getApplication().getCacheDir().listFiles(File::isFile);
        // listFiles returns null when the directory cannot be listed, which counts as zero files.
        return files == null ? 0 : files.length;
    }

    @Test
    public void variablesByNameAndScope() {
        for (String[] v : new String[][]{{"v1", "s1"}, {"v2", "s2"}, {"v3", "s1"}}) {
            // The lookups below read the arguments back as value, scope and name. So v3 replaces
            // v1, since both are name token in scope s1.
            cache.putEntry(new CacheEntry(v[0], v[1], "token"));
        }
        cache.putEntry(new CacheEntry("d1", null, "did"));
        assertEquals("v3", cache.getEntry("token", "s1").value);
        assertEquals("v2", cache.getEntry("token", "s2").value);
        // An entry stored with a null scope is found under the string "null".
        assertEquals("d1", cache.getEntry("did", "null").value);
        assertEquals(Collections.singletonMap("token", "v3"), cache.getValueMap("s1"));
        // removeVariable drops the name in every scope and leaves other names alone.
        cache.removeVariable("token");
        assertNull(cache.getEntry("token", "s2"));
        assertEquals("d1", cache.getEntry("did", "null").value);
    }

    @Test
    public void webStorageLivesForItsTimeToLive() throws Exception {
        // The user entry, with a time to live of 0, is still readable after the sleep. Web storage
        // thus treats 0 as no expiry, unlike pages, where 0 expires at once.
        cache.putWebStorage("cart", new WebStorageEntry("3 items", 1));
        cache.putWebStorage("user", new WebStorageEntry("ann", 0));
        assertEquals("3 items", cache.getWebStorage("cart", "t").value);
        Thread.sleep(1001);
        // An expired entry is hidden from reads before any cleanup; removeExpiredEntries then
        // deletes its row.
        assertNull(cache.getWebStorage("cart", "t"));
        cache.removeExpiredEntries();
        assertNull(GreenDaoCache.session.webStorageDao.load("cart"));
        assertEquals("ann", cache.getWebStorage("user", "t").value);
    }

    @Test
    public void pageAndResourceBodiesLiveInBlobFilesUntilExpiry() throws Exception {
        int before = blobFiles();
        cache.putPage(P + "a", new CachedPage("<p>a</p>", "http://h/a", "g", 1));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1};
        cache.putResource("http://h/i.png",
                new CachedResource("http://h/i.png", "image/png", "binary", 200, "{}", png, 500));
        // Each put adds one blob file, and cleanup after expiry must delete both, for the page's
        // time to live of 1 and the resource's of 500.
        assertEquals(before + 2, blobFiles());
        assertEquals("<p>a</p>", cache.getPage(P + "a").content);
        assertArrayEquals(png, cache.getResource("http://h/i.png").data);
        Thread.sleep(1001);
        assertNull(cache.getResource("http://h/i.png"));
        assertNull(cache.getPage(P + "a"));
        cache.removeExpiredEntries();
        assertEquals(before, blobFiles());
    }

    @Test
    public void disabledCacheNeitherStoresNorServes() {
        cache.putPage(P + "c", new CachedPage("c", "http://h/c", null, 60));
        // While the ignore-cache preference is 1, reads return null and writes are skipped. So the
        // resource put during that time is missing afterwards, while the page put before it is
        // served again.
        AppContext.preferences.putInt("sg_sp_app_config_ignore_cache", 1);
        assertNull(cache.getPage(P + "c"));
        cache.putResource("http://h/r", new CachedResource("http://h/r", "text/plain", "UTF-8", 200, "{}",
                new byte[]{1}, 60000));
        AppContext.preferences.putInt("sg_sp_app_config_ignore_cache", 0);
        assertNull(cache.getResource("http://h/r"));
        assertEquals("c", cache.getPage(P + "c").content);
    }

    @Test
    public void bootAppIsOneEntryReplacedOnSave() {
        // Saving replaces rather than adds, leaving one row that holds the latest identifier.
        cache.saveBootApp(new BootAppData("{\"cmds\":[]}", "boot-1"));
        cache.saveBootApp(new BootAppData("{\"cmds\":[1]}", "boot-2"));
        assertEquals("boot-2", cache.getBootAppData().identifier);
        assertEquals(1, GreenDaoCache.session.bootAppDao.count());
    }

    @Test
    public void clearKeepsVariablesUnlessAsked() {
        cache.putEntry(new CacheEntry("v", "s", "n"));
        cache.putPage(P + "b", new CachedPage("b", "http://h/b", null, 60));
        cache.putWebStorage("w", new WebStorageEntry("x", 0));
        cache.saveBootApp(new BootAppData("{}", "b"));
        // clear(false) keeps variables but drops pages, web storage and the boot app, and leaves
        // no file at all in the cache directory. clear(true) drops variables too.
        cache.clear(false);
        assertEquals("v", cache.getEntry("n", "s").value);
        assertNull(cache.getPage(P + "b"));
        assertNull(cache.getWebStorage("w", null));
        assertNull(cache.getBootAppData());
        assertEquals(0, blobFiles());
        cache.clear(true);
        assertNull(cache.getEntry("n", "s"));
    }

    @Test
    public void markedEntriesSurviveExpiryCleanup() throws Exception {
        // a time to live of 0 expires at once
        cache.putPage(P + "kept", new CachedPage("k", "http://h/kept", null, 0));
        cache.putPage(P + "gone", new CachedPage("g", "http://h/gone", null, 0));
        // With marking on, a hit marks the page and a miss stores a marked placeholder row. Marked
        // rows survive expiry cleanup, but the placeholder is still never served.
        cache.enableMarkOnAccess();
        cache.getPage(P + "kept");
        assertNull(cache.getPage(P + "never"));
        cache.disableMarkOnAccess();
        // Two milliseconds are enough for entries with a time to live of 0 to count as expired.
        Thread.sleep(2);
        cache.removeExpiredEntries();
        assertNotNull(GreenDaoCache.session.pageDao.load(P + "kept"));
        assertNull(GreenDaoCache.session.pageDao.load(P + "gone"));
        assertTrue(GreenDaoCache.session.pageDao.load(P + "never").marked);
        assertNull(cache.getPage(P + "never"));
    }

    @Test
    public void shadowModeServesExpiredEntriesRecordsMissesAndBlocksClearing() throws Exception {
        // isServerConfigEnabled is static and restored in finally, so any change made during the
        // launch does not reach other tests.
        boolean serverConfig = AppConfig.isServerConfigEnabled;
        AppRun run = new AppRun();
        try {
            run.launch();
            ResourceMonitor session = AppContext.getActivity().appController.getShadowSession();
            cache.putPage(P + "old", new CachedPage("old", "http://h/old", null, 0));
            Thread.sleep(2);
            cache.enableShadowMode();
            // In shadow mode an expired page is still served but recorded as missing, and a
            // resource miss is recorded as well.
            assertEquals("old", cache.getPage(P + "old").content);
            assertNull(cache.getResource("http://h/missing.png"));
            assertTrue(session.missingPages.contains(P + "old"));
            assertTrue(session.missingResources.contains("http://h/missing.png"));
            // clear(true) leaves the page in place while shadow mode is on; once shadow mode is
            // off, the expired page is hidden again.
            cache.clear(true);
            assertNotNull(cache.getPage(P + "old"));
            cache.disableShadowMode();
            assertNull(cache.getPage(P + "old"));
        } finally {
            run.stop();
            AppConfig.isServerConfigEnabled = serverConfig;
        }
    }
}
