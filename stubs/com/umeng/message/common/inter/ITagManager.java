/*
 * Stand-in for Umeng push's tag result type (the SDK can't be had).
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public final String status;

        public Result(String status) {
            this.status = status;
        }
    }
}
