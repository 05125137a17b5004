/*
 * Robolectric tests for the greenDAO tables reached through TelberoApp.daoSession and for the
 * AppCache built on them. Keyed tables are checked by replacing, loading and deleting rows under a
 * string key. Id tables are checked for generated ids and for refusing a second row with the same
 * pair of values. Rows are compared field by field through reflection on public fields, so the
 * entities must expose their columns publicly.
 */
package com.telbero.android.lib.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.core.cache.greeendao.gendao.BootApp;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponse;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResource;
import com.telbero.android.lib.core.cache.greeendao.gendao.Variable;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorage;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The cache tables as the app opens them, and the boot app backup on BOOT_APP.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    @Test
    public void keyedTablesStoreReplaceAndDeleteRows() throws Exception {
        DaoSession s = TelberoApp.daoSession;
        // Later rows put nulls in some columns to check that nulls survive a round trip.
        check(s.getBootAppDao(), new BootApp("k", "boot", "{}"), new BootApp("k", null, "[]"));
        check(s.getDataResponseDao(), new DataResponse("k", "1:2", "text/plain", "/d", "b", 200, 5L),
                new DataResponse("k", "1:3", "json", "/e", null, null, 6L));
        check(s.getPageDao(), new Page("k", "app://", "/p", "b", 1L, true),
                new Page("k", "app://x", "/q", null, 2L, false), new Page("k", "x", "/q", "b", 3L, null));
        check(s.getResourceDao(), new Resource("k", "text/css", "utf-8", "{}", 200, "OK", 3L, "/r", true),
                new Resource("k", "a", "b", "c", 404, "Not Found", 4L, "/s", false),
                new Resource("k", "a", "b", "c", 500, "Error", 0L, "/t", null));
        check(s.getWebStorageDao(), new WebStorage("k", "v", 1L, 2L), new WebStorage("k", "w", 3L, 0L));
    }

    /**
     * Each row replaces the one before under key "k"; then a second key, deletion by key and of all.
     */
    private static void check(AbstractDao dao, Object... rows) throws Exception {
        for (Object row : rows) {
            // Each insertOrReplace under key "k" must leave exactly one row, holding the latest
            // values.
            dao.insertOrReplace(row);
            assertEquals(1, dao.loadAll().size());
            assertSameColumns(row, dao.load("k"));
        }
        // The first row is re-keyed through its public cacheKey field and stored again, giving two
        // rows: "k" (the last row) and "k2".
        rows[0].getClass().getField("cacheKey").set(rows[0], "k2");
        dao.insertOrReplace(rows[0]);
        // Deleting "k" leaves only the "k2" row, which is why get(0) is the first row.
        dao.deleteByKey("k");
        assertNull(dao.load("k"));
        assertSameColumns(rows[0], dao.loadAll().get(0));
        dao.deleteAll();
        assertTrue(dao.loadAll().isEmpty());
    }

    @Test
    public void idTablesAssignIdsAndRefuseASecondRowForAPair() throws Exception {
        DaoSession s = TelberoApp.daoSession;
        checkIds(s.getStringResourceDao(), new StringResource(null, "Hallo", "hello", "de"),
                new StringResource(null, "Servus", "hello", "de"), new StringResource(null, "Hi", "hello", "en"));
        checkIds(s.getVariableDao(), new Variable(null, "1", "n", "c"), new Variable(null, "2", "n", "c"),
                new Variable(null, "1", "n", "d"));
    }

    /**
     * first and same share the unique pair, other differs in its last column only.
     */
    private static void checkIds(AbstractDao dao, Object first, Object same, Object other) throws Exception {
        Field id = first.getClass().getField("id");
        // insert returns the new row id and writes it into the entity's id field, as the next
        // assert checks.
        long rowId = dao.insert(first);
        assertEquals(rowId, id.get(first));
        assertSameColumns(first, dao.load(rowId));
        try {
            // same shares first's pair (for example hello/de, or n/c), so the unique constraint
            // must reject it.
            dao.insert(same);
            fail("a second row for the pair was stored");
        } catch (SQLiteConstraintException expected) {
            // A refused insert must leave the entity's id unset.
            assertNull(id.get(same));
        }
        // other differs only in its last column, so it is stored under a new id.
        assertTrue(dao.insert(other) != rowId);
        id.set(same, rowId);
        // With first's id, same replaces that row instead of clashing with it, so there are 2
        // rows: same and other.
        dao.insertOrReplace(same);
        assertSameColumns(same, dao.load(rowId));
        assertEquals(2, dao.loadAll().size());
        dao.deleteByKey(rowId);
        assertNull(dao.load(rowId));
        dao.deleteAll();
        assertTrue(dao.loadAll().isEmpty());
    }

    private static void assertSameColumns(Object expected, Object actual) throws Exception {
        // Only public fields are compared, with each field's name as the failure message.
        for (Field field : expected.getClass().getFields()) {
            assertEquals(field.getName(), field.get(expected), field.get(actual));
        }
    }

    @Test
    public void keepsOneBootAppPerIdentifierUntilCleared() {
        AppCache cache = TelberoApp.cache;
        cache.put(new CacheEntry("boot", "{\"ver\":\"1.0\"}"));
        // A second put for "boot" overwrites the first, so only the 2.0 value is kept.
        cache.put(new CacheEntry("boot", "{\"ver\":\"2.0\"}"));
        cache.put(new CacheEntry("other", "{}"));
        assertEquals("{\"ver\":\"2.0\"}", cache.get("boot").value);
        // The entry is stored as a BootApp row keyed by its identifier.
        assertEquals("boot", ((BootApp) TelberoApp.daoSession.getBootAppDao().load("boot")).identifier);
        assertEquals(2, cache.entries().size());
        // An unknown identifier yields null rather than throwing.
        assertNull(cache.get("missing"));
        cache.clear();
        assertTrue(cache.entries().isEmpty());
    }
}
