/*
 * Parcelable tag record whose identity is its id alone, so tags built from different sources match
 * in sets, in maps and in contains checks. The Parcel constructor reads the fields back in the
 * order writeToParcel writes them. CREATOR lets Android rebuild tags from a Parcel, for example
 * when tags travel in an Intent.
 */
package com.ellerio.jnexpertapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签。两个标签的 id 相同即视为同一个标签（equals 与 hashCode 都只看 id），
 * 因为同一标签会分别从服务器、tb_tag 和 tb_good_at_tag 读出不同的对象。
 */
public class JNTag implements Parcelable {
	private int id;
	private String name;
	private int categoryId;
	private int parentId;
	private int level;
	private int order;
	private long ct;
	private int cer;
	private long ut;
	private int uer;
	private int del;
	/** 1 表示已选中 */
	private int isSelected;

	public JNTag() {
	}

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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public int getCer() {
		return cer;
	}

	public void setCer(int cer) {
		this.cer = cer;
	}

	public long getUt() {
		return ut;
	}

	public void setUt(long ut) {
		this.ut = ut;
	}

	public int getUer() {
		return uer;
	}

	public void setUer(int uer) {
		this.uer = uer;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JNTag))
			return false;
		// Only id is compared, so two tags with id 5 but different names or isSelected values are
		// equal, and a list's contains or remove will match either one.
		return id == ((JNTag) o).id;
	}

	@Override
	public int hashCode() {
		// Returns id itself so hashCode stays consistent with equals; changing id after putting a
		// tag into a HashSet or using it as a HashMap key means it can no longer be found there.
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read at the same position in the Parcel
		// constructor; if the positions differ, every later field is read from the wrong place.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(categoryId);
		dest.writeInt(parentId);
		dest.writeInt(level);
		dest.writeInt(order);
		dest.writeLong(ct);
		dest.writeInt(cer);
		dest.writeLong(ut);
		dest.writeInt(uer);
		dest.writeInt(del);
		dest.writeInt(isSelected);
	}

	/**
	 * 与 writeToParcel 的顺序一一对应。
	 */
	protected JNTag(Parcel in) {
		id = in.readInt();
		name = in.readString();
		categoryId = in.readInt();
		parentId = in.readInt();
		level = in.readInt();
		order = in.readInt();
		ct = in.readLong();
		cer = in.readInt();
		ut = in.readLong();
		uer = in.readInt();
		del = in.readInt();
		isSelected = in.readInt();
	}

	public static final Creator<JNTag> CREATOR = new Creator<JNTag>() {
		public JNTag createFromParcel(Parcel source) {
			return new JNTag(source);
		}

		public JNTag[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new JNTag[size];
		}
	};
}
