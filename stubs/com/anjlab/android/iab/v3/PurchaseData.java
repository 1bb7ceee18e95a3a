// Stand-in for anjlab's PurchaseData (not served): what the store tells of one purchase.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    public Date purchaseTime;
    public PurchaseState purchaseState;
    public String purchaseToken;
    public boolean autoRenewing;
}
