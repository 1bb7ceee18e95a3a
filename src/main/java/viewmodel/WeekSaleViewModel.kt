/*
 * Drives a subscription sale screen through LiveData. prepare connects a BillingClient built at
 * construction, queries both subscription SKUs and publishes their details, a per-month price for
 * the yearly one and its discount figures. The screen selects a plan, onPurchaseClicked picks that
 * plan's SkuDetails and asks for either a plain purchase or a change of plan, and launchPurchase
 * starts the Play Billing flow. The purchases listener records the result in PremiumState and
 * SubscriptionHelper and emits completion or error events. prepare must run before any purchase,
 * and onScreenDestroyed ends the connection.
 */
package viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.core.log.Logger
import billing.PremiumState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.blankj.utilcode.util.Utils
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper
import sku.SkuPriceUtils
import kotlin.math.roundToInt

/**
 * The sale paywalls: the monthly plan and the yearly offer with their prices from billing, the chosen plan,
 * and its purchase through Play Billing. A user who is subscribed to the other plan is asked to change it.
 */
class WeekSaleViewModel : ViewModel() {

    /** How much the yearly offer saves: against twelve monthly payments, and against its own full price. */
    class DiscountInfo(val percent: Int, private val offerOff: Int) {
        /**
         * Percent off the yearly offer's own original price, as computed in loadSkus.
         */
        fun saleOff() = offerOff

        /**
         * The part of the saving against twelve monthly payments that the offer's own reduction
         * doesn't cover; with percent 50 and offerOff 25 this gives 25.
         */
        fun saleExtra() = percent - offerOff
    }

    /**
     * Both selection flags stay null until selectMonthlyPlan or selectOfferPlan runs;
     * onScreenCreated picks the offer plan first.
     */
    private val monthlyPlanSelected = MutableLiveData<Boolean>()
    private val offerPlanSelected = MutableLiveData<Boolean>()
    private val discountInfo = MutableLiveData<DiscountInfo>()
    private val perMonthPrice = MutableLiveData<String>()
    /**
     * Filled only once billing returns both SKUs; onPurchaseClicked does nothing while the chosen
     * one is still null.
     */
    private val monthlySku = MutableLiveData<SkuDetails>()
    private val offerSku = MutableLiveData<SkuDetails>()
    private val progressVisible = MutableLiveData<Boolean>()
    /**
     * Set true when prepare starts and cleared only after both SKUs load; a failure raises
     * serviceUnavailable instead.
     */
    private val loadingVisible = MutableLiveData<Boolean>()
    private val statusMessage = MutableLiveData<String>()
    /**
     * Unit-valued LiveData used as events; LiveData keeps the last value, so an observer added
     * later still receives it.
     */
    private val purchaseCompleted = MutableLiveData<Unit>()
    private val errorMessage = MutableLiveData<String>()
    private val upgradeRequest = MutableLiveData<Pair<String, SkuDetails>>()
    private val purchaseRequest = MutableLiveData<SkuDetails>()
    private val serviceUnavailable = MutableLiveData<Unit>()
    private val genericError = MutableLiveData<Unit>()

    private var from = ""
    /**
     * Set by onPurchaseStarted or launchPurchase and never reset, so isCloseHandled stays true for
     * the rest of this view model's life.
     */
    private var purchaseTried = false
    /**
     * Set only by a successful purchase update; shouldOpenMain reads it.
     */
    private var purchased = false
    /**
     * Only written into the purchase log line; it doesn't change how a purchase is handled.
     */
    private var upgradeInProgress = false

    /**
     * Built once with the application context, so it doesn't hold on to any activity; every
     * purchase update from this client goes to onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(Utils.getApp())
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases()
        .build()

    fun monthlyPlanSelected(): LiveData<Boolean> = monthlyPlanSelected
    fun offerPlanSelected(): LiveData<Boolean> = offerPlanSelected
    fun discountInfo(): LiveData<DiscountInfo> = discountInfo
    fun perMonthPrice(): LiveData<String> = perMonthPrice
    fun monthlySku(): LiveData<SkuDetails> = monthlySku
    fun offerSku(): LiveData<SkuDetails> = offerSku
    fun progressVisible(): LiveData<Boolean> = progressVisible
    fun loadingVisible(): LiveData<Boolean> = loadingVisible
    fun statusMessage(): LiveData<String> = statusMessage
    fun purchaseCompleted(): LiveData<Unit> = purchaseCompleted
    fun errorMessage(): LiveData<String> = errorMessage
    fun upgradeRequest(): LiveData<Pair<String, SkuDetails>> = upgradeRequest
    fun purchaseRequest(): LiveData<SkuDetails> = purchaseRequest
    fun serviceUnavailable(): LiveData<Unit> = serviceUnavailable
    fun genericError(): LiveData<Unit> = genericError

    /**
     * Keeps the entry point for later log lines; action is only logged.
     */
    fun init(action: String?, from: String) {
        this.from = from
        Logger.log("sale page action = $action from = $from")
    }

    /** Connects to billing and loads both plans. */
    fun prepare() {
        loadingVisible.value = true
        // A disconnect can be reported even after setup succeeded; both that and a failed setup
        // raise serviceUnavailable.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadSkus()
                } else {
                    serviceUnavailable.value = Unit
                }
            }

            override fun onBillingServiceDisconnected() {
                serviceUnavailable.value = Unit
            }
        })
    }

    private fun loadSkus() {
        // One query asks for both subscription ids at once.
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(MONTHLY, YEARLY))
            .setType(BillingClient.SkuType.SUBS).build()
        // The list may be null or lack either id; that case or a non-OK response raises
        // serviceUnavailable and publishes nothing, so the screen never gets only one of the
        // plans.
        billingClient.querySkuDetailsAsync(params) { result, list ->
            val monthly = list?.find { it.sku == MONTHLY }
            val yearly = list?.find { it.sku == YEARLY }
            if (result.responseCode != BillingClient.BillingResponseCode.OK || monthly == null || yearly == null) {
                serviceUnavailable.value = Unit
                return@querySkuDetailsAsync
            }
            monthlySku.value = monthly
            offerSku.value = yearly
            // The yearly plan's price per month, computed by SkuPriceUtils.monthlyPrice and
            // formatted for that SKU.
            perMonthPrice.value = SkuPriceUtils.formatPrice(yearly, Utils.getApp(), SkuPriceUtils.monthlyPrice(yearly))
            // Both values are whole percents computed from micros. Example: monthly 5,000,000,
            // yearly 30,000,000 and original 40,000,000 micros give percent 100 - round(30/60*100)
            // = 50 and offerOff 100 - round(30/40*100) = 25.
            discountInfo.value = DiscountInfo(
                100 - (yearly.priceAmountMicros * 100.0 / (monthly.priceAmountMicros * 12)).roundToInt(),
                100 - (yearly.priceAmountMicros * 100.0 / yearly.originalPriceAmountMicros).roundToInt())
            loadingVisible.value = false
        }
    }

    fun onScreenCreated() {
        Logger.log("sale page shown from $from")
        // The offer plan is the default choice each time the screen is created.
        selectOfferPlan()
    }

    fun selectMonthlyPlan() {
        monthlyPlanSelected.value = true
        offerPlanSelected.value = false
    }

    fun selectOfferPlan() {
        monthlyPlanSelected.value = false
        offerPlanSelected.value = true
    }

    /** Buys the chosen plan, or asks first when the user is subscribed to the other one. */
    fun onPurchaseClicked() {
        // A null or false monthly flag falls through to the offer SKU; if that SKU hasn't loaded
        // yet, the click is ignored.
        val sku = (if (monthlyPlanSelected.value == true) monthlySku.value else offerSku.value) ?: return
        val current = SubscriptionHelper.getProductId()
        // Only an active subscription to a different product id leads to a change-of-plan request,
        // whose pair carries the current id and the new SKU; buying the same product goes straight
        // to purchaseRequest.
        if (SubscriptionHelper.isSubscribed() && current != sku.sku) {
            upgradeRequest.value = Pair(current, sku)
        } else {
            purchaseRequest.value = sku
        }
    }

    fun onUpgradeConfirmed() {
        Logger.log("sale page change of plan confirmed")
    }

    fun onPurchaseStarted() {
        purchaseTried = true
        progressVisible.value = true
    }

    /**
     * A non-null oldSku makes the flow a change from that product. A non-OK launch result hides
     * the progress and raises serviceUnavailable; an OK one waits for onPurchasesUpdated.
     */
    fun launchPurchase(skuDetails: SkuDetails, oldSku: String?, activity: Activity) {
        purchaseTried = true
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        if (oldSku != null) {
            params.setOldSku(oldSku, "")
        }
        val result = billingClient.launchBillingFlow(activity, params.build())
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            progressVisible.value = false
            serviceUnavailable.value = Unit
        }
    }

    fun setUpgradeInProgress(upgrade: Boolean) {
        upgradeInProgress = upgrade
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // The progress is hidden for every outcome before the result is classified.
        progressVisible.value = false
        when {
            // Only the first purchase and its first sku are recorded; an OK result with a null or
            // empty list falls through to genericError.
            result.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() -> {
                val purchase = purchases[0]
                PremiumState.INSTANCE.setPurchase(purchase)
                SubscriptionHelper.savePurchase(purchase.skus[0])
                purchased = true
                Logger.log("sale page purchase ${purchase.orderId} change of plan = $upgradeInProgress")
                statusMessage.value = "active"
                purchaseCompleted.value = Unit
            }
            // A cancel passes billing's debug message to errorMessage rather than raising
            // genericError.
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                errorMessage.value = result.debugMessage
            else -> genericError.value = Unit
        }
    }

    fun onServiceUnavailable() {
        Logger.log("sale page billing unavailable")
    }

    /** A purchase was tried on this page before it closes. */
    fun isCloseHandled() = purchaseTried

    fun onCloseHandled() {
        Logger.log("sale page closed after a purchase was tried")
    }

    fun onCloseUnhandled() {
        Logger.log("sale page left without a purchase")
    }

    fun onCloseSubscribed() {
        Logger.log("sale page closed by a subscriber")
    }

    fun onScreenClosed() {
        Logger.log("sale page closed")
    }

    /** After a purchase the home screen follows. */
    fun shouldOpenMain() = purchased

    fun onScreenDestroyed() {
        // Ends the connection that prepare opened.
        billingClient.endConnection()
    }

    companion object {
        /**
         * The two subscription ids queried in loadSkus; the returned details are matched against
         * them by sku.
         */
        const val MONTHLY = "subs.month01"
        const val YEARLY = "subs.month12"
    }
}
