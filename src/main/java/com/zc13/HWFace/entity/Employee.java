/*
 * Holds one enrolled person as text fields. FaceTest passes it to Face to store an employee, and
 * Face returns one when an employee is read by id or listed. The id is the key the terminal
 * stores, reads and deletes by.
 */
package com.zc13.HWFace.entity;

public class Employee {

	private String id;
	private String name;
	private String calid;
	private String card_num;
	/**
	 * An authority of "1" makes the employee count as a manager in the device info.
	 */
	private String authority;
	private String check_type;
	private String opendoor_type;
	/**
	 * Kept as a single text that may hold several face_data="..." entries, and FaceTest expects it
	 * back unchanged, character for character.
	 */
	private String face_data;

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

	public String getCalid() {
		return calid;
	}

	public void setCalid(String calid) {
		this.calid = calid;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getCheck_type() {
		return check_type;
	}

	public void setCheck_type(String check_type) {
		this.check_type = check_type;
	}

	public String getOpendoor_type() {
		return opendoor_type;
	}

	public void setOpendoor_type(String opendoor_type) {
		this.opendoor_type = opendoor_type;
	}

	public String getFace_data() {
		return face_data;
	}

	public void setFace_data(String face_data) {
		this.face_data = face_data;
	}

}
