// Stand-in for Renren's com.renren.api.connect.android.photos.PhotoUploadResponseBean: the answer to a posted photo.
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}
