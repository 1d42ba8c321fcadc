// Stand-in for Renren's com.renren.api.connect.android.AsyncRenren: a status is taken; a photo is taken when its file can be read.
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

	/**
	 * Renren's client posts the status; here nothing is sent and onComplete is called at once with
	 * an empty bean.
	 */
	public void publishStatus(StatusSetRequestParam param,
			AbstractRequestListener<StatusSetResponseBean> listener, boolean truncOption) {
		listener.onComplete(new StatusSetResponseBean());
	}

	public void publishPhoto(PhotoUploadRequestParam param,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		if (param.getFile().length() > 0)
			listener.onComplete(new PhotoUploadResponseBean());
		else
			listener.onRenrenError(new RenrenError("no photo to upload"));
	}
}
