// Stand-in for Umeng's com.mobclick.android.UmengUpdateListener: told the result of MobclickAgent.update (0 an update, 1 none).
package com.mobclick.android;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus);
}
