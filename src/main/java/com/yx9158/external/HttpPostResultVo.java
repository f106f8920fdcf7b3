/*
 * Holds a numeric result code and the response text, both set once by the constructor and only
 * read afterwards; the text may be null.
 */
package com.yx9158.external;

public class HttpPostResultVo {

	private int resultCode;
	private String resultContent;

	public HttpPostResultVo(int resultCode, String resultContent) {
		this.resultCode = resultCode;
		this.resultContent = resultContent;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultContent() {
		return resultContent;
	}
}
