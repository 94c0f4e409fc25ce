/*
 * Groups a title and an image string with a list of JNTag entries.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

public class JNTagList{
	private String title;
	private String img;
	private ArrayList<JNTag> tag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<JNTag> getTag() {
		return tag;
	}

	public void setTag(ArrayList<JNTag> tag) {
		this.tag = tag;
	}

	/**
	 * Creates the list on first use, so adding works even if setTag was never called; the list
	 * allows duplicates.
	 */
	public void addTag(JNTag jnTag) {
		if(this.tag==null)
			this.tag = new ArrayList<>();
		this.tag.add(jnTag);
	}
}
