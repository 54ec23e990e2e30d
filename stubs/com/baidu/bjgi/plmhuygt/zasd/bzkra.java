/*
 * Stand-in for the third-party ad SDK that the splash screen starts. No ads here: it does nothing.
 */
package com.baidu.bjgi.plmhuygt.zasd;

import android.app.Activity;
import android.content.Context;

public class bzkra {
	public static void rvf(Context context, Activity activity) {
	}
}
