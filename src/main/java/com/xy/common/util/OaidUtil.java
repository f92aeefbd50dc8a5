/*
 * Gets the device OAID through whichever generation of the MSA identifier SDK is present and
 * passes it to an AppIdsUpdater. getDeviceIds looks up the helper class once, then tries three
 * blocks in turn, one for each package that may hold the listener interface. A block builds a
 * listener and reflectively calls the helper's InitSdk only if its interface class and a matching
 * InitSdk overload both exist; otherwise it throws and the empty catch skips it. The updater is
 * never told when no block succeeds, and could be called more than once if several blocks do.
 */
package com.xy.common.util;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Method;

public class OaidUtil {

    /**
     * Returns without a result; the OAID, if any, arrives later through the listener's OnSupport
     * callback.
     */
    public static void getDeviceIds(final Context context, final AppIdsUpdater updater) {
        Class<?> helperClass = null;
        try {
            // If this lookup fails, helperClass stays null and no branch below invokes InitSdk.
            helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Throws ClassNotFoundException when this SDK generation is absent, which jumps to the
            // empty catch before InitEntry runs.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            JLibrary.InitEntry(context);
            IIdentifierListener miitIdsListener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    // A null supplier means no identifier; the updater gets no call at all in that
                    // case, not a null value.
                    if (_supplier==null){
                        return;
                    }
                    String oaid =_supplier.getOAID();
                    if(updater!=null){
                        updater.OnIdsAvalid(oaid);
                    }
                }
            };
            // getDeclaredMethod throws NoSuchMethodException when InitSdk has no overload taking
            // this listener type, ending the block.
            Method initSdkMethod = helperClass!=null?helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class):null;
            if(initSdkMethod!=null){
                // Any failure inside the call, including one wrapped in InvocationTargetException,
                // is swallowed by the catch below.
                initSdkMethod.invoke(helperClass, context, true, miitIdsListener);
            }
        } catch (Exception ignored) {
        }

        try {
            // Second generation, where the listener and supplier types live in com.bun.supplier.
            Class.forName("com.bun.supplier.IIdentifierListener");
            JLibrary.InitEntry(context);
            // The method is looked up before the listener is built, so a missing overload skips
            // creating it.
            Method initSdkMethod = helperClass!=null?helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, com.bun.supplier.IIdentifierListener.class):null;
            com.bun.supplier.IIdentifierListener miitIdsListener = new com.bun.supplier.IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, com.bun.supplier.IdSupplier _supplier) {
                    if (_supplier==null){
                        return;
                    }
                    String oaid =_supplier.getOAID();
                    if(updater!=null){
                        updater.OnIdsAvalid(oaid);
                    }
                }
            };
            if(initSdkMethod!=null){
                initSdkMethod.invoke(helperClass, context, true, miitIdsListener);
            }
        } catch (Exception ignored) {
        }

        try {
            // Third generation, under com.bun.miitmdid.interfaces; unlike the two blocks above,
            // this one makes no JLibrary.InitEntry call.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method initSdkMethod = helperClass!=null?helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, com.bun.miitmdid.interfaces.IIdentifierListener.class):null;
            com.bun.miitmdid.interfaces.IIdentifierListener miitIdsListener = new com.bun.miitmdid.interfaces.IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, com.bun.miitmdid.interfaces.IdSupplier _supplier) {
                    if (_supplier==null){
                        return;
                    }
                    String oaid =_supplier.getOAID();
                    if(updater!=null){
                        updater.OnIdsAvalid(oaid);
                    }
                }
            };
            if(initSdkMethod!=null){
                initSdkMethod.invoke(helperClass, context, true, miitIdsListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implementations are called from inside the SDK's listener, possibly more than once for a
     * single getDeviceIds call.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
