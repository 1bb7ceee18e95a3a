/*
 * Shows a subscription sale screen with two plans, a monthly plan and an offer plan, and lets the
 * user buy one or change an existing subscription. The activity passes clicks to
 * WeekSaleViewModel, and the view model's LiveData streams drive selection, prices, loading state,
 * dialogs and purchase launches back here. Every exit path runs through finishWithRedirect, which
 * reports the close to the view model, can open MainActivity and then finishes. The resumed flag
 * is set in onResume and cleared in onPause, and it decides whether a dismissed offer dialog
 * closes the screen.
 */
package com.free.vpn.screens.subscription.weeksale

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.SkuDetails
import com.blankj.utilcode.util.BarUtils
import com.free.vpn.screens.main.MainActivity
import databinding.WeekSaleBinding
import core.AppState
import dialogs.BaseDialog
import free.vpn.unblock.proxy.securevpn.R
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import premium.LegalTextBuilder
import premium.OfferDialogHelper
import sku.SkuPriceUtils
import viewmodel.WeekSaleViewModel

class WeekSaleSubscriptionActivity : AppCompatActivity(R.layout.subscription_weeksale_activity_main) {

    /**
     * The view model is supplied by Koin and is scoped to this activity.
     */
    private val viewModel: WeekSaleViewModel by viewModel()

    private lateinit var binding: WeekSaleBinding
    private lateinit var offerDialog: OfferDialogHelper

    /**
     * This is true only between onResume and onPause. It stops the delayed close after the offer
     * dialog from running while the screen is in the background.
     */
    private var resumed: Boolean = false

    companion object{
        /**
         * This lives in the companion object, so it keeps the last status message across instances
         * of the screen.
         */
        private var status: String = "inactive"
    }

    /**
     * The view model is told the screen is closing before any navigation starts. MainActivity can
     * be started by the view model's check, by the launch-source check, or by both, and the screen
     * finishes afterwards either way.
     */
    private fun finishWithRedirect() {
        viewModel.onScreenClosed()
        if (viewModel.shouldOpenMain()) {
            MainActivity.start(this)
        }
        redirectToMainIfNeeded()
        finish()
    }

    /**
     * A launch source of 1 sends the user to MainActivity. The source is then reset to 0, so a
     * later call does not trigger it again.
     */
    private fun redirectToMainIfNeeded() {
        if (AppState.getLaunchSource() == 1) {
            MainActivity.start(this)
            AppState.setLaunchSource(0)
        }
    }

    private fun buildLegalText(): CharSequence =
        LegalTextBuilder(binding.legalText.context).build()

    /**
     * This starts a new purchase with no old SKU, and the upgrade flag is cleared after the
     * purchase is launched.
     */
    private fun startPurchase(skuDetails: SkuDetails) {
        viewModel.onPurchaseStarted()
        viewModel.launchPurchase(skuDetails, null, this)
        viewModel.setUpgradeInProgress(false)
    }

    /**
     * The old SKU is passed so the billing flow replaces that subscription, and the upgrade flag
     * is set to true.
     */
    private fun startUpgrade(oldSku: String, skuDetails: SkuDetails) {
        viewModel.launchPurchase(skuDetails, oldSku, this)
        viewModel.setUpgradeInProgress(true)
    }

    /**
     * INVISIBLE is used instead of GONE so the layout keeps its space while prices load. For
     * example, hidden=true sets all eight plan views and the discount badge to INVISIBLE.
     */
    private fun setContentHidden(hidden: Boolean) {
        val state = if (hidden) View.INVISIBLE else View.VISIBLE
        binding.monthlyPlan.visibility = state
        binding.monthlyPrice.visibility = state
        binding.monthlyTitle.visibility = state
        binding.offerPlan.visibility = state
        binding.offerMonthlyPrice.visibility = state
        binding.offerTitle.visibility = state
        binding.offerYearlyPrice.visibility = state
        binding.offerLimitation.visibility = state
        binding.discountBadge.visibility = if (!hidden) View.VISIBLE else View.INVISIBLE
    }

    private fun setPlanSelected(selected: Boolean) {
        binding.monthlyPlan.isSelected = selected
        binding.monthlyTitle.isSelected = selected
        binding.monthlyPrice.isSelected = selected
    }

    private fun setOfferSelected(selected: Boolean) {
        binding.offerPlan.isSelected = selected
        binding.offerTitle.isSelected = selected
        binding.offerMonthlyPrice.isSelected = selected
        binding.offerYearlyPrice.isSelected = selected
        binding.offerLimitation.isSelected = selected
    }

    /**
     * The same discount percent fills both the badge and the "off" label.
     */
    private fun showDiscountText(
        discountInfo: WeekSaleViewModel.DiscountInfo
    ) {
        binding.discountBadge.text = getString(R.string.iap_discount, discountInfo.percent)
        binding.offLabel.text = getString(R.string.subscription_weeksale_off, discountInfo.percent)
    }

    private fun showPerMonthPrice(
        price: String
    ) {
        binding.offerMonthlyPrice.text = getString(
            R.string.iap_redesign_per_months_with_parameter,
            price
        )
    }

    /**
     * The monthly price is worked out from the monthly SKU's details and formatted for that SKU
     * before it goes into the per-month text.
     */
    private fun showMonthlyPrice(
        details: SkuDetails
    ) {
        val monthlyPrice = SkuPriceUtils.formatPrice(
            details,
            this,
            SkuPriceUtils.monthlyPrice(details)
        )
        binding.monthlyPrice.text = getString(
            R.string.iap_redesign_per_months_with_parameter,
            monthlyPrice
        )
    }

    /**
     * One offer SKU fills two labels: its offer price is shown as a yearly price, and its monthly
     * price goes into the limitation text.
     */
    private fun showYearlyPrices(
        details: SkuDetails
    ) {
        val yearlyPrice = SkuPriceUtils.formatPrice(
            details,
            this,
            SkuPriceUtils.getOfferPrice(details)
        )
        binding.offerYearlyPrice.text = getString(R.string.iap_redesign_per_year, yearlyPrice)
        val monthlyPrice = SkuPriceUtils.formatPrice(
            details,
            this,
            SkuPriceUtils.monthlyPrice(details)
        )
        binding.offerLimitation.text = getString(
            R.string.subscription_weeksale_offer_limitation,
            monthlyPrice
        )
    }

    /**
     * The spinner and the continue button swap places. When visible=true, the button becomes
     * INVISIBLE and the progress view becomes VISIBLE.
     */
    private fun setProgressVisible(visible: Boolean) {
        binding.progress.visibility = if (visible) View.VISIBLE else View.GONE
        binding.continueButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * This is like setProgressVisible, but it also hides the plan content. When show=true, the
     * content and the button are hidden and only the spinner is shown.
     */
    private fun onLoadingChanged(show: Boolean) {
        setContentHidden(show)
        binding.continueButton.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        status = message
    }

    /**
     * A subscribed user and a closed-and-handled state each report a different close event. Either
     * way, the screen then leaves through finishWithRedirect.
     */
    private fun onCloseClicked() {
        if (SubscriptionHelper.isSubscribed()) {
            viewModel.onCloseSubscribed()
        } else if (viewModel.isCloseHandled()) {
            viewModel.onCloseHandled()
        }
        finishWithRedirect()
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener {
            onCloseClicked()
        }

        binding.legalText.text = buildLegalText()
        binding.legalText.movementMethod = LinkMovementMethod.getInstance()

        binding.continueButton.setOnClickListener { viewModel.onPurchaseClicked() }
        binding.monthlyPlan.setOnClickListener { viewModel.selectMonthlyPlan() }
        binding.offerPlan.setOnClickListener { viewModel.selectOfferPlan() }
    }

    /**
     * Each observer is bound to this activity's lifecycle, so updates arrive only while it is at
     * least started and stop on destroy.
     */
    private fun observeViewModel() {
        viewModel.monthlyPlanSelected().observe(this) { setPlanSelected(it) }
        viewModel.offerPlanSelected().observe(this) { setOfferSelected(it) }
        viewModel.discountInfo().observe(this) { showDiscountText(it) }
        viewModel.perMonthPrice().observe(this) { showPerMonthPrice(it) }
        viewModel.monthlySku().observe(this) { showMonthlyPrice(it) }
        viewModel.offerSku().observe(this) { showYearlyPrices(it) }
        viewModel.progressVisible().observe(this) { setProgressVisible(it) }
        viewModel.loadingVisible().observe(this) { onLoadingChanged(it) }
        viewModel.statusMessage().observe(this) { showMessage(it) }
        // A completed purchase shows the offer dialog, and closing that dialog leads to the screen
        // finishing.
        viewModel.purchaseCompleted().observe(this) {
            showOfferDialog()
        }
        viewModel.errorMessage().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
        viewModel.upgradeRequest().observe(this) { showConfirmDialog(it) }
        viewModel.purchaseRequest().observe(this) { startPurchase(it) }
        viewModel.serviceUnavailable().observe(this) {
            onServiceUnavailableFlow()
        }
        viewModel.genericError().observe(this) {
            onGenericError()
        }
    }

    /**
     * Any offer dialog that is still showing is dismissed first, so only one is on screen at a
     * time.
     */
    private fun showOfferDialog() {
        if (::offerDialog.isInitialized && offerDialog.isShowing) {
            offerDialog.dismiss()
        }
        offerDialog = OfferDialogHelper.show(this)
        offerDialog.setListener(
            object : BaseDialog.Listener {
                override fun onDismissed() {
                    // The finish is delayed by 300 ms after the dialog closes. The Handler is
                    // created without a Looper, so it uses the looper of the thread that creates
                    // it.
                    Handler().postDelayed(
                        { finishAfterDialog() },
                        300
                    )
                }

                override fun onAction() = Unit
            }
        )
    }

    private fun finishAfterDialog() {
        // Leave only while the screen is still in the foreground
        if (resumed) {
            finishWithRedirect()
        }
    }

    /**
     * The pair holds the old SKU id first and the new SKU details second. isUpgrade picks both the
     * message text and the label of the confirm button.
     */
    private fun showConfirmDialog(
        result: Pair<String, SkuDetails>
    ) {
        val title = if (SkuPriceUtils.isUpgrade(result.second)) {
            getString(R.string.subscription_upgrade_subscription)
        } else {
            getString(R.string.subscription_downgrade_subscription)
        }
        val positive = if (SkuPriceUtils.isUpgrade(result.second)) {
            getString(R.string.subscription_upgrade)
        } else {
            getString(R.string.subscription_downgrade)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.subscription_confirm)
            .setMessage(title)
            .setPositiveButton(positive) { _, _ ->
                viewModel.onUpgradeConfirmed()
                // The upgrade is launched only after the user confirms. Cancel just closes the
                // dialog, and no purchase happens.
                startUpgrade(result.first, result.second)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * The toast is posted to the UI thread, and the screen then finishes at once through the
     * shared exit path.
     */
    private fun onServiceUnavailableFlow() {
        runOnUiThread {
            Toast.makeText(
                this,
                R.string.subscription_service_unavailable,
                Toast.LENGTH_LONG
            ).show()
        }
        viewModel.onServiceUnavailable()
        finishWithRedirect()
    }

    /**
     * The error toast is shown and the screen closes right away, so the user cannot retry here.
     */
    private fun onGenericError() {
        runOnUiThread {
            Toast.makeText(
                this,
                R.string.app_something_went_wrong,
                Toast.LENGTH_LONG
            ).show()
        }
        finishWithRedirect()
    }

    /**
     * The back button reports a different close event than the close button does when the close
     * has not been handled. In both cases the screen then leaves through finishWithRedirect.
     */
    override fun onBackPressed() {
        when {
            (SubscriptionHelper.isSubscribed()) -> viewModel.onCloseSubscribed()
            !viewModel.isCloseHandled() -> viewModel.onCloseUnhandled()
            else -> Unit
        }
        finishWithRedirect()
    }

    /**
     * The window is set to fullscreen with a transparent status bar before the content is set. The
     * view model is then set up with the intent's action and its "key_from" extra, which defaults
     * to "" when missing. Listeners and observers are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = WeekSaleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.init(intent.action, intent.getStringExtra("key_from") ?: "")
        viewModel.prepare()
        viewModel.onScreenCreated()

        setupListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onScreenDestroyed()
    }

    /**
     * Clearing this before the 300 ms delay ends means a dialog dismissed while the app is in the
     * background does not close the screen.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
