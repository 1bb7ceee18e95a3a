/*
 * Shows a holiday sale subscription screen where the user picks between a monthly plan and a
 * discounted yearly offer, then buys one. The activity passes clicks to a WeekSaleViewModel and
 * draws whatever its LiveData streams emit: selection state, prices, discount texts, loading
 * states, messages, and purchase or upgrade requests. A purchase request starts billing at once.
 * An upgrade request first asks for confirmation in a dialog, then starts billing with the SKU
 * being replaced. Every close the activity triggers itself goes through closeScreen, and the
 * resumed flag gates the delayed close that follows the offer dialog.
 */
package com.free.vpn.screens.subscription.weeksale

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import core.AppState
import com.android.billingclient.api.SkuDetails
import com.blankj.utilcode.util.BarUtils
import com.free.vpn.screens.main.MainActivity
import free.vpn.unblock.proxy.securevpn.R
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper
import premium.LegalTextBuilder
import premium.OfferDialogHelper
import databinding.SubscriptionWeeksaleActivityMainBinding
import dialogs.BaseDialog
import viewmodel.WeekSaleViewModel
import sku.SkuPriceUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class HolidaySaleSubscriptionActivity : AppCompatActivity(R.layout.subscription_weeksale_activity_main) {
	/**
	 * Set in onCreate before any view is wired. Every later access uses safe calls, so a missing
	 * binding or view makes that step a no-op.
	 */
	private var binding: SubscriptionWeeksaleActivityMainBinding? = null
	
	private val viewModel by viewModel<WeekSaleViewModel>()
	private var offerDialog: OfferDialogHelper? = null
	
	/**
	 * True only between onResume and onPause. The offer dialog's delayed close reads it, so the
	 * screen finishes only while it is in the foreground.
	 */
	private var resumed = false
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
		window.setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		)
		binding = SubscriptionWeeksaleActivityMainBinding.inflate(layoutInflater)
		setContentView(binding?.root)
		val action = intent.action
		val from = intent.getStringExtra(KEY_FROM)
		// A missing KEY_FROM extra becomes an empty string, so the view model always receives a
		// non-null source.
		viewModel.init(action, from ?: "")
		viewModel.onScreenCreated()
		// These run before the observers attach. That is fine because LiveData hands each new
		// observer its latest value once the activity is active.
		viewModel.prepare()
		setupViews()
		observeViewModel()
	}
	
	private fun setupViews() {
		binding?.closeButton?.setOnClickListener {
			handleClose()
		}
		binding?.legalText?.apply {
			text = LegalTextBuilder(context).build()
			movementMethod = LinkMovementMethod.getInstance()
		}
		binding?.subscribeButton?.setOnClickListener {
			viewModel.onPurchaseClicked()
		}
		binding?.monthlyOption?.setOnClickListener {
			// For choosing monthly package
			viewModel.selectMonthlyPlan()
		}
		binding?.yearlyOption?.setOnClickListener {
			// For choosing yearly package
			viewModel.selectOfferPlan()
		}
	}
	
	/**
	 * Subscribed users report onCloseSubscribed. For others, onCloseUnhandled is reported only
	 * when isCloseHandled is false, and closeScreen runs in every case.
	 */
	override fun onBackPressed() {
		if (SubscriptionHelper.isSubscribed()) {
			viewModel.onCloseSubscribed()
		} else {
			if (!viewModel.isCloseHandled()) {
				viewModel.onCloseUnhandled()
			}
		}
		closeScreen()
	}
	
	private fun redirectToMainIfNeeded() {
		// When the stored launch source is 1, the main screen opens and the source is reset to 0,
		// so a later close does not open it again.
		if (AppState.getLaunchSource() == 1) {
			MainActivity.start(this)
			AppState.setLaunchSource(0)
		}
	}
	
	/**
	 * A plain purchase passes no old SKU, and the upgrade flag is cleared after billing is
	 * launched.
	 */
	private fun startPurchase(skuDetails: SkuDetails) {
		viewModel.onPurchaseStarted()
		viewModel.launchPurchase(skuDetails, null, this)
		viewModel.setUpgradeInProgress(false)
	}
	
	/**
	 * Passes the SKU being replaced and marks an upgrade as in progress after billing is launched.
	 */
	private fun startPurchaseWithOffer(oldSku: String, skuDetails: SkuDetails) {
		viewModel.launchPurchase(skuDetails, oldSku, this)
		viewModel.setUpgradeInProgress(true)
	}
	
	/**
	 * Hidden turns all nine views INVISIBLE, which keeps their layout space. discountLabel's
	 * inverted test gives the same result as the other lines.
	 */
	private fun setViewsHidden(hidden: Boolean) {
		binding?.monthlyOption?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.monthlyPrice?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.monthlyTitle?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.yearlyOption?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.yearlyMonthlyPrice?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.yearlyTitle?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.yearlyPrice?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.offerLimitation?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
		binding?.discountLabel?.visibility = if (!hidden) View.VISIBLE else View.INVISIBLE
	}
	
	private fun observeViewModel() {
		// Each observer is bound to this activity's lifecycle, so updates stop once it is
		// destroyed.
		viewModel.monthlyPlanSelected().observe(this, { selected ->
			setPrimaryButtonsSelected(selected)
		})
		viewModel.offerPlanSelected().observe(this, { selected ->
			setSecondaryButtonsSelected(selected)
		})
		viewModel.discountInfo().observe(this, { discountInfo ->
			binding?.discountLabel?.text = getString(R.string.iap_discount, discountInfo.percent)
			binding?.saleOffText?.text = getString(
				R.string.subscription_weeksale_holidaysale_off,
				discountInfo.saleOff(),
				discountInfo.saleExtra()
			)
		})
		viewModel.perMonthPrice().observe(this, { price ->
			binding?.yearlyMonthlyPrice?.text = getString(R.string.iap_redesign_per_months_with_parameter, price)
		})
		viewModel.monthlySku().observe(this, { skuDetails ->
			val price = SkuPriceUtils.formatPrice(skuDetails, this, SkuPriceUtils.getOriginalPrice(skuDetails))
			binding?.monthlyPrice?.text =
				getString(R.string.iap_redesign_per_months_with_parameter, price)
		})
		// Formats both the original and offer prices from the same SkuDetails. The yearly line
		// shows both, and the limitation note shows only the original.
		viewModel.offerSku().observe(this, { skuDetails ->
			val originPrice =
				SkuPriceUtils.formatPrice(skuDetails, this, SkuPriceUtils.getOriginalPrice(skuDetails))
			val offerPrice =
				SkuPriceUtils.formatPrice(skuDetails, this, SkuPriceUtils.getOfferPrice(skuDetails))
			val spannableStringBuilder = SpannableStringBuilder(
				getString(R.string.subscription_weeksale_per_year, originPrice, offerPrice)
			)
			// The span covers the first occurrence of the original price. Example: if the text
			// were "$59.99 $29.99 / year" with originPrice "$59.99", startIndex is 0 and the
			// strike-through covers characters 0 to 6.
			val startIndex = spannableStringBuilder.indexOf(originPrice, 0, false)
			spannableStringBuilder.setSpan(
				StrikethroughSpan(), startIndex, originPrice.length +
						startIndex, 0
			)
			binding?.yearlyPrice?.text = spannableStringBuilder
			binding?.offerLimitation?.text = getString(R.string.subscription_weeksale_offer_limitation, originPrice)
		})
		// progressVisible only swaps the spinner for the subscribe button, while loadingVisible
		// also hides the plan and price views.
		viewModel.progressVisible().observe(this, { loading ->
			binding?.progressView?.visibility = if (loading) View.VISIBLE else View.GONE
			binding?.subscribeButton?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
		})
		viewModel.loadingVisible().observe(this, { loading ->
			setViewsHidden(loading)
			binding?.subscribeButton?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
			binding?.progressView?.visibility = if (loading) View.VISIBLE else View.GONE
		})
		viewModel.statusMessage().observe(this, { message ->
			Toast.makeText(this, message, Toast.LENGTH_LONG).show()
			status = message
		})
		// A finished purchase opens the offer dialog, and closing that dialog may in turn close
		// this screen.
		viewModel.purchaseCompleted().observe(this, {
			showOfferDialog()
		})
		viewModel.errorMessage().observe(this, { message ->
			Toast.makeText(this, message, Toast.LENGTH_LONG).show()
		})
		// The pair holds the SKU to replace first and the target SkuDetails second, as
		// showConfirmDialog uses them.
		viewModel.upgradeRequest().observe(this, { offerWithSkuDetails ->
			showConfirmDialog(offerWithSkuDetails)
		})
		viewModel.purchaseRequest().observe(this, {
			startPurchase(it)
		})
		// The toast is shown and the view model told before the screen is finished.
		viewModel.serviceUnavailable().observe(this, {
			runOnUiThread {
				Toast.makeText(
					this,
					R.string.subscription_service_unavailable,
					Toast.LENGTH_LONG
				).show()
			}
			viewModel.onServiceUnavailable()
			closeScreen()
		})
		viewModel.genericError().observe(this, {
			runOnUiThread {
				Toast.makeText(
					this,
					R.string.app_something_went_wrong,
					Toast.LENGTH_LONG
				).show()
			}
			closeScreen()
		})
	}
	
	/**
	 * onScreenClosed is reported before shouldOpenMain is asked. The two main-screen checks are
	 * independent, and finish always runs last.
	 */
	private fun closeScreen() {
		viewModel.onScreenClosed()
		if (viewModel.shouldOpenMain()) {
			MainActivity.start(this)
		}
		redirectToMainIfNeeded()
		finish()
	}
	
	/**
	 * Subscribed users report onCloseSubscribed. For others, onCloseHandled is reported only when
	 * isCloseHandled is true, and the screen closes either way.
	 */
	private fun handleClose() {
		if (SubscriptionHelper.isSubscribed()) {
			viewModel.onCloseSubscribed()
		} else {
			if (viewModel.isCloseHandled()) {
				viewModel.onCloseHandled()
			}
		}
		closeScreen()
	}
	
	/**
	 * Marks the three monthly views as selected together. setSecondaryButtonsSelected does the
	 * same for the five yearly views.
	 */
	private fun setPrimaryButtonsSelected(selected: Boolean) {
		binding?.monthlyOption?.isSelected = selected
		binding?.monthlyTitle?.isSelected = selected
		binding?.monthlyPrice?.isSelected = selected
	}
	
	private fun setSecondaryButtonsSelected(selected: Boolean) {
		binding?.yearlyOption?.isSelected = selected
		binding?.yearlyTitle?.isSelected = selected
		binding?.yearlyMonthlyPrice?.isSelected = selected
		binding?.yearlyPrice?.isSelected = selected
		binding?.offerLimitation?.isSelected = selected
	}
	
	private fun showConfirmDialog(offerWithSkuDetails: Pair<String, SkuDetails>) {
		val skuDetails = offerWithSkuDetails.second
		// The same isUpgrade test picks both the message and the positive button text, so the two
		// always agree.
		val dialogMessage = if (SkuPriceUtils.isUpgrade(skuDetails)) {
			getString(R.string.subscription_upgrade_subscription)
		} else {
			getString(R.string.subscription_downgrade_subscription)
		}
		val dialogPositiveButtonString = if (SkuPriceUtils.isUpgrade(skuDetails)) {
			getString(R.string.subscription_upgrade)
		} else {
			getString(R.string.subscription_downgrade)
		}
		AlertDialog.Builder(this).setTitle(R.string.subscription_confirm)
			.setMessage(dialogMessage)
			.setPositiveButton(dialogPositiveButtonString) { dialog, which ->
				viewModel.onUpgradeConfirmed()
				startPurchaseWithOffer(offerWithSkuDetails.first, skuDetails)
			}.setNegativeButton(R.string.cancel) { dialog, which ->
				dialog.dismiss()
			}
			.create()
			.show()
	}
	
	private fun showOfferDialog() {
		// Dismisses any dialog still showing before the reference is replaced, so only one offer
		// dialog stays on screen.
		offerDialog?.apply {
			if (isShowing) {
				dismiss()
			}
		}
		offerDialog = OfferDialogHelper.show(this)
		offerDialog?.setListener(object : BaseDialog.Listener {
			override fun onDismissed() {
				// Waits 300 ms after the dialog is dismissed. The screen closes only if the
				// activity is resumed at that moment; otherwise it stays open.
				Handler().postDelayed({
					if (resumed) {
						closeScreen()
					}
				}, 300)
			}
			
			override fun onAction() {}
		})
	}
	
	override fun onPause() {
		super.onPause()
		resumed = false
	}
	
	override fun onResume() {
		super.onResume()
		resumed = true
	}
	
	override fun onDestroy() {
		super.onDestroy()
		viewModel.onScreenDestroyed()
	}
	
	companion object {
		
		/**
		 * Intent extra key for the source string read in onCreate.
		 */
		private const val KEY_FROM = "key_from"

		private var status: String? = "inactive"

	}
}
