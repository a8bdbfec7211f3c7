/*
 * Binds a list of NewsEntity items to rows that show a title and the zan, comment and views
 * counts, and records which items the user has opened. Opened ids are kept newest-first in the
 * shared MyConstants.Config.visitedarray. getView scans that list to colour opened titles
 * differently. Each click opens NewsShowActivity with the item and saves the list as a
 * comma-joined string under "visitedids" in the "appinfo" preferences.
 */
package com.fendevan.jingdu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevan.jingdu.MyConstants;
import com.fendevan.jingdu.R;
import com.fendevan.jingdu.activitys.NewsShowActivity;
import com.fendevan.jingdu.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{
	/**
	 * Replaced by the list passed to the constructor, so the adapter reads the caller's own list
	 * object rather than a copy it fills itself.
	 */
	private List<NewsEntity> Newslist = new ArrayList<NewsEntity>();
	private Context context;
	private Typeface tf ;
	
	public NewsAdapter(Context context,List<NewsEntity> Newslist,Typeface tf){
		this.context = context;
		this.Newslist = Newslist;
		this.tf = tf;
	}
	@Override
	public int getCount() {
		return Newslist.size();
	}
	@Override
	public Object getItem(int position) {

		return position;
	}
	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered; otherwise it reuses the holder
		// kept in the tag, so every field below must be set again to overwrite the previous item's
		// values.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.views = (TextView) convertView.findViewById(R.id.views);
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		holder.title.setTypeface(tf);
		String title = Newslist.get(position).getTitle();
		String guidtitle = Newslist.get(position).getGuidtitle();
		// The span covers only the original title, so the bracketed guide prefix keeps the tf
		// typeface set above. For example, guidtitle "AB" and title "CDE" give "【AB】CDE" of length
		// 7, and the span runs from 4 to 7 over "CDE".
		if(!guidtitle.equals("")){
			title = "【"+guidtitle+"】"+title;
			SpannableString builder = new SpannableString(  title );  
			builder.setSpan(new TypefaceSpan("default"),  guidtitle.length()+2,title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.title.setText(builder);
		}else{
			SpannableString builder = new SpannableString(  title );  
			builder.setSpan(new TypefaceSpan("default"), 0,title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.title.setText(builder);
		}
		
		holder.zan.setText(Newslist.get(position).getZansum());
		boolean visit = false;
		// Linear scan of the shared visited ids; any match marks the row, so a duplicate id in the
		// list changes nothing.
		for(int i = 0 ;i<MyConstants.Config.visitedarray.size();i++){
			if(Newslist.get(position).getId().equals(MyConstants.Config.visitedarray.get(i))){
				visit = true;
			}
		}
		if(visit){
			holder.title.setTextColor(context.getResources().getColorStateList(R.color.newslist_zan));
		}else{
			holder.title.setTextColor(context.getResources().getColorStateList(R.color.newslist_title));
		}
		
		holder.comment.setText(Newslist.get(position).getComments());
		holder.views.setText(Newslist.get(position).getViews());
		
		
		// A new listener is set on each bind so that the captured position matches the item the
		// recycled row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//点击了文字则置换颜色
				TextView tv = (TextView) arg0.findViewById(R.id.title);
				// Colours the title at once, without waiting for a rebind. Trimming takes entries
				// from the end, where the oldest ids sit because new ids are inserted at index 0.
				tv.setTextColor(context.getResources().getColorStateList(R.color.newslist_zan));
				
				//判断已点击列表是否大于100
				if(MyConstants.Config.visitedarray.size()>100){
					//如果超过100则删除最后一条
					 MyConstants.Config.visitedarray.remove(MyConstants.Config.visitedarray.size()-1);
					
				}
				// NewsEntity travels as a Serializable extra under "newsinfo".
				Intent i = new Intent();
				i.setClass(context,  NewsShowActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newsinfo", Newslist.get(position));
				i.putExtras(mBundle);
				context.startActivity(i);
				// The id is prepended even if it is already present, so repeat clicks add
				// duplicates. The whole list is then rejoined with a trailing comma; for example,
				// ids 7 then 3 give "7,3,".
				MyConstants.Config.visitedarray.add(0, Newslist.get(position).getId());
				MyConstants.Config.visitedids = "";
				for(int i2 = 0 ;i2<MyConstants.Config.visitedarray.size();i2++){
					MyConstants.Config.visitedids +=MyConstants.Config.visitedarray.get(i2)+",";
				}
				// commit() writes synchronously on the UI thread, storing the string rebuilt just
				// above.
				SharedPreferences preferences =context. getSharedPreferences("appinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("visitedids", MyConstants.Config.visitedids);
				edit.commit();
			}
		});
		return convertView;
	}
	private class ViewHolder{
		public TextView title;//标题
		public TextView zan; 
		public TextView comment; 
		public TextView views; 
	}

}
