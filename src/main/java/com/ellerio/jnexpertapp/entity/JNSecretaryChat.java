/*
 * Plain data holder for one chat message: createTime, from, message and faceType have getters and
 * setters, while id can only be set.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 小秘书对话里的一条消息。from 为 1 表示用户发出，faceType 选小秘书消息旁的表情。
 */
public class JNSecretaryChat {
	private int id;
	private long createTime;
	private int from;
	private String message;
	private int faceType;

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}
}
