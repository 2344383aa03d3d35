// Stand-in for the afinal library: the form fields that FinalHttp.post sends as its body (a null key or value is left out, as in afinal).
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AjaxParams {
	private final StringBuilder body = new StringBuilder();

	public void put(String key, String value) {
		if (key == null || value == null)
			return;
		try {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fields as application/x-www-form-urlencoded text. */
	public String getParamString() {
		return body.toString();
	}
}
