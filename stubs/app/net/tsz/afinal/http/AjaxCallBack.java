// Stand-in for the afinal library's AjaxCallBack: FinalHttp calls one of these on the main looper.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	// errorNo: the HTTP status, or 0 when no answer came
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
