package com.zennetra.qiai.util;

import com.zennetra.qiai.R;
import com.zennetra.qiai.service.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URL of one web API call: &lt;server&gt;&lt;module&gt;.php?ac=&lt;action&gt; and its params.
 */
public class CallWebApi {
	private StringBuilder url;

	public CallWebApi(MainApplication application, String module, String action) {
		url = new StringBuilder(application.getString(R.string.str_gethttp_url))
				.append(module).append(".php?ac=").append(action);
	}

	/** A null value is sent as "null", as String.valueOf gives it. */
	public void putParams(String name, String value) {
		try {
			url.append('&').append(name).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String buildGetCallUrl() {
		return url.toString();
	}
}
