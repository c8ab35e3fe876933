// Stand-in for xUtils 2's HttpException (not served): written from this project's callers.
package com.lidroid.xutils.exception;

/** A failed request: a non-2xx answer (its status code) or an I/O error (its cause). */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status code, or 0 when no answer came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
