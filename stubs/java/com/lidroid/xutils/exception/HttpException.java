// Stand-in for xUtils' HttpException (not served by any registry here).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
