// Stand-in for Renren's com.renren.api.connect.android.status.StatusSetRequestParam: the text of a status to post.
package com.renren.api.connect.android.status;

public class StatusSetRequestParam {

	private final String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}
}
