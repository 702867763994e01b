package com.lanmerio.api;

/**
 * The server's envelope: code 0 is success, message explains any other code, data carries the
 * result.
 */
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    public T getData() {
        return data;
    }
}
