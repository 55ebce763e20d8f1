/*
 * Wraps a networked device reached through a native library, turning Java calls into text commands
 * and parsing the text replies into Employee, Device and Record objects. The six-argument
 * constructor builds the connection descriptor string once. Each operation composes a command such
 * as GetEmployee(id="7") and sends it with that descriptor through NativeFace.HwDev_Execute_temp.
 * It treats any reply that contains "success" as success, then splits the reply into key=value
 * tokens. Instances hold no state between commands apart from the descriptor, its length and the
 * two receive arguments, which are passed unchanged to every native call.
 */
package com.zc13.HWFace;

import com.zc13.HWFace.entity.Device;
import com.zc13.HWFace.entity.Employee;
import com.zc13.HWFace.entity.Record;

import java.util.ArrayList;
import java.util.List;

public class Face {

	private String dev_id;
	private String dev_type;
	private String comm_type;
	private String ip_address;
	private String password;
	private String port_number;

	/**
	 * Every command goes through this instance, so replacing it with setNativeFace changes the
	 * channel for all later calls.
	 */
	private NativeFace nativeFace = new NativeFace();

	/**
	 * Built only by the six-argument constructor. The setters for dev_id, ip_address and the other
	 * settings do not rebuild it, so changing a setting afterwards does not change what is sent
	 * unless setSDevInfoBuf is also called.
	 */
	private String sDevInfoBuf;
	/**
	 * The constructor sets this to sDevInfoBuf.length(), but the two setters change each value on
	 * its own, so a maintainer replacing the descriptor must update both.
	 */
	int lDevInfoLen = 0;
	/**
	 * Passed to every native call and null unless a setter supplies a value; the methods here read
	 * the reply from the call's return value instead.
	 */
	private String[] spRecvBuf = null;
	private long[] lpRecvLen = null;

	/**
	 * Leaves the descriptor null and its length 0, so commands sent before setSDevInfoBuf and
	 * setLDevInfoLen carry no connection details.
	 */
	public Face() {
	}

	public Face(String ip_address, String password) {
		// Fills in device id "1", type "HW_HDCP", communication type "ip" and port "9922", so only
		// the address and password vary.
		this("1", "HW_HDCP", "ip", ip_address, password, "9922");
	}

	public Face(String dev_id, String dev_type, String comm_type, String ip_address, String password, String port_number) {
		this.dev_id = dev_id;
		this.dev_type = dev_type;
		this.comm_type = comm_type;
		this.ip_address = ip_address;
		this.password = password;
		this.port_number = port_number;

		this.sDevInfoBuf = new StringBuilder("DeviceInfo( dev_id = \"").append(dev_id).append("\" dev_type = \"").append(dev_type).append("\" comm_type = \"").append(comm_type).append("\" ip_address = \"")
				.append(ip_address).append("\" password = \"").append(password).append("\" port_number = \"").append(port_number).append("\")").toString();
		// This is a count of Java chars, which equals the byte count only when the descriptor is
		// plain ASCII.
		this.lDevInfoLen = sDevInfoBuf.length();
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_type() {
		return dev_type;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

	public String getComm_type() {
		return comm_type;
	}

	public void setComm_type(String comm_type) {
		this.comm_type = comm_type;
	}

	public String getIp_address() {
		return ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPort_number() {
		return port_number;
	}

	public void setPort_number(String port_number) {
		this.port_number = port_number;
	}

	public NativeFace getNativeFace() {
		return nativeFace;
	}

	public void setNativeFace(NativeFace nativeFace) {
		this.nativeFace = nativeFace;
	}

	public String getSDevInfoBuf() {
		return sDevInfoBuf;
	}

	public void setSDevInfoBuf(String sDevInfoBuf) {
		this.sDevInfoBuf = sDevInfoBuf;
	}

	public int getLDevInfoLen() {
		return lDevInfoLen;
	}

	public void setLDevInfoLen(int lDevInfoLen) {
		this.lDevInfoLen = lDevInfoLen;
	}

	public String[] getSpRecvBuf() {
		return spRecvBuf;
	}

	public void setSpRecvBuf(String[] spRecvBuf) {
		this.spRecvBuf = spRecvBuf;
	}

	public long[] getLpRecvLen() {
		return lpRecvLen;
	}

	public void setLpRecvLen(long[] lpRecvLen) {
		this.lpRecvLen = lpRecvLen;
	}

	/**
	 * 获取设备中所有员工信息
	 */
	public List<Employee> getAllEmployeeInfo() {
		// The method works in two stages: one command lists the employee ID tokens, then one
		// GetEmployee command per ID fetches the details.
		String employeeIdsStr = "GetEmployeeID()";

		String employeeIds = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, employeeIdsStr, employeeIdsStr.length(), spRecvBuf, lpRecvLen);
		String[] employeeIdsArr = null;
		List<String> ids = new ArrayList<String>();
		if (employeeIds != null && employeeIds.contains("success")) {
			// The reply is trimmed and split on single spaces, and any token containing the
			// substring "id" is kept whole, quotes included, so it can be pasted straight into the
			// next command.
			employeeIdsArr = employeeIds.trim().split(" ");
			if (employeeIdsArr != null && employeeIdsArr.length > 0) {
				for (int i = 0; i < employeeIdsArr.length; i++) {
					if (employeeIdsArr[i].trim().contains("id")) {
						ids.add(employeeIdsArr[i].trim());
					}
				}
			}
		}

		List<Employee> employeeList = new ArrayList<Employee>();
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				// A kept token such as id="7" becomes GetEmployee(id="7"), the same form that
				// getEmployeeInfoByID builds from a bare ID.
				String employeeIdStr = new StringBuilder("GetEmployee(").append(ids.get(i)).append(")").toString();
				String employeeInfoStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, employeeIdStr, employeeIdStr.length(), spRecvBuf, lpRecvLen);
				// An employee whose reply is null or lacks "success" is silently skipped, so the
				// list can be shorter than the number of IDs found.
				if (employeeInfoStr != null && employeeInfoStr.contains("success")) {
					String[] employeeInfoArr = employeeInfoStr.split(" ");
					Employee e = new Employee();
					StringBuffer faceDatas = new StringBuffer();
					// Only tokens from the second up to the one before last are read. Each is
					// split at "=", with part 0 as the key and part 1 as the value with quotes
					// removed; for example, card_num="123" sets card number 123.
					for (int j = 1; j < employeeInfoArr.length - 1; j++) {
						if (employeeInfoArr[j].trim().split("=")[0].equals("id")) {
							e.setId(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("name")) {
							e.setName(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("calid")) {
							e.setCalid(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("card_num")) {
							e.setCard_num(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("authority")) {
							e.setAuthority((employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "")).trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("check_type")) {
							e.setCheck_type(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						if (employeeInfoArr[j].trim().split("=")[0].equals("opendoor_type")) {
							e.setOpendoor_type(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
						}
						// Face data tokens are kept whole, with key and quotes, and each is
						// followed by a space. This is the form setEmployeeInfo appends back
						// verbatim.
						if (employeeInfoArr[j].trim().split("=")[0].equals("face_data")) {
							faceDatas.append(employeeInfoArr[j]);
							faceDatas.append(" ");
						}
					}
					e.setFace_data(faceDatas.toString());

					employeeList.add(e);
				}
			}
			// Both branches return the same list, which is empty but never null when no IDs were
			// found or the listing failed.
			return employeeList;
		} else {
			return employeeList;
		}
	}

	/**
	 * 根据工号获取员工信息
	 */
	public Employee getEmployeeInfoByID(String id) {
		Employee e = null;
		// The ID is wrapped in quotes here, so ID 7 produces GetEmployee(id="7").
		String employeeIdStr = new StringBuilder("GetEmployee(id=\"").append(id).append("\")").toString();
		String employeeInfoStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, employeeIdStr, employeeIdStr.length(), spRecvBuf, lpRecvLen);
		// Returns null when the reply is null or lacks "success", so callers must check before
		// use.
		if (employeeInfoStr != null && employeeInfoStr.contains("success")) {
			String[] employeeInfoArr = employeeInfoStr.split(" ");
			e = new Employee();
			StringBuffer faceDatas = new StringBuffer();
			// Parses the reply the same way as getAllEmployeeInfo, skipping the first and last
			// space-separated tokens.
			for (int j = 1; j < employeeInfoArr.length - 1; j++) {
				if (employeeInfoArr[j].trim().split("=")[0].equals("id")) {
					e.setId(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("name")) {
					e.setName(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("calid")) {
					e.setCalid(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("card_num")) {
					e.setCard_num(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("authority")) {
					e.setAuthority((employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "")).trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("check_type")) {
					e.setCheck_type(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("opendoor_type")) {
					e.setOpendoor_type(employeeInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (employeeInfoArr[j].trim().split("=")[0].equals("face_data")) {
					faceDatas.append(employeeInfoArr[j]);
					faceDatas.append(" ");
				}
			}
			e.setFace_data(faceDatas.toString());
			return e;
		} else {
			return e;
		}
	}

	/**
	 * Builds SetEmployee(id="..." name="..." ...) with each field quoted and followed by a space,
	 * then appends the stored face data as is. A null field other than the ID is written as the
	 * text null by StringBuffer.append.
	 */
	public boolean setEmployeeInfo(Employee e) {
		StringBuffer employeeInfo = new StringBuffer();
		boolean isSuccess = false;
		// A null employee or null ID returns false without contacting the device.
		if (e != null && e.getId() != null) {
			employeeInfo.append("SetEmployee(id=\"").append(e.getId()).append("\" ");
			employeeInfo.append("name=\"").append(e.getName()).append("\" ");
			employeeInfo.append("calid=\"").append(e.getCalid()).append("\" ");
			employeeInfo.append("card_num=\"").append(e.getCard_num()).append("\" ");
			employeeInfo.append("authority=\"").append(e.getAuthority()).append("\" ");
			employeeInfo.append("check_type=\"").append(e.getCheck_type()).append("\" ");
			employeeInfo.append("opendoor_type=\"").append(e.getOpendoor_type()).append("\" ");
			employeeInfo.append(e.getFace_data());
			String str = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, employeeInfo.toString(), employeeInfo.toString().length(), spRecvBuf, lpRecvLen);
			if (str != null && str.contains("success")) {
				isSuccess = true;
				// After a successful set the device is restarted, but the restart result is
				// ignored, so true reports only that the set command succeeded.
				restartDevice();
			}
		}
		return isSuccess;
	}

	/**
	 * 按工号删除指定人员
	 */
	public boolean delEmpInfoByID(String id) {
		// The quoted form matches getEmployeeInfoByID, so ID 7 sends DeleteEmployee(id="7"); true
		// means only that the reply contained "success".
		String employeeIdStr = new StringBuilder("DeleteEmployee(id=\"").append(id).append("\")").toString();
		boolean isSuccess = false;
		String str = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, employeeIdStr, employeeIdStr.length(), spRecvBuf, lpRecvLen);
		if (str != null && str.contains("success")) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 删除设备中所有人员信息
	 */
	public boolean delAllEmployeeInfo() {
		String sendStr = "DeleteAllEmployee()";
		boolean isSuccess = false;
		// Unlike setEmployeeInfo, neither delete method triggers a restart.
		String str = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, sendStr, sendStr.length(), spRecvBuf, lpRecvLen);
		if (str != null && str.contains("success")) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 获取设备信息
	 */
	public Device getDeviceInfo() {
		Device d = null;
		String sendStr = "GetDeviceInfo()";
		String deviceStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, sendStr, sendStr.length(), spRecvBuf, lpRecvLen);

		if (deviceStr != null && deviceStr.contains("success")) {
			// Unlike the employee parsing, this loop runs through the last token, skipping only
			// the first one.
			String[] deviceInfoArr = deviceStr.split(" ");
			d = new Device();
			for (int j = 1; j < deviceInfoArr.length; j++) {
				if (deviceInfoArr[j].trim().split("=")[0].equals("dev_id")) {
					d.setDev_id(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("edition")) {
					d.setEdition(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("volume")) {
					d.setVolume(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("weigen")) {
					d.setWeigen(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("ip")) {
					d.setIp(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("gateway")) {
					d.setGateway(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("netmask")) {
					d.setNetmask(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("mac")) {
					d.setMac(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("max_managernum")) {
					d.setMax_managernum(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("managernum")) {
					d.setManagernum(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("max_faceregist")) {
					d.setMax_faceregist(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("real_faceregist")) {
					d.setReal_faceregist(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("max_facerecord")) {
					d.setMax_facerecord(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
				if (deviceInfoArr[j].trim().split("=")[0].equals("real_facerecord")) {
					d.setReal_facerecord(deviceInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
				}
			}
			return d;
		} else {
			return d;
		}

	}

	/**
	 * 按时间段获取设备记录信息
	 * 
	 * @param start_time
	 *            (null或空表示不限开始时间)
	 * @param end_time
	 *            (null或空表示不限结束时间)
	 */
	public List<Record> getDeviceRecordsByTime(String start_time, String end_time) {
		// Each bound is added only when non-null and non-empty. Both bounds give
		// GetRecord(start_time="a" end_time="b"), only a start gives GetRecord(start_time="a" )
		// with a trailing space, and neither gives GetRecord().
		StringBuffer sendStr = new StringBuffer("GetRecord(");
		if (start_time != null && !start_time.equals("")) {
			sendStr.append("start_time=\"").append(start_time).append("\" ");
		}
		if (end_time != null && !end_time.equals("")) {
			sendStr.append("end_time=\"").append(end_time).append("\"");
		}
		sendStr.append(")");

		String returnStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, sendStr.toString(), sendStr.toString().length(), spRecvBuf, lpRecvLen);
        // Writes the raw reply to standard output before parsing.
        System.out.println(returnStr);
        List<Record> recordList = new ArrayList<Record>();
        if (returnStr != null && returnStr.contains("success")) {
            // The reply is split into lines on CRLF, and only lines containing "time" become
            // records, so lines without it produce nothing.
            String[] returnArr = returnStr.split("\r\n");
            
            for (int i = 0; i < returnArr.length; i++) {
            	if(returnArr[i].contains("time")){
            		Record r = new Record();
            		// Fields are split on a quote followed by a space, so values containing spaces
            		// stay whole. The quote left at the end of the last field is removed by the
            		// replaceAll below.
            		String[] recordInfoArr = returnArr[i].split("\" ");
            		for (int j = 0; j < recordInfoArr.length; j++) {
            			if(recordInfoArr[j].trim().split("=")[0].equals("id")){
            				r.setId(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("name")){
            				r.setName(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("workcode")){
            				r.setWorkcode(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("status")){
            				r.setStatus(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("time")){
            				r.setTime(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("card_src")){
            				r.setCard_src(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            			if(recordInfoArr[j].trim().split("=")[0].equals("type")){
            				r.setType(recordInfoArr[j].trim().split("=")[1].replaceAll("\"", "").trim());
            			}
            		}
            		recordList.add(r);
            	}
            }
        }
        // Prints each parsed record's time between two separator lines.
        System.out.println("================");
        for (Record r : recordList) {
			System.out.println(r.getTime());
        }
        System.out.println("================");
        // An empty list, never null, is returned when the reply is null or lacks "success".
        return recordList;
    }

	/**
	 * 删除设备中的所有打卡记录信息
	 */
	public boolean deleteAllDeviceRecords() {
		String sendStr = "DeleteAllRecord()";
		boolean isSuccess = false;
		String returnStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, sendStr, sendStr.length(), spRecvBuf, lpRecvLen);
		if (returnStr != null && returnStr.contains("success")) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 重新启动设备
	 */
	public boolean restartDevice() {
		boolean isSuccess = false;
		String sendStr = "RestartDevice()";
		// Also called by setEmployeeInfo after each successful employee update.
		String returnStr = nativeFace.HwDev_Execute_temp(sDevInfoBuf, lDevInfoLen, sendStr, sendStr.length(), spRecvBuf, lpRecvLen);
		if (returnStr != null && returnStr.contains("success")) {
			isSuccess = true;
		}
		return isSuccess;
	}

}
