// STAND-IN for the game's server, which is not part of this project and is not rebuilt here.
// It answers the game's protocol (README, "The game's server") for real from its own state:
// accounts read from stubs/accounts.txt, a random token per log-in, one pending transaction
// per account, a progressive jackpot pool, a few one-colour ads made at run time, and stats
// lines printed as they arrive. Start it with: java stubs/PrivaDexServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PrivaDexServer {
	static final int JACKPOT_START = 1000;

	static final int[] AD_COLORS = { 0xC02020, 0x20A040, 0x2040C0 };

	static class Account {
		String name, password;
		int balance;
		String[] pending;// txid, amount, W or D
	}

	final Map<String, Account> accounts = new HashMap<>();

	final Map<String, Account> tokens = new HashMap<>();

	final SecureRandom random = new SecureRandom();

	int jackpot = JACKPOT_START;

	int nextTransaction = 1;

	int nextAd = 0;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PrivaDexServer server = new PrivaDexServer();
		for (String line : Files.readAllLines(Paths.get("stubs", "accounts.txt"))) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && !fields[0].startsWith("#")) {
				Account account = new Account();
				account.name = fields[0];
				account.password = fields[1];
				account.balance = Integer.parseInt(fields[2]);
				server.accounts.put(account.name, account);
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/privadex", server::handle);
		http.start();
		System.out.println("PrivaDex stand-in server on http://localhost:" + port + "/privadex, " + server.accounts.size() + " accounts");
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String cmd = query.getOrDefault("cmd", "");
		if (cmd.equals("image")) {
			int ad = adIndex(query.get("id"));
			if (ad < 0) {
				send(exchange, 404, new byte[0]);
			} else {
				BufferedImage image = new BufferedImage(107, 14, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				graphics.setColor(new Color(AD_COLORS[ad]));
				graphics.fillRect(0, 0, 107, 14);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, png.toByteArray());
			}
			return;
		}
		String answer = answer(cmd, query, tokens.get(query.getOrDefault("token", "")));
		send(exchange, 200, (answer + "\n").getBytes(StandardCharsets.UTF_8));
	}

	String answer(String cmd, Map<String, String> query, Account account) {
		switch (cmd) {
		case "login":
			Account named = accounts.get(query.getOrDefault("name", ""));
			if (named == null || !named.password.equals(query.get("pass")))
				return "1|WRONG SCREEN NAME OR PASSWORD.";
			String token = Long.toHexString(random.nextLong());
			tokens.put(token, named);
			return "0|" + named.name + "|" + token;
		case "ad":
			nextAd = (nextAd + 1) % AD_COLORS.length;
			return "0|ad" + nextAd;
		case "stats":
			System.out.println("STATS " + (account == null ? "-" : account.name) + " (app runs|hands|wagered|won): " + query.get("data"));
			return "0";
		case "balance":
		case "w":
		case "d":
		case "q":
		case "c":
		case "x":
		case "jackpot":
			return account == null ? "1|PLEASE LOG-IN AGAIN." : accountAnswer(cmd, query, account);
		default:
			return "1|UNKNOWN COMMAND.";
		}
	}

	String accountAnswer(String cmd, Map<String, String> query, Account account) {
		switch (cmd) {
		case "balance":
			return "0|" + account.balance;
		case "w":
		case "d":
			if (account.pending != null)
				return "4|A PRIOR TRANSACTION IS PENDING.";
			int amount = Integer.parseInt(query.getOrDefault("amount", "0"));
			if (amount <= 0)
				return "1|INVALID AMOUNT.";
			if (cmd.equals("w") && amount > account.balance)
				return "1|NOT ENOUGH MONEY IN THE ONLINE BANK.";
			account.pending = new String[] { "T" + nextTransaction++, Integer.toString(amount), cmd.equals("w") ? "W" : "D" };
			return "0|" + amount + "|" + account.pending[0];
		case "q":
			return account.pending == null ? "1|NO TRANSACTION IS PENDING." : "0|" + String.join("|", account.pending);
		case "c":
			if (account.pending == null || !account.pending[0].equals(query.get("tx")))
				return "1|NO SUCH TRANSACTION IS PENDING.";
			int sum = Integer.parseInt(account.pending[1]);
			if (account.pending[2].equals("W") && sum > account.balance)
				return "1|NOT ENOUGH MONEY IN THE ONLINE BANK.";
			account.balance += account.pending[2].equals("W") ? -sum : sum;
			String done = "0|" + account.pending[0] + "|" + sum;
			account.pending = null;
			return done;
		case "x":
			if (account.pending == null)
				return "1|NO TRANSACTION IS PENDING.";
			String dropped = "0|" + account.pending[0];
			account.pending = null;
			return dropped;
		default: // jackpot
			jackpot += Integer.parseInt(query.getOrDefault("add", "0"));
			if (!"true".equals(query.get("claim")))
				return "0|" + jackpot;
			int won = jackpot;
			account.balance += won;
			jackpot = JACKPOT_START;
			return "0|" + won;
		}
	}

	int adIndex(String id) {
		for (int i = 0; i < AD_COLORS.length; i++) {
			if (("ad" + i).equals(id))
				return i;
		}
		return -1;
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
