/*
 * Holds one entry of the terminal's record log, as returned by a record query over a time range,
 * with every field kept as text.
 */
package com.zc13.HWFace.entity;

public class Record {

	private String id;
	private String name;
	private String workcode;
	private String status;
	/**
	 * Time is text in "yyyy-MM-dd HH:mm:ss" form. FaceDevice compares it as a string against the
	 * inclusive query bounds, which orders correctly only because every part has a fixed width.
	 */
	private String time;
	private String card_src;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkcode() {
		return workcode;
	}

	public void setWorkcode(String workcode) {
		this.workcode = workcode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCard_src() {
		return card_src;
	}

	public void setCard_src(String card_src) {
		this.card_src = card_src;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
