// Stand-in for Renren's com.renren.api.connect.android.Renren (a social sign-in service): it signs nobody in.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

public class Renren {

	public Renren(String appId, String secretKey, String apiKey, Context context) {
	}

	public void init(Context context) {
	}

	/** No sign-in service is reachable, so every sign-in ends in an error. */
	public void authorize(Activity activity, RenrenAuthListener listener) {
		listener.onRenrenAuthError(new RenrenAuthError("Renren sign-in is not available"));
	}
}
