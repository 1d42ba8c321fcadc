// Stand-in for Renren's com.renren.api.connect.android.AsyncRenren: with nobody signed in, every request is refused.
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

public class AsyncRenren {

	public AsyncRenren(Renren renren) {
	}

	public void publishStatus(StatusSetRequestParam param,
			AbstractRequestListener<StatusSetResponseBean> listener, boolean truncOption) {
		listener.onRenrenError(new RenrenError("not signed in to Renren"));
	}

	public void publishPhoto(PhotoUploadRequestParam param,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		listener.onRenrenError(new RenrenError("not signed in to Renren"));
	}
}
