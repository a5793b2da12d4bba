/*
 * Offers four no-ads subscription lengths, and each button starts the purchase flow for its
 * product id through the IabActivity base class. Billing is set up in onCreate before the buttons
 * are wired, because sale reads the helper to check subscription support first. Flurry sessions
 * follow onStart and onStop, and the drawables under root_view are released on destroy.
 */
package com.lordeLio.ezRepostForInstagram.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordeLio.ezRepostForInstagram.Activity.baseActivity.IabActivity;
import com.lordeLio.ezRepostForInstagram.R;
import com.lordeLio.ezRepostForInstagram.Util.Util;
import com.lordeLio.ezRepostForInstagram.billing.IabHelper;
import com.flurry.android.FlurryAgent;

public class SubscriptionOfferActivity extends IabActivity {

	Button mOne;
	Button mThree;
	Button mSix;
	Button mTwelve;
	LinearLayout mActions;
	
	IabHelper mHelper = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_subscription);

		setupIabHelper(true, true);
		mHelper = getIabHelper();
		
		mHelper.enableDebugLogging(false);

		mOne = (Button) findViewById(R.id.one_month);
		mThree = (Button) findViewById(R.id.tree_month);
		mSix = (Button) findViewById(R.id.six_month);
		mTwelve = (Button) findViewById(R.id.one_year);
		
		// The product ids 1_month, 3_month, 6_month and 12_month are passed unchanged to
		// launchSubscriptionPurchaseFlow.
		mOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sale("1_month");
			}
		});
		mThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sale("3_month");
			}
		});
		mSix.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sale("6_month");
			}
		});
		mTwelve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sale("12_month");
			}
		});
	}

	/**
	 * A device without subscription support gets a complaint message, and no purchase flow is
	 * started.
	 */
	public void sale(String product) {
		if (!mHelper.subscriptionsSupported()) {
			complain("Subscriptions not supported on your device yet. Sorry!");
			return;
		} else {
			launchSubscriptionPurchaseFlow(SubscriptionOfferActivity.this,
					product);
		}
	}

	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void onDestroy() {
		super.onDestroy();

		// Releases the drawables under the layout's root view once the activity is destroyed.
		View view = findViewById(R.id.root_view);
		Util.unbindDrawables(view);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_offer_subscription, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; all other items fall through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
