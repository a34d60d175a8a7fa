/*
 * Drives the real game through Phone with no server reachable, checking scenes, sub-states, banks
 * and stored records after key presses. Each test begins with startAtMenu, which empties the
 * in-memory record store and answers the sound prompt; tests that start again use Phone.start,
 * which keeps the store. The game thread takes one queued key per frame, so every check after a
 * press waits with phone.await instead of reading the state at once. The @After hook ends the game
 * thread unless the test already ended it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that need no server, through the real MIDlet. */
public class GameJobsTest {
	private Phone phone;

	private PrivaDexGame game;

	@BeforeClass
	public static void noServer() throws Exception {
		// Port 0 lets the OS pick a free port; closing the socket leaves nothing listening there,
		// so every request fails to connect and ServerClient answers "9|CANNOT CONNECT TO SERVER".
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("privadex.server", "http://localhost:" + socket.getLocalPort() + "/privadex");
		socket.close();
	}

	@After
	public void stop() throws Exception {
		// phone is null when a test fails before starting, and running is already false after the
		// exit test ends the MIDlet, so stop runs only for a game still looping.
		if (phone != null && phone.game.running)
			phone.stop();
	}

	private void startAtMenu() throws Exception {
		phone = Phone.startAtMenu();
		game = phone.game;
	}

	@Test
	public void startAsksForSoundsOnceTheyAreOffThenShowsLogoThenMenu() throws Exception {
		startAtMenu();
		// The RSK answer to ENABLE SOUNDS? in startAtMenu turns sounds off and stores "false".
		assertFalse(game.soundsOn);
		assertEquals("false", game.getRecordValue("PrivaDex", "Sounds"));
		phone.stop();

		// The kept store makes this start go to the logo (scene 17) and then the main menu with no
		// key pressed, taking 1900 ms or more, with sounds still off.
		phone = Phone.start();
		game = phone.game;
		long start = System.currentTimeMillis();
		phone.await("logo", () -> game.currentScene == 17);
		phone.await("main menu", () -> game.currentScene == 2);
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertFalse(game.soundsOn);
	}

	@Test
	public void restartKeepsStats() throws Exception {
		startAtMenu();
		// A fresh store counts this as the first run; the next start reads 1, adds one and stores
		// "2".
		assertEquals(1, game.appRunCount);
		phone.stop();
		phone = Phone.start();
		assertEquals(2, phone.game.appRunCount);
		assertEquals("2", phone.game.getRecordValue("PrivaDex", "NoOfTimesAppRun"));
	}

	@Test
	public void mainMenuCyclesItsEightItemsAndOpensTheOneShown() throws Exception {
		startAtMenu();
		// Seven RIGHTs move index 0 to 7; an eighth wraps as (7 + 1 + 8) % 8 = 0, and three LEFTs
		// from 0 give 7, 6, 5.
		phone.press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		phone.await("EXIT shown", () -> game.mainMenuIndex == 7);
		assertEquals("EXIT", game.menuLabels[game.mainMenuIndex]);
		phone.press(RIGHT);
		phone.await("PLAY again", () -> game.mainMenuIndex == 0);
		phone.press(LEFT, LEFT, LEFT);
		phone.await("OPTIONS shown", () -> game.mainMenuIndex == 5);
		phone.press(FIRE);
		phone.await("options", () -> game.currentScene == 3);
	}

	@Test
	public void spinTakesTheBetAndPaysTheWinLine() throws Exception {
		startAtMenu();
		// A fresh bank holds 40.
		phone.open(0, 15);
		assertEquals(40, game.localBank);
		// Key 7 pulls the lever; betPending is only awaited after the lever frames, while the
		// first reel is still not ready.
		phone.press('7');
		phone.await("lever pulled", () -> game.leverFrame > 0);
		phone.await("lever back", () -> game.betPending);
		assertFalse(game.reelOneReady);
		phone.awaitReelsIdle();
		int payout = PrivaDexGame.payoutFor(game.winLineType);
		// With the $1 bet taken the bank is 40 - 1 + payout; a payout of 0 shows the try-again
		// line.
		assertEquals(39 + payout, game.localBank);
		assertEquals(payout > 0 ? "YOU WIN $" + payout + "." : "SORRY, TRY AGAIN!", game.messageLines[0]);

		int bank = game.localBank;
		phone.press(FIRE); // select on SPIN
		phone.await("second spin", () -> game.betPending);
		phone.awaitReelsIdle();
		assertEquals(bank - 1 + PrivaDexGame.payoutFor(game.winLineType), game.localBank);
	}

	@Test
	public void betMenuSetsTheBetByKeyOrCursor() throws Exception {
		startAtMenu();
		// Key 2 then FIRE on REELS show a message (scene 27); HASH returns to REELS and RSK to the
		// main menu.
		phone.open(1, 35); // a message first, which keeps the scene it returns to
		phone.press('2', FIRE);
		phone.await("message", () -> game.currentScene == 27);
		phone.press(HASH, RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		phone.open(0, 15);
		phone.press('9');
		// Key 9 opens the bet menu as playState 1; key 3 picks $3 and closes it, giving betLevel
		// 2, one below the dollar amount.
		phone.await("bet menu", () -> game.playState == 1);
		phone.press('3');
		phone.await("bet $3", () -> game.playState == 0);
		assertEquals(2, game.betLevel);

		phone.press(RIGHT, FIRE); // select on BET
		phone.await("bet menu", () -> game.playState == 1);
		phone.press(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		phone.await("bet chosen", () -> game.playState == 0);
		assertEquals(1, game.betLevel);

		// HASH and BACK both close the bet menu without changing betLevel; HASH also leaves
		// betChoice at 0.
		phone.press('9', HASH);
		phone.await("back by #", () -> game.playState == 0 && game.betChoice == 0);
		phone.press('9', DOWN, RSK);
		phone.await("back by BACK", () -> game.playState == 0);
		assertEquals(1, game.betLevel);

		phone.press('9', '4', '7');
		phone.await("$4 bet spun", () -> game.betPending);
		phone.awaitReelsIdle();
		assertEquals(3, game.betLevel);
		// No spin came before in this test, so a $4 bet from 40 leaves 36, plus four times the
		// payout of the win line.
		assertEquals(36 + 4 * PrivaDexGame.payoutFor(game.winLineType), game.localBank);
	}

	@Test
	public void leavingPlayAsksFirst() throws Exception {
		startAtMenu();
		phone.open(0, 15);
		phone.press(RSK);
		// RSK in play opens the exit prompt as playState 5; RSK there answers NO and STAR answers
		// YES.
		phone.await("exit prompt", () -> game.playState == 5);
		phone.press(RSK);
		phone.await("NO: reels", () -> game.playState == 0);
		assertEquals(15, game.currentScene);
		phone.press(RSK, STAR);
		phone.await("YES: main menu", () -> game.currentScene == 2);
	}

	@Test
	public void testKeysSetTheResultAndTheBank() throws Exception {
		startAtMenu();
		phone.open(0, 15);
		phone.press('0');
		// Key 0 opens the test keys as playState 8; key 2 there forces three red 7s, win line type
		// 1, ending the bank at 290.
		phone.await("test keys", () -> game.playState == 8);
		phone.press('2');
		phone.await("three red 7s", () -> game.betPending);
		phone.awaitReelsIdle();
		assertEquals(1, game.winLineType);
		assertEquals(40 + 250, game.localBank);
		assertEquals("YOU WIN $250.", game.messageLines[0]);

		// Key 0 then STAR raise the bank to the 1000000 limit; waiting until messageDuration has
		// passed since lastMessageTime lets the next message replace the win line, and at the
		// limit key 7 shows the limit message without pulling the lever.
		phone.press('0', STAR);
		phone.await("bank at the limit", () -> game.localBank == 1000000);
		phone.await("win message over", () -> System.currentTimeMillis() - game.lastMessageTime > game.messageDuration);
		phone.press('7');
		phone.await("bank-limit message", () -> game.messageLines[0].startsWith("YOU REACHED THE BANK LIMIT"));
		assertFalse(game.leverPulling);

		phone.press('0', '0');
		phone.await("bank emptied", () -> game.localBank == 0 && game.playState == 0);
	}

	@Test
	public void payoutTablePagesForwardAndBack() throws Exception {
		startAtMenu();
		phone.open(3, 32);
		int pages = game.pageCount;
		// The table has 15 rows, so pageCount is 15 / rowsPerPage rounded up: with 6 rows a page,
		// 3 pages hold 18 >= 15 while 2 hold 12 < 15.
		assertTrue(pages > 1 && game.rowsPerPage * pages >= 15 && game.rowsPerPage * (pages - 1) < 15);
		for (int page = 1; page < pages; page++) {
			phone.press(FIRE);
			final int expected = page;
			phone.await("page " + page, () -> game.pageIndex == expected);
		}
		// FIRE on the last page leaves to the main menu; HASH steps back a page, or leaves from
		// the first page.
		assertTrue(game.lastPage); // MENU on the last page
		phone.press(HASH);
		phone.await("previous page", () -> game.pageIndex == pages - 2);
		assertFalse(game.lastPage);
		phone.press(FIRE);
		phone.await("last page again", () -> game.pageIndex == pages - 1);
		assertEquals(32, game.currentScene);
		phone.press(FIRE);
		phone.await("MENU", () -> game.currentScene == 2);
		phone.open(3, 32);
		phone.press(HASH);
		phone.await("MENU from the first page", () -> game.currentScene == 2);
	}

	@Test
	public void helpShowsControlsAndTwoPagesOfGameModes() throws Exception {
		startAtMenu();
		phone.open(4, 4);
		// FIRE on the first HELP item opens CONTROLS (scene 24); DOWN then FIRE opens GAME MODES
		// (scene 25).
		phone.press(FIRE);
		phone.await("CONTROLS", () -> game.currentScene == 24);
		phone.press(FIRE);
		phone.await("back to HELP", () -> game.currentScene == 4);
		phone.press(DOWN, FIRE);
		phone.await("GAME MODES", () -> game.currentScene == 25);
		// lastPage follows the page last painted, so waiting for false shows the first page was
		// drawn before FIRE turns it.
		phone.await("first page painted", () -> !game.lastPage);
		phone.press(FIRE);
		phone.await("second page", () -> game.pageIndex == 1 && game.lastPage);
		phone.press(FIRE);
		// Leaving GAME MODES resets pageIndex to 0.
		phone.await("back to HELP", () -> game.currentScene == 4 && game.pageIndex == 0);
		phone.press(RSK);
		phone.await("main menu", () -> game.currentScene == 2);
	}

	@Test
	public void optionsToggleSoundsOnlyWhenLoggedOutAndSaveOnLeaving() throws Exception {
		startAtMenu();
		phone.open(5, 3);
		phone.press(FIRE);
		phone.await("sounds on", () -> game.soundsOn);
		phone.press(FIRE);
		phone.await("sounds off", () -> !game.soundsOn);
		// While logged out, DOWN and keys 2 and 3 change neither the cursor, the game mode nor
		// auto-update, and RIGHT toggles sounds back on.
		phone.press(DOWN, '2', '3', RIGHT);
		phone.await("sounds on", () -> game.soundsOn);
		assertEquals(0, game.optionsCursor);
		assertFalse(game.gameMode);
		assertFalse(game.autoUpdate);
		// FIRE turns sounds off again before RSK leaves, and the options are saved on leaving, so
		// both records read "false".
		phone.press(FIRE, RSK);
		phone.await("main menu", () -> game.currentScene == 2);
		assertEquals("false", game.getRecordValue("PrivaDex", "Sounds"));
		assertEquals("false", game.getRecordValue("PrivaDex", "GameMode"));
	}

	@Test
	public void aboutShowsTheVersionOverItsPages() throws Exception {
		startAtMenu();
		phone.open(6, 6);
		// The about text holds the MIDlet-Version read from the manifest given as the JAD file.
		assertTrue(game.strings[23].indexOf("VERSION 1.0.0") > 0);
		phone.press(FIRE, FIRE);
		phone.await("last page", () -> game.pageIndex == 2 && game.lastPage);
		phone.press(RSK, FIRE, FIRE);
		phone.await("menu", () -> game.currentScene == 2);
	}

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception {
		startAtMenu();
		// EXIT opens a prompt (scene 5): HASH answers NO, LSK YES, which stops the game thread and
		// ends the MIDlet.
		phone.open(7, 5);
		phone.press(HASH);
		phone.await("NO: menu", () -> game.currentScene == 2);
		phone.open(7, 5);
		phone.press(LSK);
		phone.awaitEnd();
		assertFalse(game.running);
	}

	@Test
	public void reelsMenuOpensLogInAndSavesTheReelChosen() throws Exception {
		startAtMenu();
		phone.open(1, 35);
		// While logged out, FIRE on the first REELS item opens log-in (scene 18), and key 2 opens
		// the reel choice (scene 36).
		phone.press(FIRE);
		phone.await("log-in", () -> game.currentScene == 18);
		phone.press(HASH);
		phone.await("back to REELS", () -> game.currentScene == 35);
		phone.press('2');
		phone.await("choose reel", () -> game.currentScene == 36);
		phone.press(FIRE);
		phone.await("message", () -> game.currentScene == 27);
		assertEquals("YOU SELECTED DEFAULT REEL.", game.serverMessage);
		assertEquals("0", game.getRecordValue("PrivaDex", "CurrentReel"));
		phone.press(HASH);
		phone.await("back to REELS", () -> game.currentScene == 35);
	}

	@Test
	public void bankAndLogInWithoutServerShowTheConnectionMessage() throws Exception {
		startAtMenu();
		phone.open(2, 19);
		assertFalse(game.loggedIn);
		// Multi-tap: key 5 twice types K, DOWN moves to the password and key 7 once types P.
		phone.press('2');
		phone.press(FIRE);
		phone.await("log-in", () -> game.currentScene == 18);
		phone.press('5', '5', DOWN, '7');
		phone.await("name and password", () -> !game.enteringName && game.passwordEntry.equals("P"));
		assertEquals("K", game.userNameEntry);
		phone.press(FIRE);
		phone.await("connection message", () -> game.currentScene == 27);
		// Without a server the log-in shows the connection answer after a line break, and no token
		// is kept.
		assertEquals("\nCANNOT CONNECT TO SERVER", game.serverMessage);
		phone.press(HASH);
		phone.await("back to BANK", () -> game.currentScene == 19);
		assertEquals("", game.serverClient.token);
	}
}
