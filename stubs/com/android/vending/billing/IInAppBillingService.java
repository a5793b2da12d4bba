package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.*;
import android.os.*;

import java.util.ArrayList;

/** Stand-in for the Play Store's billing service and its interface, which can't be had here. */
public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getPurchases(int apiVersion, String packageName, String type, String token);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload);

	abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) {
			return (IInAppBillingService) binder;
		}
	}

	class StandIn extends Stub {
		private final Context mContext;
		private final ArrayList<String> mOwned = new ArrayList<String>();

		public StandIn(Context context) {
			mContext = context;
		}

		public void addOwnedSubscription(String sku) {
			mOwned.add(sku);
		}

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		/**
		 * Here and in getBuyIntent, the bundle lacks the RESPONSE_CODE that the Play Store service
		 * adds; Bundle.getInt then returns 0.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle b = new Bundle();
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", mOwned);
			return b;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle b = new Bundle();
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, sku.hashCode(),
					new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}
	}
}
