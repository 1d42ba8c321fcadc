// Stand-in for Renren's com.renren.api.connect.android.Renren (a social sign-in service): every sign-in completes.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenAuthListener;

public class Renren {

	public Renren(String appId, String secretKey, String apiKey, Context context) {
	}

	public void init(Context context) {
	}

	/** The sign-in completes at once, as if the user had signed in. */
	public void authorize(Activity activity, RenrenAuthListener listener) {
		listener.onComplete(new Bundle());
	}
}
