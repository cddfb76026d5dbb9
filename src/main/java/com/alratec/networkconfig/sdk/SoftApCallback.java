/*
 * Generic callback reporting success or error, each with a result of type T.
 */
package com.alratec.networkconfig.sdk;

public interface SoftApCallback<T> {
    void onSuccess(T res);

    void onError(T res);
}
