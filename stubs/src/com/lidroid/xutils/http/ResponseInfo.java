// Stand-in for xUtils 2's ResponseInfo (not served): written from this project's callers.
package com.lidroid.xutils.http;

/** The answer handed to {@code RequestCallBack.onSuccess}. */
public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
