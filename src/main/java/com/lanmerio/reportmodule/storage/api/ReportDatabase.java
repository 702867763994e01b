/*
 * Storage contract for report records: append a timed, typed record, read records up to a time
 * through a callback, and delete all records or the older ones.
 */
package com.lanmerio.reportmodule.storage.api;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseManager;

public interface ReportDatabase extends IYPBaseManager {

    void storeRecord(long times, String type, String data);

    public static interface ReadCallback{
        void onResult(long begin, long end, String data);
    }

    /**
     * 读出小于某个时间的records
     * @param timeOffset
     * @param callback
     */
    void readRecords(long begin, long timeOffset, ReadCallback callback);

    void clearAll();

    void deleteBefore(long times);
}
