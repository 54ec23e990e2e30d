/*
 * Stand-in for the billing helper (an in-app purchase service). Billing is unavailable here:
 * a purchase request is answered with message 112, BILLING_UNAVAILABLE (124), and nothing is
 * ever bought.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

public class l {
	private static final int BILLING_UNAVAILABLE = 124;
	private final Handler handler;

	public l(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/** Binds to the billing service: there is none to bind to. */
	public void a() {
	}

	/** Requests the purchase. */
	public void c() {
		handler.obtainMessage(112, BILLING_UNAVAILABLE, 0).sendToTarget();
	}

	/** Takes a purchase state change: none ever comes. */
	public void a(int state) {
	}

	/** Releases the service. */
	public void b() {
	}
}
