// Stand-in for the Soul HTTP library, built over HttpURLConnection: callback receiving the body as text.
package com.ys.soul.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(String body) {
        return body;
    }
}
