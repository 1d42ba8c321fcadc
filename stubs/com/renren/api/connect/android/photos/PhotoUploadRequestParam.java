// Stand-in for Renren's com.renren.api.connect.android.photos.PhotoUploadRequestParam: a photo file to post and its caption.
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {

	private final File file;
	private String caption;

	public PhotoUploadRequestParam(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
