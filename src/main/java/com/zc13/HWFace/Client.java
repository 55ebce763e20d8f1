package com.zc13.HWFace;

/**
 * Connects with the default device settings and prints only the number of records parsed.
 */
public class Client {

	public static void main(String[] args) {
        Face face = new Face("192.168.0.2","123456");

        // 按时间段获取设备记录信息(null表示不限时间)
        String start_time = null;
        String end_time = null;
        System.out.println(face.getDeviceRecordsByTime(start_time, end_time).size());
    }
}
