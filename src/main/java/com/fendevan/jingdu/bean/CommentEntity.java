/*
 * One comment as parsed from the site's JSON. Only content and creat_at have getters; id and
 * commentid can only be set.
 */
package com.fendevan.jingdu.bean;

public class CommentEntity {
	private String id, commentid, content, creat_at;

	public void setId(String id) { this.id = id; }
	public void setCommentid(String commentid) { this.commentid = commentid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreat_at() { return creat_at; }
	public void setCreat_at(String creat_at) { this.creat_at = creat_at; }
}
