/*
 * Each test starts a fresh FaceDevice process on port 9922 with password 123456 and the records
 * file, waits until it accepts connections, and kills it afterwards. Because of this, employees
 * added or records deleted in one test never reach the next. The tests drive Face, Client and
 * NativeFace against that process and check the replies FaceDevice builds: employee lists in
 * insertion order, counts in the device info, inclusive time ranges, and failure on a wrong
 * password or a stopped process.
 */
package com.zc13.HWFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zc13.HWFace.entity.Device;
import com.zc13.HWFace.entity.Employee;
import com.zc13.HWFace.entity.Record;

/**
 * Runs each job against the stand-in terminal, started as the README starts it.
 */
public class FaceTest {

	private Process device;
	private Face face = new Face("127.0.0.1", "123456");

	@Before
	public void startDevice() throws Exception {
		// Runs the FaceDevice source file directly with the java of the running JVM, with stdout
		// and stderr going to one log. The relative paths mean the tests must run from the project
		// root, and target must exist or start fails.
		device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FaceDevice.java", "9922", "123456", "stubs/records.txt")
				.redirectErrorStream(true).redirectOutput(new File("target/FaceDevice.log")).start();
		// Polls up to 301 times at 100 ms intervals, about 30 seconds, while the source file
		// compiles and starts. After the last try the ConnectException propagates and fails the
		// test. Each probe reaches FaceDevice as an empty request without a newline, which it
		// treats as a failed command.
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", 9922).close();
				return;
			} catch (ConnectException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopDevice() throws InterruptedException {
		// waitFor ensures the process has ended and released port 9922 before the next startDevice
		// binds it again. refusedRequestsGiveNoResult also calls this method, so here it can find
		// the process already ended.
		device.destroy();
		device.waitFor();
	}

	/**
	 * The card number is "100" followed by the id, so id "1" gives "1001", as checked below.
	 */
	private static Employee employee(String id, String authority, String face_data) {
		Employee e = new Employee();
		e.setId(id);
		e.setName("Zhang");
		e.setCalid("0");
		e.setCard_num("100" + id);
		e.setAuthority(authority);
		e.setCheck_type("face");
		e.setOpendoor_type("face");
		e.setFace_data(face_data);
		return e;
	}

	@Test
	public void clientPrintsTheNumberOfRecords() throws IOException {
		// System.out is swapped for a buffer and restored in finally even if main throws. Client
		// is expected to print the record count as its last line, which is 3 for the test records
		// file.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Client.main(new String[] { "127.0.0.1" });
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString("UTF-8").split("\\R");
		assertEquals("3", lines[lines.length - 1]);
	}

	@Test
	public void employeesAreWrittenReadAndDeleted() {
		// Employee 1 has authority "1" and two face_data entries, and employee 2 has authority "0"
		// and no face data. The device info should therefore show 2 registered faces and 1
		// manager.
		assertTrue(face.setEmployeeInfo(employee("1", "1", "face_data=\"AAA=\" face_data=\"BBB\" ")));
		assertTrue(face.setEmployeeInfo(employee("2", "0", "")));
		Employee read = face.getEmployeeInfoByID("1");
		assertEquals("1001", read.getCard_num());
		assertEquals("1", read.getAuthority());
		assertEquals("face_data=\"AAA=\" face_data=\"BBB\" ", read.getFace_data());
		List<Employee> all = face.getAllEmployeeInfo();
		assertEquals(2, all.size());
		// Index 1 is employee 2 because FaceDevice keeps employees in insertion order.
		assertEquals("2", all.get(1).getId());
		assertEquals("Zhang", all.get(1).getName());
		Device info = face.getDeviceInfo();
		assertEquals("2", info.getReal_faceregist());
		assertEquals("1", info.getManagernum());
		assertEquals("127.0.0.1", info.getIp());

		assertTrue(face.delEmpInfoByID("1"));
		assertNull(face.getEmployeeInfoByID("1"));
		assertTrue(face.delAllEmployeeInfo());
		assertTrue(face.getAllEmployeeInfo().isEmpty());
		assertEquals("0", face.getDeviceInfo().getReal_faceregist());
	}

	@Test
	public void recordsAreReadByTimeAndDeleted() {
		// Null bounds select all three records. FaceDevice keeps both bounds inclusive.
		assertEquals(3, face.getDeviceRecordsByTime(null, null).size());
		// An empty end bound counts as none.
		List<Record> secondDay = face.getDeviceRecordsByTime("2026-12-02 00:00:00", "");
		assertEquals(1, secondDay.size());
		assertEquals("2026-12-02 08:15:00", secondDay.get(0).getTime());
		// The range runs from the start of the first day through 08:00:00 inclusive and matches
		// one record.
		List<Record> firstMorning = face.getDeviceRecordsByTime("2026-12-01 00:00:00", "2026-12-01 08:00:00");
		assertEquals(1, firstMorning.size());
		assertEquals("Zhang San", firstMorning.get(0).getName());
		assertEquals("from_check", firstMorning.get(0).getCard_src());
		assertEquals("3", face.getDeviceInfo().getReal_facerecord());

		// Only the process's memory is cleared: the next test's process reads all three records
		// from the file again.
		assertTrue(face.deleteAllDeviceRecords());
		assertTrue(face.getDeviceRecordsByTime(null, null).isEmpty());
		assertEquals("0", face.getDeviceInfo().getReal_facerecord());
	}

	@Test
	public void deviceRestarts() {
		assertTrue(face.restartDevice());
	}

	@Test
	public void rawCommandFillsTheReceiveArraysUntilFinished() {
		String[] recvBuf = new String[1];
		long[] recvLen = new long[1];
		// The length 15 is the character count of "GetEmployeeID()". recvBuf and recvLen act as
		// out parameters: the call fills slot 0 of each with the reply and its length, and
		// HwDev_Finish_temp then clears recvBuf[0].
		String reply = face.getNativeFace().HwDev_Execute_temp(face.getSDevInfoBuf(), face.getLDevInfoLen(), "GetEmployeeID()", 15, recvBuf, recvLen);
		assertTrue(reply.contains("success"));
		assertEquals(reply, recvBuf[0]);
		assertEquals(reply.length(), recvLen[0]);
		face.getNativeFace().HwDev_Finish_temp(recvBuf);
		assertNull(recvBuf[0]);
	}

	@Test
	public void refusedRequestsGiveNoResult() throws InterruptedException {
		// An Employee with no field set must be refused and must leave the registered count at 0.
		assertFalse(face.setEmployeeInfo(new Employee()));
		assertEquals("0", face.getDeviceInfo().getReal_faceregist());
		assertNull(face.getEmployeeInfoByID("9"));
		assertFalse(face.delEmpInfoByID("9"));

		// FaceDevice checks the password before every command and fails all of them when it is
		// wrong. The list call then gives an empty list, single results give null and actions give
		// false.
		Face wrongPassword = new Face("127.0.0.1", "654321");
		assertTrue(wrongPassword.getAllEmployeeInfo().isEmpty());
		assertNull(wrongPassword.getDeviceInfo());
		assertFalse(wrongPassword.deleteAllDeviceRecords());

		// Once the process is stopped the connection itself fails, yet the same empty, null and
		// false results are expected as for a refused command.
		stopDevice();
		assertTrue(face.getDeviceRecordsByTime(null, null).isEmpty());
		assertNull(face.getEmployeeInfoByID("1"));
		assertFalse(face.restartDevice());
	}

}
