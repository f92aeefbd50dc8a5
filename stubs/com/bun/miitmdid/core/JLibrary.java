// Stand-in for the device OAID service (MSA): native library loader.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
        // No native library to load in this stand-in.
    }
}
