/*
 * Pairs a billing response code with a message; success means the code equals IabHelper.OK.
 */
package com.lordeLio.ezRepostForInstagram.billing;

public class IabResult {
	final int mResponse;
	final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.OK;
	}

	public String toString() {
		return mMessage + ": response " + mResponse;
	}
}
