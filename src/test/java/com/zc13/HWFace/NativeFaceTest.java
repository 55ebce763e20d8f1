/*
 * Starts NativeFace's report service on the port named in the ServerInfo text and checks the
 * return codes of the service calls. A matching start or stop gives 0, and a repeated start or
 * stop gives -1. A record pushed over a socket while the service is on must get a reply containing
 * "success", and after the stop the port must refuse connections.
 */
package com.zc13.HWFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Scanner;

import org.junit.Test;

public class NativeFaceTest {

	@Test
	public void reportServiceAnswersReportsOnlyWhileOn() throws IOException {
		NativeFace nativeFace = new NativeFace();
		String serverInfo = "ServerInfo( port_number = \"9988\" )";
		assertEquals(0, nativeFace.HwDev_Server_temp(1, serverInfo, serverInfo.length()));
		assertEquals(-1, nativeFace.HwDev_Server_temp(1, serverInfo, serverInfo.length()));
		try (Socket terminal = new Socket("127.0.0.1", 9988)) {
			terminal.getOutputStream().write("Record(id=\"1\" time=\"2026-12-01 08:00:00\")".getBytes("UTF-8"));
			// shutdownOutput marks the end of the request so the service can answer, and the \A
			// delimiter reads the whole reply up to end of stream.
			terminal.shutdownOutput();
			assertTrue(new Scanner(terminal.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("success"));
		}

		assertEquals(0, nativeFace.HwDev_Server_temp(0, serverInfo, serverInfo.length()));
		assertEquals(-1, nativeFace.HwDev_Server_temp(0, serverInfo, serverInfo.length()));
		try {
			new Socket("127.0.0.1", 9988).close();
			fail("the port still listens");
		} catch (ConnectException expected) {
		}
	}

}
