// Stand-in for OkGo 3's Response<T>: only the members this app calls.
// A success carries the converted body; an error carries a null body and the exception.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, int code, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.code = code;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<T>(body, null, rawResponse == null ? 200 : rawResponse.code(), rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<T>(null, exception, rawResponse == null ? -1 : rawResponse.code(), rawResponse);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** HTTP status code, or -1 when no answer came. */
    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
