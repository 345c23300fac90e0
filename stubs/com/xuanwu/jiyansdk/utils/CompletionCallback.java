/*
 * Stand-in for the JiYan one-click carrier login library (sign-in service, not rebuilt): its
 * completion callback.
 */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T msg, JiYanException exception);
}
