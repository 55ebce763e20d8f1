// Stand-in for the face-recognition terminal, which is not rebuilt here: it answers the text
// commands that HwDevComm carries, one connection at a time on 127.0.0.1. Employees live in
// memory; records come from the file; nothing is written back.
// Start: java stubs/FaceDevice.java [port, 9922] [password, 123456] [records file]

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceDevice {

	private static final Pattern ARGUMENT = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");
	private static final String[] EMPLOYEE_FIELDS = { "id", "name", "calid", "card_num", "authority", "check_type", "opendoor_type" };
	private static final String FAIL = "Return(result=\"fail\" )";

	private final String password;
	private final String ip = "127.0.0.1";
	private final Map<String, List<String[]>> employees = new LinkedHashMap<String, List<String[]>>();
	private final List<String> records = new ArrayList<String>();

	public FaceDevice(String password) {
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9922;
		FaceDevice device = new FaceDevice(args.length > 1 ? args[1] : "123456");
		if (args.length > 2) {
			for (String line : Files.readAllLines(Paths.get(args[2]), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					device.records.add(line.trim());
				}
			}
		}
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(device.ip))) {
			System.out.println("FaceDevice listening on " + device.ip + ":" + port);
			while (true) {
				try (Socket connection = server.accept()) {
					String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					connection.getOutputStream().write(device.answer(text).getBytes(StandardCharsets.UTF_8));
				} catch (IOException | RuntimeException e) {
					System.out.println("connection failed: " + e);
				}
			}
		}
	}

	/** Every key="value" in the text, in order. */
	private static List<String[]> arguments(String text) {
		List<String[]> arguments = new ArrayList<String[]>();
		Matcher m = ARGUMENT.matcher(text);
		while (m.find()) {
			arguments.add(new String[] { m.group(1), m.group(2) });
		}
		return arguments;
	}

	/** The first value of the key, or null. */
	private static String value(List<String[]> arguments, String key) {
		for (String[] argument : arguments) {
			if (argument[0].equals(key)) {
				return argument[1];
			}
		}
		return null;
	}

	private static String success(StringBuilder fields) {
		return "Return(result=\"success\"" + fields + " )";
	}

	/** The first line is the DeviceInfo, the rest the command. */
	String answer(String text) {
		int newline = text.indexOf('\n');
		if (newline < 0 || !password.equals(value(arguments(text.substring(0, newline)), "password"))) {
			return FAIL;
		}
		String command = text.substring(newline + 1);
		String name = command.contains("(") ? command.substring(0, command.indexOf('(')).trim() : "";
		List<String[]> arguments = arguments(command);
		String id = value(arguments, "id");
		StringBuilder fields = new StringBuilder();
		switch (name) {
		case "GetEmployeeID":
			for (String employeeId : employees.keySet()) {
				fields.append(" id=\"").append(employeeId).append('"');
			}
			return success(fields);
		case "GetEmployee":
			List<String[]> employee = employees.get(id);
			if (employee == null) {
				return FAIL;
			}
			for (String field : EMPLOYEE_FIELDS) {
				fields.append(' ').append(field).append("=\"").append(value(employee, field)).append('"');
			}
			for (String[] argument : employee) {
				if (argument[0].equals("face_data")) {
					fields.append(" face_data=\"").append(argument[1]).append('"');
				}
			}
			return success(fields);
		case "SetEmployee":
			employees.put(id, arguments);
			return success(fields);
		case "DeleteEmployee":
			return employees.remove(id) != null ? success(fields) : FAIL;
		case "DeleteAllEmployee":
			employees.clear();
			return success(fields);
		case "GetDeviceInfo":
			int managers = 0;
			for (List<String[]> e : employees.values()) {
				if ("1".equals(value(e, "authority"))) {
					managers++;
				}
			}
			String[][] info = { { "dev_id", "1" }, { "edition", "1.0" }, { "volume", "5" }, { "weigen", "26" }, { "ip", ip }, { "gateway", "127.0.0.1" },
					{ "netmask", "255.0.0.0" }, { "mac", "00:00:00:00:00:00" }, { "max_managernum", "10" }, { "managernum", String.valueOf(managers) },
					{ "max_faceregist", "1000" }, { "real_faceregist", String.valueOf(employees.size()) }, { "max_facerecord", "100000" },
					{ "real_facerecord", String.valueOf(records.size()) } };
			for (String[] field : info) {
				fields.append(' ').append(field[0]).append("=\"").append(field[1]).append('"');
			}
			return success(fields);
		case "GetRecord":
			String start = value(arguments, "start_time");
			String end = value(arguments, "end_time");
			StringBuilder reply = new StringBuilder("Return(result=\"success\"");
			for (String record : records) {
				String time = value(arguments(record), "time");
				if (time != null && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
					reply.append("\r\n").append(record);
				}
			}
			return reply.append("\r\n)").toString();
		case "DeleteAllRecord":
			records.clear();
			return success(fields);
		case "RestartDevice":
			System.out.println("restart");
			return success(fields);
		default:
			return FAIL;
		}
	}

}
