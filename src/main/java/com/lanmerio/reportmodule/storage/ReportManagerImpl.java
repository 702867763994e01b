/*
 * Owns one lazily created ReportDatabaseHelper on the file "wuren_db_report". All its work runs on
 * a private single-thread pool. getDatabase and unInit lock on this manager, so creation and
 * shutdown do not interleave.
 */
package com.lanmerio.reportmodule.storage;

import android.content.Context;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhcommondefinemodule.enums.ManagerType;
import com.lanmerio.reportmodule.storage.api.ReportDatabase;
import com.lanmerio.reportmodule.storage.api.ReportDbManager;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReportManagerImpl implements ReportDbManager {

    private ReportDatabase database;
    private String dbName = "wuren_db_report";

    /**
     * One core and one maximum thread, so queued tasks run one at a time in FIFO order. The deque
     * holds at most five waiting tasks. A task handed over while it is full is rejected by
     * ThreadPoolExecutor's default AbortPolicy. The 1000-second keep-alive has no effect, because
     * core threads do not time out by default.
     */
    private Executor executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(5));


    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void unInit() {
        synchronized (this) {
            if (null != database) {
                database.unInit();
            }
        }
    }

    @Override
    public ManagerType getManagerType() {
        return null;
    }

    @Override
    public ReportDatabase getDatabase() {
        synchronized (this) {
            if (null == database) {
                // Built with the application context from AppContext. The helper's init ignores
                // its argument and returns true, so passing null is harmless.
                database = new ReportDatabaseHelper(executor, AppContext.getInstance().getContext(), dbName);
                if (null != database) {
                    database.init(null);
                }
            }
            return database;
        }
    }
}
