// Stand-in for the Tencent XG push SDK: notification style; the flags are only kept.
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder {

	private int flags;

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
