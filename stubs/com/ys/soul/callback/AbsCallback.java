// Stand-in for the Soul HTTP library, built over HttpURLConnection: base callback of a request.
package com.ys.soul.callback;

import android.util.Log;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("Soul", "request failed, code " + response.code(), response.getException());
    }

    public void onFinish() {
    }
}
