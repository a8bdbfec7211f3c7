// Stand-in for the share app's SDK (not served under this package): a request to the share app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
