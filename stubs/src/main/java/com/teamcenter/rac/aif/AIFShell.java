// Stand-in for the Teamcenter rich client API: opens a document; here it prints the URL and GETs it.
package com.teamcenter.rac.aif;

import java.net.HttpURLConnection;
import java.net.URL;

public class AIFShell {
	private final String mimeType;
	private final String url;
	private String fileExtension = "";

	public AIFShell(String mimeType, String url) {
		this.mimeType = mimeType;
		this.url = url;
	}

	public void setFileExtension(String ext) {
		fileExtension = ext;
	}

	public void start() throws Exception {
		System.out.println("[AIFShell] open " + mimeType + " (" + fileExtension + "): " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			System.out.println("[AIFShell] HTTP " + conn.getResponseCode());
		} finally {
			conn.disconnect();
		}
	}
}
