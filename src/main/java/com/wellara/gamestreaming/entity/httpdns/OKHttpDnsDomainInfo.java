/*
 * Result holder for a resolved address: the two-argument constructor sets success to true along
 * with url and headers, while the no-argument one leaves success false and both fields null, so
 * success tells whether the other two were filled. The raw LinkedHashMap keeps headers in
 * insertion order.
 */
package com.wellara.gamestreaming.entity.httpdns;

import java.util.LinkedHashMap;

public class OKHttpDnsDomainInfo {

	public String url;
	public LinkedHashMap headers;

	public boolean success = false;

	public OKHttpDnsDomainInfo(String url, LinkedHashMap headers) {
		this.success = true;
		this.url = url;
		this.headers = headers;
	}

	public OKHttpDnsDomainInfo() {
	}

}
