/*
 * Runs the report module end to end against the local server from TestServer. Reports queued for
 * batching go into the on-disk report table until thirty are held, then all are sent in one
 * request and removed. Immediate reports go out at once, both encoded and plain. The server and
 * its report list last for the whole JVM, so each test counts server.reports() before acting and
 * checks only the entries added after that count. tearDown closes the report database after each
 * test.
 */
package com.lanmerio.reportmodule;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.JsonElement;
import com.lanmerio.funhot.FHContext;
import com.lanmerio.reportmodule.model.ReportCmd101;
import com.lanmerio.reportmodule.model.ReportCmd103;
import com.lanmerio.reportmodule.storage.api.ReportDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ApiServer;
import server.TestServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        ReportManager.setEnabled(true);
    }

    @After
    public void tearDown() {
        // Closes the report database the test opened, as the app does when it stops.
        ((ReportDbManager) ((FHContext) RuntimeEnvironment.getApplication()).getFHSystemService("database")).unInit();
    }

    /**
     * Opens the database file by its path with flags 0, which is read-write, and counts the report
     * table's rows. A -1 never equals a wanted count, so await loops keep polling until the table
     * exists.
     */
    private long storedRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("wuren_db_report").getPath(), null, 0);
        try {
            return DatabaseUtils.queryNumEntries(db, "report");
        } catch (SQLiteException e) {
            return -1; // the table is created on the worker, after the database opens
        } finally {
            db.close();
        }
    }

    /**
     * Waits, within TestServer.await's limit, for at least count new entries, then returns every
     * entry past before. On a timeout the list is shorter, and the callers' size asserts catch it.
     */
    private List<JsonElement> newReports(int before, int count) throws InterruptedException {
        TestServer.await(() -> server.reports().size() >= before + count);
        return server.reports().subList(before, server.reports().size());
    }

    @Test
    public void thirtyCachedReportsAreUploadedInOneBatchAndDeleted() throws Exception {
        ReportManager.setEncodeEnabled(true);
        int before = server.reports().size();
        // Queues 29 reports, for i = 1 to 29, and waits after each one until the table holds i
        // rows. The unchanged server count afterwards shows nothing is sent below thirty.
        for (int i = 1; i < 30; i++) {
            new ReportCmd101("1", String.valueOf(i), "1", "1", "3").addToBatchReport();
            final int stored = i;
            TestServer.await(() -> storedRows() == stored);
        }
        assertEquals(before, server.reports().size());

        // The thirtieth queued report sets off the upload. All 30 arrive in order, the first with
        // cmd "101", and the table then drains to zero rows.
        new ReportCmd101("1", "30", "1", "1", "3").addToBatchReport();
        List<JsonElement> sent = newReports(before, 30);
        assertEquals(30, sent.size());
        assertEquals("101", sent.get(0).getAsJsonObject().get("cmd").getAsString());
        TestServer.await(() -> storedRows() == 0);
        assertEquals(0, storedRows());
    }

    @Test
    public void aReportIsSentAtOnceEncodedOrPlain() throws Exception {
        // Sends the same immediate report with encoding on and then off. Each pass takes its own
        // before count, so it checks only its own report's content_id and user_agent.
        for (boolean encode : new boolean[]{true, false}) {
            ReportManager.setEncodeEnabled(encode);
            int before = server.reports().size();
            new ReportCmd103("7", "1", ReportCmd103.ShareType.WEIXIN.getType()).reportImmediatelly();
            List<JsonElement> sent = newReports(before, 1);
            assertEquals(1, sent.size());
            assertEquals("7", sent.get(0).getAsJsonObject().get("content_id").getAsString());
            assertEquals("wuren_android", sent.get(0).getAsJsonObject().get("user_agent").getAsString());
        }
    }
}
