/*
 * Serves a fixed login reply with code 0, a success message and an empty data array, whatever URL
 * is passed.
 */
package com.lanmerio.net.mock;

import com.lanmerio.net.api.ApiUrls;
import com.lanmerio.net.api.ResponseProvider;

public class LoginMockResponder implements ResponseProvider {

	/**
	 * The login path under ApiUrls.BASE_URL that this reply answers.
	 */
	public static final String LOGIN_URL = ApiUrls.BASE_URL + "/v2/member/login";

	@Override public byte[] respond(String url) {
		String json = "{\n"
				+ "    \"code\": 0,\n"
				+ "    \"message\": \"成功\",\n"
				+ "    \"currentTime\": 1533787696,\n"
				+ "    \"data\": []}";
		return json.getBytes();
	}
}
