/*
 * Holds one news channel: id, cid, name, its order as a string, the selected flag and an integer
 * type.
 */
package com.tallania.news.model;

/** A channel as kept in the database; selected is "1" for the user's channels and "0" for the others. */
public class ChannelItem {
	private String id;
	private String cid;
	private String name;
	/**
	 * The order is kept as a string; Parser sets it to the one-based array position.
	 */
	private String orderId;
	private String selected;
	private int type;

	public ChannelItem() {
	}

	/**
	 * The short form leaves cid null and type 0.
	 */
	public ChannelItem(String id, String name, String orderId, String selected) {
		this(id, null, name, orderId, selected, 0);
	}

	public ChannelItem(String id, String cid, String name, String orderId, String selected, int type) {
		this.id = id;
		this.cid = cid;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
