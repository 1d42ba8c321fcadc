// Stand-in for Renren's com.renren.api.connect.android.exception.RenrenAuthError: a failed sign-in.
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {

	public RenrenAuthError(String message) {
		super(message);
	}
}
