// Stand-in for xUtils' ResponseInfo (not served by any registry here): carries the result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result is kept, whereas xUtils' ResponseInfo also carries the status code and other
	 * response details.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
