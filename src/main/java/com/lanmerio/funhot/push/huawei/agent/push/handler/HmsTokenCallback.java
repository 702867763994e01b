package com.lanmerio.funhot.push.huawei.agent.push.handler;

/**
 * Answers a token request or deletion with the token.
 */
public interface HmsTokenCallback {
    void onResult(String token);
}
