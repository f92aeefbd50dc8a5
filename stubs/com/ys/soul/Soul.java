// Stand-in for the Soul HTTP library, built over HttpURLConnection: entry point that creates requests.
package com.ys.soul;

import android.app.Application;
import android.content.Context;

import com.ys.soul.request.SoulRequest;

public class Soul {
    private static boolean debug;
    private static String userAgent;

    public static void litBonfire(Application app, boolean debug) {
        Soul.debug = debug;
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        userAgent = agent != null ? agent : "Soul";
        return userAgent;
    }

    public static SoulRequest loopGet(String url) {
        return new SoulRequest("GET", url, debug, userAgent);
    }

    public static SoulRequest loopPost(String url) {
        return new SoulRequest("POST", url, debug, userAgent);
    }
}
