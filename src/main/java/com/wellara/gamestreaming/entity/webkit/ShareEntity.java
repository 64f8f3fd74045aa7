/*
 * Share payload; the constructor takes title, image url, image path and url in that order, while
 * from, content and extend start null.
 */
package com.wellara.gamestreaming.entity.webkit;

public class ShareEntity {
	
	/** 标题 */
	public String title;

	public String from;
	public String content;
	public String url;
	public String imgUrl;
	public Object extend;
	public String imgPath;

	public ShareEntity(String title, String imgUrl, String imgPath, String url) {
		this.title = title;
		this.imgUrl = imgUrl;
		this.url = url;
		this.imgPath = imgPath;
	}
}
