/*
 * Adds nothing, so it behaves exactly like IabActionBarActivity.
 */
package com.lordeLio.ezRepostForInstagram.Activity.baseActivity;

public class IabActivity extends IabActionBarActivity {
}
