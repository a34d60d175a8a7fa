package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * The game's client of its server: HTTP GET to the base URL in the system property
 * privadex.server with cmd, token and the call's parameters. An answer is one line of fields
 * separated by '|', the first the status (0 = done).
 */
public class ServerClient {

	/**
	 * Sent, encoded, with every request; "" when there is none.
	 */
	public String token = "";

	public int status;

	public String[] response = new String[0];

	public String jackpotResponse = "";

	public byte[] imageData;

	public int imageLength;

	/**
	 * Body of the last request, trimmed. Every request overwrites it, and only parseResponse turns
	 * it into status and response.
	 */
	private String answer = "";

	private String loginName = "";

	private String loginPassword = "";

	public void login(String name, String password) {
		loginName = name;
		loginPassword = password;
		autoLogin();
	}

	/** Logs in again with the name and password of this run's last login. */
	public void autoLogin() {
		// Before any login this sends an empty name and password.
		request("login&name=" + encode(loginName) + "&pass=" + encode(loginPassword));
	}

	public void requestBalance() {
		request("balance");
	}

	/** type 'w' withdraws from the online bank, 'd' deposits to it. */
	public void transfer(char type, int amount) {
		// char + String gives the command text, e.g. 'w' and 150 give "w&amount=150".
		request(type + "&amount=" + amount);
	}

	/** 'q' asks for the pending transaction, 'c' commits transaction, 'x' drops the pending one. */
	public void sendCommand(char command, String transaction) {
		// With no transaction only the letter is sent, e.g. "q". Otherwise it is e.g. "c&tx="
		// followed by the encoded id.
		request(transaction == null ? String.valueOf(command) : command + "&tx=" + encode(transaction));
	}

	public void updateJackpot(int contribution, boolean claim) {
		request("jackpot&add=" + contribution + "&claim=" + claim);
		// Kept apart because the next request overwrites answer.
		jackpotResponse = answer;
	}

	public void requestAd(int slot, int range, int views) {
		request("ad&slot=" + slot + "&range=" + range + "&views=" + views);
	}

	/**
	 * Uses fetch directly: connection and HTTP errors are thrown here, not turned into status 9.
	 * createImage throws if the bytes are not an image.
	 */
	public Image downloadImage(String id) throws IOException {
		imageData = fetch("image&id=" + encode(id));
		imageLength = imageData.length;
		return Image.createImage(imageData, 0, imageLength);
	}

	public void sendStats(String data) {
		request("stats&data=" + encode(data));
	}

	/** Splits the last answer: status from its first field, response the fields after it. */
	public void parseResponse() {
		int count = 0;
		// One field follows each '|'. "0|2000|1000" gives status 0 and {"2000", "1000"}; "9" alone
		// gives an empty response.
		for (int i = answer.indexOf('|'); i >= 0; i = answer.indexOf('|', i + 1)) {
			count++;
		}
		response = new String[count];
		int start = answer.indexOf('|');
		try {
			status = Integer.parseInt(start < 0 ? answer : answer.substring(0, start));
		} catch (NumberFormatException e) {
			// The same status that request uses for a failed connection, so an unreadable answer
			// is handled as one.
			status = 9;
		}
		for (int i = 0; i < count; i++) {
			int end = answer.indexOf('|', start + 1);
			response[i] = answer.substring(start + 1, end < 0 ? answer.length() : end);
			start = end;
		}
	}

	private void request(String command) {
		try {
			// Any IOException, including a status other than 200, is replaced by a failure answer
			// in the normal field layout.
			answer = new String(fetch(command), "UTF-8").trim();
		} catch (IOException e) {
			answer = "9|CANNOT CONNECT TO SERVER";
		}
	}

	private byte[] fetch(String command) throws IOException {
		// Read on every call, so the server address can change between requests.
		String base = System.getProperty("privadex.server");
		// command goes in unencoded. Callers pass free text such as a name, password, transaction
		// or id through encode first.
		String url = (base == null ? "http://localhost:8080/privadex" : base) + "?cmd=" + command + "&token=" + encode(token);
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Stops at end of stream (-1) or a 0-byte read.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.close();
		}
	}

	private static String encode(String value) {
		StringBuffer encoded = new StringBuffer();
		try {
			byte[] bytes = value.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xFF;
				// Letters, digits, '-', '_' and '.' pass unchanged. Every other UTF-8 byte becomes
				// %XX, so "JO E" gives "JO%20E" and 'é' gives "%C3%A9".
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.') {
					encoded.append((char) b);
				} else {
					encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
				}
			}
		} catch (IOException e) {
		}
		return encoded.toString();
	}
}
