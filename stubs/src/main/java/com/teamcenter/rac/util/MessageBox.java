// Stand-in for the Teamcenter rich client API: a message dialog; here a line on stdout, so it works headless.
package com.teamcenter.rac.util;

public class MessageBox {
	public static void post(String text, String title, int type) {
		System.out.println("[MessageBox] " + title + ": " + text);
	}

	public static void post(Throwable e) {
		post(String.valueOf(e.getMessage()), e.getClass().getSimpleName(), 1);
	}
}
