/*
 * Wraps the Play Store billing service for subscriptions. startSetup binds to the service, and
 * onServiceConnected casts the binder, checks subscription support and reports OK (0) or ERROR
 * (-1000) to the listener. queryInventory, launchSubscriptionPurchaseFlow and handleActivityResult
 * turn service replies or purchase results into IabResult codes; the first two need a connected
 * service. dispose unbinds only after a successful bind.
 */
package com.lordeLio.ezRepostForInstagram.billing;

import android.app.*;
import android.content.*;
import android.os.*;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper implements ServiceConnection {
	static final int OK = 0, ERROR = -1000;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	private final Context mContext;
	private IInAppBillingService mService;
	private OnIabSetupFinishedListener mSetupListener;
	private boolean mBound, mSubscriptionsSupported, mDebugLog;

	public IabHelper(Context context) {
		// Keeps the application context, which outlives the activity that created the helper.
		mContext = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private IabResult result(int response, String message) {
		if (mDebugLog)
			Log.d("IabHelper", message + ": " + response);
		return new IabResult(response, message);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupListener = listener;
		mBound = mContext.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		// When binding fails it calls itself with a null binder, so asInterface yields null and
		// the listener gets ERROR.
		if (!mBound)
			onServiceConnected(null, null);
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		mService = IInAppBillingService.Stub.asInterface(binder);
		// Subscription support is checked with API version 3 and the "subs" type.
		if (mService != null)
			mSubscriptionsSupported = mService.isBillingSupported(3, mContext.getPackageName(), "subs") == OK;
		mSetupListener.onIabSetupFinished(result(mService != null ? OK : ERROR, "Billing setup"));
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public Inventory queryInventory() {
		Bundle b = mService.getPurchases(3, mContext.getPackageName(), "subs", null);
		// A reply that is not OK gives a null inventory, which onIabSetupSucceeded counts as no
		// subscription.
		return b.getInt("RESPONSE_CODE") == OK ? new Inventory(b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")) : null;
	}

	public IabResult launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode) {
		Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, "subs", "");
		int response = b.getInt("RESPONSE_CODE");
		try {
			// Only an OK reply starts the buy flow; any other code is returned unchanged.
			if (response == OK)
				act.startIntentSenderForResult(((PendingIntent) b.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			response = ERROR;
		}
		return result(response, "Purchase of " + sku);
	}

	public IabResult handleActivityResult(int resultCode, Intent data) {
		// Missing data or any result other than RESULT_OK gives ERROR; otherwise the code is the
		// intent's RESPONSE_CODE, which is OK when absent, so an empty Intent counts as success.
		return result(data == null || resultCode != Activity.RESULT_OK ? ERROR : data.getIntExtra("RESPONSE_CODE", OK), "Purchase");
	}

	public void dispose() {
		if (mBound)
			mContext.unbindService(this);
		// Clearing the flag makes a second dispose do nothing.
		mBound = false;
	}
}
