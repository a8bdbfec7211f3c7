// Stand-in for the afinal library's FinalHttp (not served by any registry): a small HTTP client on
// HttpURLConnection. Each request runs on its own thread; its callback runs on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private String charset = "UTF-8";

	public void configCharset(String charset) {
		this.charset = charset;
	}

	public void get(String url, AjaxCallBack<Object> callBack) {
		send(url, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		send(url, params, null, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(url, null, target, callBack);
	}

	/**
	 * Unlike afinal, this stub never calls onStart or onLoading: each request ends in exactly one
	 * onSuccess or onFailure, posted to the main looper.
	 */
	@SuppressWarnings("unchecked")
	private <T> void send(final String url, final AjaxParams params, final String target, final AjaxCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (params != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(params.encode(charset).getBytes(charset));
					}
				}
				status = conn.getResponseCode();
				if (status / 100 != 2) {
					throw new java.io.IOException("HTTP " + status + " for " + url);
				}
				Object result;
				try (InputStream in = conn.getInputStream()) {
					if (target != null) {
						File file = new File(target);
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						result = file;
					} else {
						result = new String(in.readAllBytes(), charset);
					}
				}
				handler.post(() -> callBack.onSuccess((T) result));
			} catch (Exception e) {
				final int errorNo = status;
				handler.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
			}
		}).start();
	}
}
