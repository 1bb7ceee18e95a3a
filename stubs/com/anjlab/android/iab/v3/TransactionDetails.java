// Stand-in for anjlab's TransactionDetails (not served).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo info) {
        purchaseInfo = info;
        productId = info.purchaseData.productId;
        orderId = info.purchaseData.orderId;
    }
}
