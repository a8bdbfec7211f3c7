/*
 * Turns JSON array text into ArrayLists of news or comment beans with Gson. Both methods follow
 * the same steps: deserialize into a LinkedList through a TypeToken, copy each element into an
 * ArrayList, and return that list.
 */
package com.fendevan.jingdu.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevan.jingdu.bean.CommentEntity;
import com.fendevan.jingdu.bean.NewsEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GsonUtil {
	// 将json格式新闻文章转化为ArrayList<NewsEntity>类型数组
	public static ArrayList<NewsEntity> ParseNews(String jsonData) {
		Type listtype = new TypeToken<LinkedList<NewsEntity>>() {
		}.getType();
		List<NewsEntity> objlist = new ArrayList<NewsEntity>();
		// Any failure is printed and leaves the list empty, so callers get an empty list rather
		// than an exception. This covers malformed JSON and null input, where fromJson yields null
		// and the iterator call throws.
		try {
			Gson gson = new Gson();
			LinkedList<NewsEntity> news = gson.fromJson(jsonData, listtype);
			Iterator<NewsEntity> i = news.iterator();
			while (i.hasNext()) {
				objlist.add(i.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast holds because objlist was created as an ArrayList.
		return (ArrayList<NewsEntity>) objlist;
	}

	// 将json格式新闻评论转化为ArrayList<CommentEntity>类型数组
	public static ArrayList<CommentEntity> ParseComments(String jsonData) {
		Type listtype = new TypeToken<LinkedList<CommentEntity>>() {
		}.getType();
		List<CommentEntity> objlist = new ArrayList<CommentEntity>();
		try {
			Gson gson = new Gson();
			LinkedList<CommentEntity> news = gson.fromJson(jsonData, listtype);
			Iterator<CommentEntity> i = news.iterator();
			while (i.hasNext()) {
				objlist.add(i.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<CommentEntity>) objlist;
	}

}
