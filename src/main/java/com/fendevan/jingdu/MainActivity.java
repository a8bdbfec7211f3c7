/*
 * Shows a paged news list for one category, drawing first on the JSON cached in the local database
 * and then on page 1 fetched from the site. A page-1 fetch replaces both the list and the cached
 * row. XListView's pull-refresh and load-more callbacks call loadnews with page 1 or with page +
 * 1, and page holds the last page that loaded. Before the adapter is built, onCreate reads the ids
 * of opened news from preferences into the shared static lists in MyConstants.Config.
 */
package com.fendevan.jingdu;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import com.fendevan.jingdu.adapter.NewsAdapter;
import com.fendevan.jingdu.bean.NewsEntity;
import com.fendevan.jingdu.database.MyDataBase;
import com.fendevan.jingdu.utils.CheckVer;
import com.fendevan.jingdu.utils.GsonUtil;
import com.fendevan.jingdu.xlistview.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends Activity implements XListView.IXListViewListener {
	private String catid = MyConstants.Config.catid;
	private FinalHttp fh = new FinalHttp();
	private List<NewsEntity> Newslist = new ArrayList<NewsEntity>();
	private NewsAdapter adapter;
	private XListView lv;
	private MyDataBase db;
	private boolean cached = false;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 读取已点击的新闻id
		MyConstants.Config.visitedids = getSharedPreferences("appinfo", MODE_PRIVATE).getString("visitedids", "");
		MyConstants.Config.visitedarray.clear();
		// The stored string ends in a comma, so "7,3," splits to "7" and "3". The empty check
		// drops the single empty piece that an unset value ("") splits into.
		for (String id : MyConstants.Config.visitedids.split(",")) {
			if (!id.equals("")) {
				MyConstants.Config.visitedarray.add(id);
			}
		}
		adapter = new NewsAdapter(this, Newslist, Typeface.DEFAULT);
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setAdapter(adapter);
		// 先显示缓存的新闻
		db = new MyDataBase(this);
		Cursor cursor = db.query(catid);
		// cached records that a row for catid already exists, so the next page-1 save updates that
		// row instead of adding a second one.
		if (cursor.moveToFirst()) {
			cached = true;
			Newslist.addAll(GsonUtil.ParseNews(cursor.getString(0)));
			adapter.notifyDataSetChanged();
		}
		cursor.close();
		loadnews(1);
		CheckVer.checkappver(this);
		XGPushManager.registerPush(getApplicationContext());
	}

	private void loadnews(final int p) {
		// For p = 2 the URL ends in "&catid=6&page=2".
		String url = MyConstants.Config.baseurl + "index.php?m=content&c=index&a=lists&catid=" + catid + "&page=" + p;
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				List<NewsEntity> list = GsonUtil.ParseNews(t.toString());
				// Only page 1 clears the list and rewrites the cache. Later pages are appended and
				// are not stored.
				if (p == 1) {
					Newslist.clear();
					String now = String.valueOf(System.currentTimeMillis());
					if (cached) {
						db.modMethod(catid, t.toString(), now);
					} else {
						// When addMethod returns -1 the insert failed, so cached stays false and
						// the next page-1 load tries to add the row again.
						cached = db.addMethod(catid, t.toString(), now) != -1;
					}
				}
				// page changes only on success, so a failed load-more asks for the same next page
				// again.
				page = p;
				Newslist.addAll(list);
				adapter.notifyDataSetChanged();
				// A page shorter than 20 is taken as the last, and the footer is removed. With 25
				// news the pages hold 20 and then 5, and after the 5 the footer goes.
				lv.setPullLoadEnable(list.size() >= 20);
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The rows already shown, cached or loaded, stay in place when a load fails.
				Toast.makeText(MainActivity.this, getString(R.string.checknet), Toast.LENGTH_LONG).show();
				onLoad();
			}
		});
	}

	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		loadnews(1);
	}

	@Override
	public void onLoadMore() {
		loadnews(page + 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
