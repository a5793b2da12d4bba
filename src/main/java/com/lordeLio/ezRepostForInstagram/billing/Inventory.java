/*
 * Wraps the owned subscription SKUs; hasSubscription is true when there is at least one.
 */
package com.lordeLio.ezRepostForInstagram.billing;

import java.util.List;

public class Inventory {
	private final List<String> mSubscriptions;

	Inventory(List<String> subscriptions) {
		mSubscriptions = subscriptions;
	}

	public boolean hasSubscription() {
		return !mSubscriptions.isEmpty();
	}
}
