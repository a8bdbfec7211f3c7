package com.fendevan.jingdu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevan.jingdu.R;
import com.fendevan.jingdu.bean.CommentEntity;

import java.util.List;

/**
 * Adapts a list of comments to rows that show each comment's text and creation time.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentEntity> Commentlist;

	/**
	 * The list is kept by reference. The caller changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	public CommentAdapter(Context context, List<CommentEntity> Commentlist) {
		this.context = context;
		this.Commentlist = Commentlist;
	}
	@Override
	public int getCount() {
		return Commentlist.size();
	}
	@Override
	public Object getItem(int position) {
		return Commentlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever comments are inserted at the top.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given, and only a new row is inflated. Both text
		// fields are rewritten every time, so no old text survives reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.plcontent)).setText(Commentlist.get(position).getContent());
		((TextView) convertView.findViewById(R.id.pltime)).setText(Commentlist.get(position).getCreat_at());
		return convertView;
	}
}
