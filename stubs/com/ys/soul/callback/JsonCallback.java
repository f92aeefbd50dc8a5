// Stand-in for the Soul HTTP library, built over HttpURLConnection: callback parsing the body as JSON.
package com.ys.soul.callback;

import com.xy.gson.Gson;
import com.xy.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final TypeToken<T> typeToken;

    public JsonCallback(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convertResponse(String body) throws Exception {
        return new Gson().fromJson(body, typeToken.getType());
    }
}
