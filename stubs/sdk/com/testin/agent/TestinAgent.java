// Stand-in for the Testin crash-report SDK: breadcrumbs and user info are dropped.
package com.testin.agent;

public class TestinAgent {

	public static void setLocalDebug(boolean debug) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
