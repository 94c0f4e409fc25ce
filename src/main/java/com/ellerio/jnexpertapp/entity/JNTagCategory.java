/*
 * Groups tags under a category. Equality and hash use only id, so a HashSet keeps one category per
 * id, and adding a second object with the same id leaves the first one in place.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

/**
 * 标签类别及其下的标签。类别放在 HashSet 里，id 相同即为同一类别。
 */
public class JNTagCategory {
	private int id;
	private String name;
	/** 一开始就是空列表，没有标签的类别 getTag 也不为 null */
	private ArrayList<JNTag> tag = new ArrayList<JNTag>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<JNTag> getTag() {
		// Returns the live list, not a copy, so any change the caller makes shows up in this
		// category.
		return tag;
	}

	public void addTag(JNTag jnTag) {
		tag.add(jnTag);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JNTagCategory))
			return false;
		return id == ((JNTagCategory) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
