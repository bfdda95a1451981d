package com.android.billing.data;

import java.util.ArrayList;
import java.util.List;

/** The product ids the user has bought, as the local purchase cache keeps them. */
public class PurchaseData {
    private final List<String> purchaseList;

    public PurchaseData() {
        this(new ArrayList<>());
    }

    public PurchaseData(List<String> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }
}
