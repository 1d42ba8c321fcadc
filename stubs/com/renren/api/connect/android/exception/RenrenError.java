// Stand-in for Renren's com.renren.api.connect.android.exception.RenrenError: an error answer to a request.
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {

	public RenrenError(String message) {
		super(message);
	}
}
