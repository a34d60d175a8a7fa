/*
 * Drives the real game against a server process launched for each test from
 * stubs/PrivaDexServer.java on a free port, covering log-in, balances, transfers, pending
 * transactions, jackpot updates, stats and ads. The system property privadex.server points
 * ServerClient at that port before the game starts. A daemon thread copies the process's output
 * into serverOutput, which the startup check and the stats test read. Tests that end a run and
 * begin another use restart, which keeps both the record store and the server's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs that talk to the game's server, against the stand-in started as the README does. */
public class ServerJobsTest {
	private Process server;

	/**
	 * A Vector, as the reader thread adds lines while the test thread reads them.
	 */
	private final List<String> serverOutput = new Vector<>();

	private Phone phone;

	private PrivaDexGame game;

	private int port;

	@Before
	public void startStandIn() throws Exception {
		// The free port comes from binding port 0 and closing the socket; it is then given to the
		// server and, through privadex.server, to the game.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		System.setProperty("privadex.server", "http://localhost:" + port + "/privadex");
		startServer();
	}

	private void startServer() throws Exception {
		// Cleared so that a restarted server's first line is the one checked.
		serverOutput.clear();
		// Runs the server source file with this JDK's java launcher, which compiles and runs a
		// single .java file; stderr is merged so errors reach serverOutput too.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/PrivaDexServer.java", Integer.toString(port)).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					serverOutput.add(line);
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Waits up to 30 seconds for the first output line, printed once the server is up; a
		// failing assertion shows whatever was printed.
		long end = System.currentTimeMillis() + 30000;
		while (serverOutput.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("stand-in started: " + serverOutput, !serverOutput.isEmpty() && serverOutput.get(0).startsWith("PrivaDex stand-in"));
	}

	@After
	public void stop() throws Exception {
		if (phone != null && phone.game.running)
			phone.stop();
		// Ends the server and waits for it, so no process outlives the test.
		server.destroy();
		server.waitFor();
	}

	private void startAtMenu() throws Exception {
		phone = Phone.startAtMenu();
		game = phone.game;
	}

	private void restart() throws Exception {
		phone.stop();
		// Phone.start keeps the record store, and with the sound answer stored the new run reaches
		// the main menu with no key pressed.
		phone = Phone.start();
		game = phone.game;
		phone.await("main menu", () -> game.currentScene == 2);
	}

	/** JOE / 1010 typed by multi-tap, from the log-in screen. */
	private void typeJoe() {
		// Multi-tap: 5 once gives J, 6 three times O, 3 twice E; after DOWN moves to the password,
		// digits are typed as they are.
		phone.press('5', '6', '6', '6', '3', '3', DOWN, '1', '0', '1', '0');
	}

	/** Opens BANK from the main menu and logs in as JOE; ends on the bank menu. */
	private void logInAtBank() throws Exception {
		phone.open(2, 19);
		// FIRE on the first BANK item opens log-in when logged out; after the welcome message HASH
		// returns to the bank menu.
		phone.press(FIRE);
		phone.await("log-in", () -> game.currentScene == 18);
		typeJoe();
		phone.press(FIRE);
		phone.await("logged in", () -> game.currentScene == 27 && game.loggedIn);
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
	}

	/** From the bank menu: withdraw (key 3) or deposit (key 4) amount; ends on the confirm screen. */
	private void transfer(char key, String amount) throws Exception {
		phone.press(key);
		// Key 3 opens withdraw entry (scene 20), key 4 deposit entry (scene 21).
		phone.await("amount entry", () -> game.currentScene == (key == '3' ? 20 : 21));
		for (char digit : amount.toCharArray()) {
			phone.press(digit);
		}
		phone.press(FIRE);
	}

	private void awaitMessage(String text) throws Exception {
		phone.await("message " + text, () -> game.currentScene == 27 && game.serverMessage.equals(text));
	}

	private void checkBalance() throws Exception {
		// Key 2 on the bank menu fetches balances (scene 22); HASH returns.
		phone.press('2');
		phone.await("balances", () -> game.currentScene == 22);
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
	}

	@Test
	public void logInByMultiTapThenLogOutThenAutoLogIn() throws Exception {
		startAtMenu();
		phone.open(2, 19);
		phone.press(FIRE);
		phone.await("log-in", () -> game.currentScene == 18);
		// After key 5 types J, RIGHT then LEFT leave the name at J.
		phone.press('5', RIGHT, LEFT);
		phone.await("J typed, RIGHT's J erased", () -> game.userNameEntry.equals("J"));
		phone.press('6', '6', '6', '3', '3', DOWN, '1', '0', '1', '0');
		phone.await("password", () -> game.passwordEntry.equals("1010"));
		assertEquals("JOE", game.userNameEntry);
		phone.press(FIRE);
		// This account starts with 2000 in the online bank and a jackpot of 1000, and log-in
		// switches gameMode on.
		awaitMessage("LOG-IN SUCCESSFUL! WELCOME TO VIDEO SLOTS JOE!");
		assertTrue(game.gameMode);
		assertEquals(2000, game.onlineBank);
		assertEquals(1000, game.progJackpot);

		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
		// Key 1 logs out, returning to the offline game and its bank of 40.
		phone.press('1');
		awaitMessage(" \nUSER LOGGED-OUT. THANK YOU FOR PLAYING JOE!");
		assertFalse(game.gameMode);
		assertEquals(40, game.localBank);

		// The main menu cursor stays on BANK, so FIRE reopens it, which logs in again with the
		// name and password kept from this run's log-in.
		phone.press(HASH, RSK); // back to the menu, then BANK again
		phone.await("main menu", () -> game.currentScene == 2);
		phone.press(FIRE);
		awaitMessage("LOG-IN SUCCESSFUL! WELCOME TO VIDEO SLOTS JOE!");
		assertTrue(game.loggedIn && game.gameMode);
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		startAtMenu();
		phone.open(2, 19);
		// Password 1 instead of 1010 is refused, and no token is kept.
		phone.press(FIRE, '5', '6', '6', '6', '3', '3', DOWN, '1', FIRE);
		awaitMessage("\nWRONG SCREEN NAME OR PASSWORD.");
		assertFalse(game.loggedIn);
		assertEquals("", game.serverClient.token);
	}

	@Test
	public void logOutFromReelsReturnsToReels() throws Exception {
		startAtMenu();
		phone.open(1, 35);
		phone.press(FIRE);
		phone.await("log-in", () -> game.currentScene == 18);
		typeJoe();
		phone.press(FIRE);
		awaitMessage("LOG-IN SUCCESSFUL! WELCOME TO VIDEO SLOTS JOE!");
		phone.press(HASH);
		phone.await("reels menu", () -> game.currentScene == 35);
		// Once logged in, the first REELS item logs out, and the message returns to REELS.
		phone.press(FIRE);
		awaitMessage(" \nUSER LOGGED-OUT. THANK YOU FOR PLAYING JOE!");
		phone.press(HASH);
		phone.await("reels menu", () -> game.currentScene == 35 && !game.loggedIn);
	}

	@Test
	public void checkBalanceShowsBothBanksAndSendsStats() throws Exception {
		startAtMenu();
		logInAtBank();
		phone.press('2');
		phone.await("balances", () -> game.currentScene == 22);
		assertEquals(2000, game.onlineBank);
		// After log-in the local bank is 0; only withdrawals fill it.
		assertEquals(0, game.localBank);
		// Checking balances sends stats, which the server prints: 1 app run, no hands, nothing
		// wagered or won; the run count is then reset and stored as 0.
		phone.await("stats printed", () -> serverOutput.contains("STATS JOE (app runs|hands|wagered|won): 1|0|0|0"));
		phone.await("stats reset", () -> game.appRunCount == 0);
		assertEquals("0", game.getRecordValue("PrivaDex", "NoOfTimesAppRun"));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsShowsItsRefusal() throws Exception {
		startAtMenu();
		logInAtBank();
		// A restarted server no longer knows the token, so the next balance request is refused;
		// the online bank keeps the 2000 read at log-in.
		server.destroy();
		server.waitFor();
		startServer();
		phone.press('2');
		awaitMessage("PLEASE LOG-IN AGAIN.");
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
		assertEquals(2000, game.onlineBank);
	}

	@Test
	public void withdrawMovesMoneyToTheLocalBankOrIsRefusedOrCancelled() throws Exception {
		startAtMenu();
		logInAtBank();
		// 2001 exceeds the online 2000 and is refused before any confirm screen.
		transfer('3', "2001");
		awaitMessage("MONEY SHOULD \nBE LESS THAN OR \nEQUAL TO THE ONLINE BANK.");
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);

		transfer('3', "150");
		phone.await("confirm", () -> game.currentScene == 28);
		// LSK confirms: 150 moves to the local bank, is saved as LocalBank, and the online bank
		// falls to 2000 - 150 = 1850.
		phone.press(LSK);
		awaitMessage(" \nTRANSACTION COMPLETED!");
		assertEquals(150, game.localBank);
		assertEquals("150", game.getRecordValue("PrivaDex", "LocalBank"));
		phone.press(HASH);
		checkBalance();
		assertEquals(1850, game.onlineBank);

		transfer('3', "10");
		phone.await("confirm", () -> game.currentScene == 28);
		phone.press(RSK);
		awaitMessage(" \nTRANSACTION CANCELLED!");
		assertEquals(150, game.localBank);
		phone.press(HASH);
		// Reaching the confirm screen (28) rather than the prior-transaction screen (31) shows the
		// cancel left nothing pending.
		transfer('3', "20"); // the cancelled one is no longer pending
		phone.await("confirm", () -> game.currentScene == 28);
	}

	@Test
	public void depositIsLimitedByTheLocalBank() throws Exception {
		startAtMenu();
		logInAtBank();
		// With a local bank of 0, even a deposit of 1 is refused.
		transfer('4', "1");
		awaitMessage("\nMONEY SHOULD \nBE LESS THAN OR \nEQUAL TO THE \nLOCAL BANK.");
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
		transfer('3', "100");
		phone.await("confirm", () -> game.currentScene == 28);
		phone.press(FIRE);
		awaitMessage(" \nTRANSACTION COMPLETED!");
		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);

		transfer('4', "40");
		phone.await("confirm", () -> game.currentScene == 28);
		phone.press(FIRE);
		awaitMessage(" \nTRANSACTION COMPLETED!");
		// 100 withdrawn less 40 deposited leaves 60 local and 2000 - 100 + 40 = 1940 online.
		assertEquals(60, game.localBank);
		phone.press(HASH);
		checkBalance();
		assertEquals(1940, game.onlineBank);
	}

	@Test
	public void aTransactionLeftPendingIsCompletedOrCancelledFirst() throws Exception {
		startAtMenu();
		logInAtBank();
		transfer('3', "50");
		phone.await("confirm", () -> game.currentScene == 28);
		// Ending the run at the confirm screen leaves the withdrawal pending on the server; in the
		// next run any new transfer first shows it (scene 31).
		restart(); // the game ended at the confirm screen
		phone.open(2, 19);
		transfer('3', "20");
		phone.await("prior transaction", () -> game.currentScene == 31);
		phone.press(FIRE); // CONFIRM
		awaitMessage(" \nTRANSACTION COMPLETED!");
		// CONFIRM completes the earlier 50, not the new 20.
		assertEquals(50, game.localBank);

		phone.press(HASH);
		phone.await("bank menu", () -> game.currentScene == 19);
		transfer('4', "30");
		phone.await("confirm", () -> game.currentScene == 28);
		restart();
		phone.open(2, 19);
		transfer('4', "10");
		phone.await("prior transaction", () -> game.currentScene == 31);
		phone.press(RSK); // CANCEL
		awaitMessage(" \nTRANSACTION CANCELLED!");
		phone.press(HASH);
		checkBalance();
		// The cancelled deposit of 30 leaves 2000 - 50 = 1950 online and 50 local.
		assertEquals(1950, game.onlineBank);
		assertEquals(50, game.localBank);
	}

	@Test
	public void competePlayLimitsBetsToTheLocalBankAndSavesIt() throws Exception {
		startAtMenu();
		logInAtBank();
		transfer('3', "3");
		phone.await("confirm", () -> game.currentScene == 28);
		phone.press(FIRE);
		awaitMessage(" \nTRANSACTION COMPLETED!");
		phone.press(HASH, RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		phone.open(0, 15);
		phone.press(RIGHT, FIRE);
		phone.await("bet menu", () -> game.playState == 1);
		// With 3 in the local bank key 4 sets no bet, and key 3 sets $3, level 2.
		phone.press('4');
		phone.press('3');
		phone.await("$3 bet", () -> game.playState == 0);
		assertEquals(2, game.betLevel);
		// LEFT moves back to SPIN and key 7 spins; 3 - 3 leaves 0 plus three times the payout, and
		// the $3 bet adds 3 to progContribution.
		phone.press(LEFT, '7');
		phone.await("spun", () -> game.betPending);
		phone.awaitReelsIdle();
		assertEquals(3 * PrivaDexGame.payoutFor(game.winLineType), game.localBank);
		assertEquals(3, game.progContribution);
		assertEquals(Integer.toString(game.localBank), game.getRecordValue("PrivaDex", "LocalBank"));

		// Emptied by the test keys, the bank refuses the next spin once the result message has
		// expired, without pulling the lever.
		phone.press('0', '0'); // empty the bank
		phone.await("bank emptied", () -> game.localBank == 0 && game.playState == 0);
		phone.await("result message over", () -> System.currentTimeMillis() - game.lastMessageTime > game.messageDuration);
		phone.press('7');
		phone.await("refused", () -> game.messageLines[0].equals("NOT ENOUGH FUNDS!!"));
		assertFalse(game.leverPulling);
		// progContribution is reloaded from the record store at the next start, though no
		// CurrentReel record was ever written.
		restart(); // no reel was ever chosen: the keys saved after CurrentReel load all the same
		assertEquals(3, game.progContribution);
	}

	@Test
	public void progressiveJackpotIsCollectedToTheOnlineBank() throws Exception {
		startAtMenu();
		logInAtBank();
		phone.press(RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		phone.open(0, 15);
		// Keys 0 then 1 force red, white and blue 7s, which win the jackpot (scene 37); FIRE
		// collects it and resets the contribution.
		phone.press('0', '1'); // red, white and blue 7s
		phone.await("jackpot won", () -> game.currentScene == 37);
		phone.press(FIRE);
		phone.await("collected", () -> game.currentScene == 15 && game.progContribution == 0);
		assertEquals(1000, game.progJackpot);
		phone.press(RSK, STAR);
		phone.await("main menu", () -> game.currentScene == 2);
		phone.open(2, 19);
		checkBalance();
		// The online bank gains 1001 from the collection, while the jackpot read afterwards is
		// back at 1000.
		assertEquals(2000 + 1001, game.onlineBank);
	}

	@Test
	public void autoUpdateAsksForTheJackpotAfterTenSpins() throws Exception {
		startAtMenu();
		logInAtBank();
		phone.press(RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		phone.open(5, 3);
		// Key 3 in OPTIONS toggles auto-update when logged in; leaving with HASH stores "true".
		phone.press('3');
		phone.await("auto-update on", () -> game.autoUpdate);
		phone.press(HASH);
		phone.await("main menu", () -> game.currentScene == 2);
		assertEquals("true", game.getRecordValue("PrivaDex", "AutoUpdate"));
		phone.open(0, 15);
		for (int spin = 1; spin <= 10; spin++) {
			phone.press('0', '3');
			final int spins = spin;
			// Each forced spin raises autoUpdateCounter; the tenth wraps it to 0 and opens the
			// update prompt (scene 30), so either condition ends a wait.
			phone.await("spin " + spin, () -> game.autoUpdateCounter == spins % 10 && !game.betPending || game.currentScene == 30);
		}
		phone.await("update prompt", () -> game.currentScene == 30);
		// Ten $1 spins add 10 to progContribution; FIRE sends it, leaving 0 and a jackpot of 1000
		// + 10 = 1010.
		assertEquals(10, game.progContribution);
		phone.press(FIRE);
		phone.await("updated", () -> game.currentScene == 15 && game.progContribution == 0);
		assertEquals(1010, game.progJackpot);
	}

	@Test
	public void playAsksToConnectAfterFifteenStartsWithoutLogIn() throws Exception {
		startAtMenu();
		// The restart raises the stored 15 to 16 runs, enough for PLAY to open the connect prompt
		// (scene 34) instead of the reels.
		game.saveRecord("PrivaDex", "NoOfTimesAppRun", "15");
		restart();
		phone.open(0, 34);
		phone.press(FIRE);
		phone.await("YES: bank", () -> game.currentScene == 19);
		phone.press(RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		// Within one run the prompt shows once, so this PLAY goes straight to the reels; after the
		// next restart it asks again, and RSK (NO) goes on to the reels.
		phone.open(0, 15); // asked once a run
		restart();
		phone.open(0, 34);
		phone.press(RSK);
		phone.await("NO: reels", () -> game.currentScene == 15);
	}

	@Test
	public void adsAreFetchedShownAndLoadedAtTheNextStart() throws Exception {
		startAtMenu();
		// Opening PLAY and leaving counts an in-game view before any ad is fetched.
		phone.open(0, 15); // an in-game view
		phone.press(RSK, STAR);
		phone.await("main menu", () -> game.currentScene == 2);
		assertEquals(null, game.bankAd);
		logInAtBank();
		checkBalance();
		// The balance check fetched both ads; their top-left colours differ, which tells them
		// apart.
		assertNotNull(game.bankAd);
		assertNotNull(game.inGameAd);
		int bankColor = pixel(game.bankAd);
		int inGameColor = pixel(game.inGameAd);
		assertTrue(bankColor != inGameColor);
		// A second check fetches a bank ad of another colour, yet AdsRecord holds only 2 records,
		// one per ad, which the restart loads back.
		checkBalance(); // a new bank ad takes the place of the one saved before
		assertTrue(pixel(game.bankAd) != bankColor);
		bankColor = pixel(game.bankAd);
		RecordStore ads = RecordStore.openRecordStore("AdsRecord", false);
		assertEquals(2, ads.getNumRecords());
		ads.closeRecordStore();
		restart();
		assertEquals(bankColor, pixel(game.bankAd));
		assertEquals(inGameColor, pixel(game.inGameAd));
	}

	private static int pixel(javax.microedition.lcdui.Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		// Masks off the alpha byte so that only colours are compared.
		return rgb[0] & 0xFFFFFF;
	}
}
