/*
 * Holds only an integer id that its subclasses share.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 发现页条目（活动、专家）的共同父类。
 */
public class Discover {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
