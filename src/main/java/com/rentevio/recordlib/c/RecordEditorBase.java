package com.rentevio.recordlib.c;

/**
 * What every record screen offers its controller.
 */
public interface RecordEditorBase {

    // 提示信息
    void showToast(String msg);
}
