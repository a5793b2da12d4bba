/*
 * Connects an activity to the billing helper. setupIabHelper creates and binds an IabHelper, and
 * on success passes the result, plus an inventory when asked for, to onIabSetupSucceeded, which
 * records whether any subscription is owned. launchSubscriptionPurchaseFlow starts a purchase
 * under request code RC_PURCHASE, and onActivityResult hands only that code back to the helper,
 * then thanks the user or shows an error dialog. onDestroy disposes the helper.
 */
package com.lordeLio.ezRepostForInstagram.Activity.baseActivity;

import android.app.*;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import com.lordeLio.ezRepostForInstagram.Util.Util;
import com.lordeLio.ezRepostForInstagram.billing.*;

public class IabActionBarActivity extends ActionBarActivity {
	static final int RC_PURCHASE = 10001;
	private IabHelper mHelper;
	protected boolean mOnIabSetupSucceededIsCalled, mSubscribedToNoAds;

	public void setupIabHelper(final boolean queryInventory, final boolean complainOnFailure) {
		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// On success the inventory is queried here, inside the setup callback, after the
				// service has connected; on failure the dialog appears only when complainOnFailure
				// is set.
				if (result.isSuccess())
					onIabSetupSucceeded(mHelper, result, queryInventory ? mHelper.queryInventory() : null);
				else if (complainOnFailure)
					complain(result.toString());
			}
		});
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	public void onIabSetupSucceeded(IabHelper h, IabResult result, Inventory inventory) {
		mOnIabSetupSucceededIsCalled = true;
		mSubscribedToNoAds = inventory != null && inventory.hasSubscription();
	}

	public void complain(String message) {
		new AlertDialog.Builder(this).setMessage("Error: " + message).setNeutralButton("OK", null).show();
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku) {
		IabResult result = mHelper.launchSubscriptionPurchaseFlow(activity, sku, RC_PURCHASE);
		if (!result.isSuccess())
			complain(result.toString());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != RC_PURCHASE)
			return;
		IabResult result = mHelper.handleActivityResult(resultCode, data);
		// The |= keeps an earlier true, so a failed purchase never clears a subscription already
		// known.
		mSubscribedToNoAds |= result.isSuccess();
		if (result.isSuccess())
			Util.showToast(this, "Thank you for subscribing!");
		else
			complain(result.toString());
	}

	protected void onDestroy() {
		super.onDestroy();
		// mHelper stays null if setupIabHelper was never called.
		if (mHelper != null)
			mHelper.dispose();
	}
}
