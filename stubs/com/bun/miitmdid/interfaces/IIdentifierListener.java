// Stand-in for the device OAID service (MSA): listener told whether an OAID is supported.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
