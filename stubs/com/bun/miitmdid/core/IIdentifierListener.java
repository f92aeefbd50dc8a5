// Stand-in for the device OAID service (MSA): listener told whether an OAID is supported.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, com.bun.miitmdid.supplier.IdSupplier supplier);
}
