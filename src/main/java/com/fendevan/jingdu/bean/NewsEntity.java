/*
 * One news item, with every field, counts included, held as a String. It is Serializable so it can
 * travel in an Intent extra; the tests pass it under "newsinfo".
 */
package com.fendevan.jingdu.bean;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized items readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id, guidtitle, title, thumb, description, url, comments, zansum, views;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getGuidtitle() { return guidtitle; }
	public void setGuidtitle(String guidtitle) { this.guidtitle = guidtitle; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }
	/**
	 * zansum and views have getters but no setters in this class.
	 */
	public String getZansum() { return zansum; }
	public String getViews() { return views; }
}
