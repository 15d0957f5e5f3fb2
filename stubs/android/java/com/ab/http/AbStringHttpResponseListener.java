// Stand-in for the AndBase library (com.ab.*): the callbacks of AbHttpUtil.post, all run on the main thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, String content);

    /** error is never null. */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();

    public void onProgress(int bytesWritten, int totalSize) {
    }
}
