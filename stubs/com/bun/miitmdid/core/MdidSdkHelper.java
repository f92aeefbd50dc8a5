// Stand-in for the device OAID service (MSA): hands out a per-install random OAID kept in SharedPreferences.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /**
     * Always reports support and returns 0, unlike the real SDK, which can report an unsupported
     * device.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String stored = prefs.getString("oaid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", stored).apply();
        }
        final String oaid = stored;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
