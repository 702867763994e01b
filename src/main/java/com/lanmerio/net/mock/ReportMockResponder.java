/*
 * Answers report uploads with a minimal success body holding code 0 and a message, regardless of
 * the URL.
 */
package com.lanmerio.net.mock;

import com.lanmerio.net.api.ResponseProvider;

public class ReportMockResponder implements ResponseProvider {
	/**
	 * An absolute URL, not built from ApiUrls.BASE_URL.
	 */
	public static final String REPORT_URL = "https://pre-report.demo.example/androidLog";

	@Override public byte[] respond(String url) {
		String json = "{\n"
				+ "    \"code\": 0,\n"
				+ "    \"message\": \"成功\"}";
		return json.getBytes();
	}
}
