// Stand-in for the device OAID service (MSA): supplier of the device's OAID.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
