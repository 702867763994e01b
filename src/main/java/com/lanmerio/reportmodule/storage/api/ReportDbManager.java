/*
 * Manager contract that hands out the report database instance.
 */
package com.lanmerio.reportmodule.storage.api;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPBaseManager;

public interface ReportDbManager extends IYPBaseManager {

    ReportDatabase getDatabase();
}
