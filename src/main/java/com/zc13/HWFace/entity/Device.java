/*
 * Carries a terminal's status as strings: its identity and network settings, and the capacities
 * beside the current counts of managers, registered faces and stored records. The field names
 * match the keys of the GetDeviceInfo reply that FaceDevice builds. FaceTest reads the counts back
 * as decimal text such as "2". Nothing here parses or checks any value.
 */
package com.zc13.HWFace.entity;

public class Device {

	private String dev_id;
	private String edition;
	private String volume;
	private String weigen;
	private String ip;
	private String gateway;
	private String netmask;
	private String mac;
	/**
	 * The max_ fields hold capacities. FaceDevice reports managernum as the number of employees
	 * whose authority is "1", so adding one such employee takes it from "0" to "1".
	 */
	private String max_managernum;
	private String managernum;
	private String max_faceregist;
	/**
	 * The number of employees currently stored: FaceTest expects "2" after two are set and "0"
	 * after all are deleted.
	 */
	private String real_faceregist;
	private String max_facerecord;
	/**
	 * The number of stored records: "3" with the test records file and "0" after all records are
	 * deleted.
	 */
	private String real_facerecord;

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getWeigen() {
		return weigen;
	}

	public void setWeigen(String weigen) {
		this.weigen = weigen;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMax_managernum() {
		return max_managernum;
	}

	public void setMax_managernum(String max_managernum) {
		this.max_managernum = max_managernum;
	}

	public String getManagernum() {
		return managernum;
	}

	public void setManagernum(String managernum) {
		this.managernum = managernum;
	}

	public String getMax_faceregist() {
		return max_faceregist;
	}

	public void setMax_faceregist(String max_faceregist) {
		this.max_faceregist = max_faceregist;
	}

	public String getReal_faceregist() {
		return real_faceregist;
	}

	public void setReal_faceregist(String real_faceregist) {
		this.real_faceregist = real_faceregist;
	}

	public String getMax_facerecord() {
		return max_facerecord;
	}

	public void setMax_facerecord(String max_facerecord) {
		this.max_facerecord = max_facerecord;
	}

	public String getReal_facerecord() {
		return real_facerecord;
	}

	public void setReal_facerecord(String real_facerecord) {
		this.real_facerecord = real_facerecord;
	}

}
