/*
 * Base for request classes: holds a url, timeouts and a 1024-byte buffer; timeouts and status are
 * static, so all instances share them.
 */
package com.yx9158.external;

public class BaseRequest {
    private static final long serialVersionUID = 1L;
	protected String url = null;

	protected static int connectTimeout = 5 * 1000;
	/**
	 * Milliseconds: 2 * 75 * 1000 = 150000, i.e. 150 seconds.
	 */
	protected static int readTimeout = 2 * 75 * 1000;

	protected static int length = 1024;
	protected byte[] buf = new byte[length];

	protected static String status = "0";

	

	protected void setConnectTimeout(int connectTimeout) {
		BaseRequest.connectTimeout = connectTimeout;
	}

	protected void setReadTimeout(int readTimeout) {
		BaseRequest.readTimeout = readTimeout;
	}

	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
}
