/*
 * Defines how a report exposes its command id, serializes itself, and is sent or batched.
 */
package com.lanmerio.reportmodule.model.base;

public interface IYPBaseReportModel {

    String getCmdId();

    String packJson();

    void reportImmediatelly();

    void addToBatchReport();
}
