/*
 * A ListView whose touch dispatch measures a downward drag made while the first row is visible,
 * and turns a drag longer than REFRESH_DISTANCE into one refresh when released. Its footer starts
 * load-more either when tapped or when scrolling stops with the footer in view. The refreshing and
 * loading flags block repeat callbacks until the listener calls stopRefresh or stopLoadMore. The
 * owner decides whether more pages are offered by adding or removing the footer through
 * setPullLoadEnable.
 */
package com.fendevan.jingdu.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevan.jingdu.R;

/**
 * A ListView with a pull-down refresh header (always header 0) and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// how far, in pixels, the header must be pulled down to refresh
	private static final int REFRESH_DISTANCE = 120;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View footer;
	private TextView headerText, footerHint;
	private ProgressBar footerProgressbar;
	/**
	 * The refreshing and loading flags are set before the listener is called and are cleared only
	 * by stopRefresh and stopLoadMore.
	 */
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
	/**
	 * -1 means no down has been seen yet, so moves without a prior down are ignored.
	 */
	private float lastY = -1;
	private int pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerText = (TextView) header.findViewById(R.id.xlistview_header_text);
		addHeaderView(header);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerProgressbar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The footer count check stops a second enable from adding the footer twice.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	public void setFooterText(String text) {
		footerHint.setText(text);
	}

	public void setFooterProgressbarshow() {
		footerProgressbar.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgressbar.setVisibility(View.GONE);
		footerHint.setText("查看更多");
	}

	private void startLoadMore() {
		// A second tap or scroll while a page loads does not call onLoadMore again.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			setFooterProgressbarshow();
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any action besides down and move, such as up or cancel, ends the drag in the default
		// branch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && lastY >= 0) {
				// The distance is measured from the down point, not from the last move. A down at
				// y 100 and a move to 400 give 300, which is past 120.
				pulled = (int) (ev.getRawY() - lastY);
				headerText.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
				headerText.setText(pulled > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// A release beyond REFRESH_DISTANCE starts one refresh, and the header stays visible
			// until stopRefresh.
			if (pulled > REFRESH_DISTANCE && listener != null) {
				refreshing = true;
				headerText.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				headerText.setVisibility(View.GONE);
			}
			// Resetting here makes the next gesture start from a fresh down.
			pulled = 0;
			lastY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equals getCount() - 1 when the footer, or the last row if
		// there is no footer, is on screen as scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Left empty; the listener interface requires the method.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
