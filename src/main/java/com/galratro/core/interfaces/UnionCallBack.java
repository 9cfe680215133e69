/*
 * Generic callback that ends in either a typed result or a failure message string.
 */
package com.galratro.core.interfaces;

/**
 * 异步结果回调
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
