package com.xy.common.util;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Method;

/**
 * Requests the device OAID through the MSA SDK, trying three listener interface packages because
 * only one may exist at runtime.
 */
public class OaidUtil {

    public static void getDeviceIds(final Context context, final AppIdsUpdater updater) {
        Class<?> classZ = null;
        try {
            // If this lookup fails, classZ stays null and no branch below invokes InitSdk.
            classZ = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Probes for this listener package; a missing class throws and the whole branch is
            // skipped silently.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            JLibrary.InitEntry(context);
            IIdentifierListener miitIdsListener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    // A null supplier means the updater is not called; a null OAID from a supplier
                    // is passed on unchecked.
                    if (_supplier==null){
                        return;
                    }
                    String oaid =_supplier.getOAID();
                    if(updater!=null){
                        updater.OnIdsAvalid(oaid);
                    }
                }
            };
            // InitSdk is static, so the receiver passed to invoke is ignored.
            Method mInitSdkMethod1 = classZ!=null?classZ.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class):null;
            if(mInitSdkMethod1!=null){
                mInitSdkMethod1.invoke(classZ, context, true, miitIdsListener);
            }
        } catch (Exception ignored) {
        }

        try {
            // If more than one branch reaches InitSdk, the updater may receive the OAID more than
            // once.
            Class.forName("com.bun.supplier.IIdentifierListener");
            JLibrary.InitEntry(context);
            Method mInitSdkMethod1 = classZ!=null?classZ.getDeclaredMethod("InitSdk", Context.class, boolean.class, com.bun.supplier.IIdentifierListener.class):null;
            com.bun.supplier.IIdentifierListener miitIdsListener1 = new com.bun.supplier.IIdentifierListener() {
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
            if(mInitSdkMethod1!=null){
                mInitSdkMethod1.invoke(classZ, context, true, miitIdsListener1);
            }
        } catch (Exception ignored) {
        }

        try {
            // Unlike the two branches above, this one does not call JLibrary.InitEntry.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method mInitSdkMethod1 = classZ!=null?classZ.getDeclaredMethod("InitSdk", Context.class, boolean.class, com.bun.miitmdid.interfaces.IIdentifierListener.class):null;
            com.bun.miitmdid.interfaces.IIdentifierListener miitIdsListener2 = new com.bun.miitmdid.interfaces.IIdentifierListener() {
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
            if(mInitSdkMethod1!=null){
                mInitSdkMethod1.invoke(classZ, context, true, miitIdsListener2);
            }
        } catch (Exception e) {
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
