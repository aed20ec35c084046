/*
   A stand-in for a networked printer's job-accounting HTTP interface, for tests and trials.
   It is not a printer: it only keeps what a printer keeps for the program (accounting on/off,
   the authorization list, the configuration, the job log) and answers the program's requests.

   Run:  java stubs/StandInPrinter.java <address> [job-log file] [off]
   Listens on <address>:80. The job log starts with the non-empty lines of the file; "off" turns
   accounting off. Prints "LISTENING <address>:80", then each request and the new state as one
   "STATE ..." line.

   GET  /jba/accounting     -> accounting=on | accounting=off
   POST /jba/auth/purge     empties the authorization list
   POST /jba/auth/add       merges "account=<id>" lines, each followed by its "user=<id>" lines
   POST /jba/config         merges "key=value" lines
   GET  /jba/joblog         -> the job-log lines
   POST /jba/joblog/purge   empties the job log
   Anything else -> 404.
*/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInPrinter {

	static boolean accounting = true;
	static Map<String, Set<String>> auth = new LinkedHashMap<>();
	static Map<String, String> config = new LinkedHashMap<>();
	static List<String> jobLog = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		String address = args[0];
		if (args.length > 1) {
			for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
				if (!line.isEmpty()) {
					jobLog.add(line);
				}
			}
		}
		accounting = !(args.length > 2 && args[2].equals("off"));
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", StandInPrinter::handle);
		server.start();
		System.out.println("LISTENING " + address + ":80");
		printState();
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		String[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
		System.out.println("REQUEST " + request);
		int status = HttpURLConnection.HTTP_OK;
		StringBuilder reply = new StringBuilder();
		switch (request) {
		case "GET /jba/accounting":
			reply.append(accounting ? "accounting=on\n" : "accounting=off\n");
			break;
		case "POST /jba/auth/purge":
			auth.clear();
			break;
		case "POST /jba/auth/add":
			Set<String> users = null;
			for (String line : body) {
				if (line.startsWith("account=")) {
					users = auth.computeIfAbsent(line.substring(8), k -> new LinkedHashSet<>());
				} else if (line.startsWith("user=") && users != null) {
					users.add(line.substring(5));
				}
			}
			break;
		case "POST /jba/config":
			for (String line : body) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					config.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
			break;
		case "GET /jba/joblog":
			for (String line : jobLog) {
				reply.append(line).append('\n');
			}
			break;
		case "POST /jba/joblog/purge":
			jobLog.clear();
			break;
		default:
			status = HttpURLConnection.HTTP_NOT_FOUND;
		}
		// The state is printed before the reply, so it is out once the client has its answer.
		printState();
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static void printState() {
		List<String> authEntries = new ArrayList<>();
		auth.forEach((account, users) -> authEntries.add(account + ":" + String.join(",", users)));
		List<String> configEntries = new ArrayList<>();
		config.forEach((key, value) -> configEntries.add(key + "=" + value));
		System.out.println("STATE accounting=" + (accounting ? "on" : "off") + " auth=" + String.join(";", authEntries)
				+ " config=" + String.join(",", configEntries) + " joblog=" + jobLog.size());
		System.out.flush();
	}
}
