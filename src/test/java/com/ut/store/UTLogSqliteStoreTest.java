/*
 * Tests UTLogSqliteStore against the application Robolectric provides. The tests cover batch
 * insert, counting, reads ordered by time with the newest first, batch delete and clear. They also
 * check that a full store evicts its oldest rows before inserting, and how a failing batch is
 * reported and rolled back.
 */
package com.ut.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UTLogSqliteStoreTest {

    /**
     * JUnit makes a new test instance for each test method, so this initializer gives every test
     * its own store.
     */
    private final UTLogSqliteStore store = new UTLogSqliteStore(RuntimeEnvironment.getApplication());

    /**
     * Builds a log with a fixed priority "3", a key of "k" plus the eventId (event "1002" gives
     * "k1002") and the time as decimal text, so reads can check these fields come back intact.
     */
    private static UTLog log(String eventId, long time, String content) {
        UTLog log = new UTLog();
        log.eventId = eventId;
        log.priority = "3";
        log.time = String.valueOf(time);
        log.key = "k" + eventId;
        log.setContent(content);
        return log;
    }

    @Test
    public void logsAreStoredCountedReadNewestFirstAndDeleted() {
        // The times are inserted out of order (…1, …3, …2), so the read below shows ordering by
        // time, not by insertion; the non-ASCII character checks that content round-trips.
        assertTrue(store.insert(Arrays.asList(log("1001", 1000000000001L, "first 一"),
                log("2001", 1000000000003L, "third"), log("1002", 1000000000002L, "second"))));
        assertEquals(3, store.count());

        // get(2) returns the two newest rows: time …3 (event 2001), then time …2 (event 1002).
        List<UTLog> logs = store.get(2);
        assertEquals(2, logs.size());
        assertEquals("2001", logs.get(0).eventId);
        assertEquals("third", logs.get(0).getContent());
        assertEquals("k1002", logs.get(1).key);
        assertEquals("1000000000002", logs.get(1).time);

        assertTrue(store.delete(logs));
        assertEquals(1, store.count());
        assertEquals("first 一", store.getNewest(5).get(0).getContent());
        store.clear();
        assertEquals(0, store.count());
    }

    @Test
    public void deletingAMissingRowFailsTheBatchButRemovesTheRest() {
        // Appending a log with id 999, which matches no row, makes delete report false, yet the
        // count of 0 shows both real rows were still removed.
        store.insert(Arrays.asList(log("1", 1, "a"), log("2", 2, "b")));
        List<UTLog> logs = store.get(2);
        UTLog gone = new UTLog();
        gone.id = 999;
        logs.add(gone);
        assertFalse(store.delete(logs));
        assertEquals(0, store.count());
        // On the now empty store, get(0) yields null rather than an empty list, and inserting an
        // empty list still reports true.
        assertNull(store.get(0));
        assertTrue(store.insert(new ArrayList<UTLog>()));
    }

    @Test
    public void aFullStoreDropsItsOldestRowsBeforeInserting() {
        List<UTLog> batch = new ArrayList<UTLog>();
        for (int i = 0; i < 10000; i++) {
            batch.add(log(String.valueOf(i), 1000000000000L + i, null));
        }
        store.insert(batch);
        assertEquals(10000, store.count());
        // Inserting one more into the 10000 full rows leaves 10000 - 1000 + 1 = 9001.
        store.insert(Arrays.asList(log("new", 2000000000000L, "x")));
        assertEquals(9001, store.count());
        // Oldest first: the 1000 dropped are events 0..999.
        List<UTLog> oldest = store.get(1, "SELECT * FROM %s ORDER BY %s ASC, %s ASC LIMIT %d");
        assertEquals("1000", oldest.get(0).eventId);
    }

    @Test
    public void aFailedInsertOrDeleteIsRolledBackAndReportedFalse() {
        UTLog broken = new UTLog() {
            @Override
            public String getCipherContent() {
                throw new IllegalStateException("unreadable");
            }
        };
        // The second log throws while its content is read mid-batch; the count of 0 shows the
        // first log's insert was rolled back as well.
        assertFalse(store.insert(Arrays.asList(log("1", 1, "a"), broken)));
        assertEquals(0, store.count());
        assertTrue(store.insert(Arrays.asList(log("2", 2, "b"))));
        List<UTLog> logs = store.get(1);
        logs.add(null);
        // A null entry fails the batch, and here the count stays 1, so the real row's deletion was
        // rolled back, unlike the missing-id case above.
        assertFalse(store.delete(logs));
        assertEquals(1, store.count());
    }
}
