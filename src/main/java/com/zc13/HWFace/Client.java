package com.zc13.HWFace;

/**
 * Connects to the device at the address given as the first argument (192.168.0.2 by default) and
 * prints only the number of records parsed.
 */
public class Client {

	public static void main(String[] args) {
        Face face = new Face(args.length > 0 ? args[0] : "192.168.0.2","123456");

        // 按时间段获取设备记录信息(null表示不限时间)
        String start_time = null;
        String end_time = null;
        System.out.println(face.getDeviceRecordsByTime(start_time, end_time).size());
    }
}
