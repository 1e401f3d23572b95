// Stand-in for the afinal HTTP client (net.tsz.afinal), written from this app's calls.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of one request (String/String only, in the order put).
 */
public class AjaxParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	/** A null key or value is left out. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** The fields as application/x-www-form-urlencoded UTF-8 text ("a=1&b=2"). */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
