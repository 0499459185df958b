/*
 * Checks, through assertions under Robolectric, the per-key history that the recording call keeps.
 * Entries of type 3 that come with a v setting whose t() limit is positive are expected back
 * newest first and cut to the limit. The same list is expected as a JSON array string in the
 * preferences file named by e.x, read and written through m.
 */
package com.anythink.basead.e.c;

import android.content.Context;

import com.anythink.core.common.b.e;
import com.anythink.core.common.d.h;
import com.anythink.core.common.d.j;
import com.anythink.core.common.d.v;
import com.anythink.core.common.g.m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The per-key offer history; each test takes its own key, since the history's cache outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records the entries one by one, each with type 3 and the same limit, so the last argument
     * becomes the newest entry.
     */
    private void record(String key, int limit, String... entries) {
        for (String entry : entries) {
            b.a().a(context, key, new h(3, entry), new v(limit));
        }
    }

    @Test
    public void historyIsNewestFirstAndCapped() {
        record("capped", 3, "a", "b", "c", "d", "e");
        assertArrayEquals(new String[]{"e", "d", "c"}, b.a().a(context, "capped"));
    }

    @Test
    public void loweredLimitBringsTheHistoryDown() {
        record("lowered", 4, "a", "b", "c", "d");
        record("lowered", 2, "e");
        assertArrayEquals(new String[]{"e", "d"}, b.a().a(context, "lowered"));
        // The shortened list is also expected to be written back to the preferences file.
        assertEquals("[\"e\",\"d\"]", m.b(context, e.x, "lowered", ""));
    }

    @Test
    public void storedHistoryIsReadWhenNothingIsCached() {
        // Both keys are seeded directly in the file. One key checks a plain read. The other checks
        // that a new entry goes in front of the stored ones rather than replacing them.
        m.a(context, e.x, "stored", "[\"y\",\"x\"]");
        m.a(context, e.x, "stored-read", "[\"y\",\"x\"]");
        assertArrayEquals(new String[]{"y", "x"}, b.a().a(context, "stored-read"));
        record("stored", 3, "z");
        assertArrayEquals(new String[]{"z", "y", "x"}, b.a().a(context, "stored"));
    }

    @Test
    public void nothingIsRecordedWithoutALimitOrForOtherEntries() {
        // Each of these calls is expected to record nothing. The three cases are a zero limit, an
        // entry of type 2, and a setting of class j instead of v.
        record("zero", 0, "a");
        b.a().a(context, "other-type", new h(2, "a"), new v(3));
        b.a().a(context, "other-setting", new h(3, "a"), new j());
        assertNull(b.a().a(context, "zero"));
        assertNull(b.a().a(context, "other-type"));
        assertNull(b.a().a(context, "other-setting"));
    }
}
