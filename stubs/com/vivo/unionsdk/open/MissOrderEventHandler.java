// Stand-in for the vivo union SDK (sign-in and billing service): handler for missed (paid but undelivered) orders.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
