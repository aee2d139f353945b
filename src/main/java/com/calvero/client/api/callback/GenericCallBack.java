/*
 * Callback for calls that answer with a code, a message and a call-specific value.
 */
package com.calvero.client.api.callback;

/**
 * General result callback: a result code (see ErrorCode), a message and an optional value whose
 * type depends on the call.
 */
public interface GenericCallBack {

    void onGenericCallBack(int code, String msg, Object obj);
}
