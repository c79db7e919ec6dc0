package com.lanrato.riversdk.core.callback;

/**
 * A request's answer: the parsed response, or the transport error's message.
 */
public interface RequestCallback<T> {
    void callbackSuccess(T result);

    void callbackError(String msg);
}
