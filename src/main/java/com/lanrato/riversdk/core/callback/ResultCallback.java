package com.lanrato.riversdk.core.callback;

/**
 * A business result: onSuccess with the data, onFailure when the server says no, onError when the
 * request itself failed.
 */
public interface ResultCallback<T> {
    void onSuccess(int statusCode, T data);

    void onFailure(int statusCode, String errorMsg);

    void onError(int statusCode, String errorMsg);
}
