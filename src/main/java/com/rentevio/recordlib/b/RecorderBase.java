package com.rentevio.recordlib.b;

/**
 * 录制者基类接口
 */
public interface RecorderBase {


}
