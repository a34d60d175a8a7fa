/*
 * Runs a three-reel slot machine for a MIDP phone as a GameModel subclass, with public entry
 * points tick for key input, onFrame for timed scene changes and loadScene for per-scene setup.
 * tick and updateInGameState switch on integer scene and play-state codes, and each handler moves
 * between them with switchScene or by assigning playState and returnState. A spin picks strip
 * positions in startSpin, evaluateWinLine turns the three win-line symbols into a code, and
 * commitBet pays that code out through payoutFor and betUnits. Settings, statistics, the local
 * bank and a pending transaction id are kept as key/value records. Log-in, balance, transfers,
 * jackpot and ads go through ServerClient, and each request is followed by parseResponse before
 * status and response are read.
 */
package unnamed;

import com.anino.framework.GameModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps all game, menu, bank and network state in public fields that it shares with the GameScreen
 * built in the constructor. Every handler reads the key code left in super.keyCode and acts on it
 * during the same tick.
 */
public final class PrivaDexGame extends GameModel {
	/**
	 * The canvas that draws the scenes. forceRepaint is called on it right after serverBusy is set
	 * and before each blocking server call.
	 */
	public GameScreen screen;

	// symbol indices of each payout table row
	public byte[][] payoutCombos;

	/**
	 * RGB colours of the active reel theme. onReelChoose assigns a new array for each theme rather
	 * than changing entries, so any code holding the old reference keeps the old colours.
	 */
	public int[] reelColors = { 0xFF0000, 0xFFFFFF, 0x0000FF };

	/**
	 * Symbol strip of the first reel: 25 entries, each between 3 and 9. markReelSymbol maps every
	 * one of these values to a colour and a kind, and the length of this strip sets
	 * reelStripLength, which bounds every random position.
	 */
	public final int[] reelStripOne = { 9, 6, 4, 9, 8, 7, 6, 8, 9, 4, 9, 7, 3, 8, 5, 9, 3, 4, 6, 8, 9, 7, 5, 9, 7 };

	/**
	 * Second reel strip, with the same length and value range as reelStripOne. The three strips
	 * must stay the same length, because reelStripLength is taken from the first strip alone.
	 */
	public final int[] reelStripTwo = { 7, 9, 5, 4, 8, 7, 9, 3, 7, 8, 6, 9, 7, 7, 4, 9, 5, 9, 8, 6, 9, 5, 6, 3, 9 };

	/**
	 * Third reel strip. handleTestKeys uses fixed indices into all three strips, so reordering
	 * entries changes which results its keys produce.
	 */
	public final int[] reelStripThree = { 5, 7, 8, 4, 9, 3, 4, 9, 8, 5, 7, 9, 8, 3, 7, 8, 6, 9, 4, 9, 8, 6, 4, 6, 5 };

	/**
	 * Width of one glyph in pixels, set in loadFontImages as the first font image's width divided
	 * by 16.
	 */
	public int fontCharWidth = 0;

	public int fontHeight = 0;

	public int optionsCursor = 0;

	/**
	 * Main menu labels in cursor order. Cursor index i is handled by the digit case for i+1 in
	 * onMenuSelect.
	 */
	public String[] menuLabels;

	public int mainMenuIndex = 0;

	public int bankMenuCursor = 0;

	public int reelsMenuCursor = 0;

	public int reelChoice = 0;

	public int holdFlag = 0;

	public int spinCount = 0;

	public int animStep = 0;

	public int pendingAction = 0;

	/**
	 * True while a user token is held. It is set from a stored token in loadSettings and on log-in
	 * or auto-log-in, and it is cleared on log-out.
	 */
	public boolean loggedIn = false;

	/**
	 * Brackets each blocking server call: it is set true before the call and false after it.
	 */
	public boolean serverBusy = false;

	/**
	 * Selects where onMessageScreen returns on back: 0 the bank menu, 3 the reels menu, 2 the
	 * log-in screen, and any other value the main menu.
	 */
	public byte messageReturnMode = 0;

	/**
	 * Character groups for keypad digits 0 to 9. handleKeypad rebuilds the array for its mode on
	 * every call, and the right-key repeat indexes it by lastKeyIndex.
	 */
	public String[] keypadChars = null;

	/**
	 * Static text being edited by handleKeypad. onLoginSubmit copies it in from userNameEntry or
	 * passwordEntry and back out again on each tick, so only one field is edited at a time.
	 */
	public static String inputBuffer = "";

	/**
	 * Position within the current key's character group that the next press of the same key will
	 * use.
	 */
	public int charCycleIndex = 0;

	/**
	 * Index of the last digit key pressed, or -1 when there is none. Pressing the key at this
	 * index again cycles the last character instead of appending one.
	 */
	public int lastKeyIndex = -1;

	public String userNameEntry = "";

	public String passwordEntry = "";

	/**
	 * Selects which log-in field handleKeypad edits; the up and down keys flip it in
	 * onLoginSubmit.
	 */
	public boolean enteringName = true;

	/**
	 * Counts settled bets while autoUpdate is on. processSpin opens the jackpot-update prompt once
	 * the count reaches 10 and zeroes it at that point.
	 */
	public int autoUpdateCounter = 0;

	public boolean autoUpdate;

	public ServerClient serverClient;

	/**
	 * Server id of a transfer that still awaits commit. It is stored under PendingTransaction
	 * before the commit, blanked after a successful commit, and read back by loadSettings at
	 * launch.
	 */
	public String pendingTransaction = "";

	public String screenName;

	/**
	 * Colour of reel one's win-line symbol as set by markReelSymbol: 0, 1 or 2 for symbols 3 to 8,
	 * and 6 for symbol 9.
	 */
	public int colorOne;

	public int colorTwo;

	public int colorThree;

	/**
	 * Kind of reel one's win-line symbol: 4 for symbols 3 to 5, 5 for symbols 6 to 8, and 6 for
	 * symbol 9.
	 */
	public int kindOne;

	public int kindTwo;

	public int kindThree;

	/**
	 * Compared with stripPosOne in every stopped-reels test. initState sets the three previous
	 * positions equal to the starting positions.
	 */
	public int prevPosOne;

	public int prevPosTwo;

	public int prevPosThree;

	/**
	 * Strip position of reel one on the win line. randomInt draws it with reelStripLength as the
	 * bound, or handleTestKeys sets it to a fixed index.
	 */
	public int stripPosOne;

	public int stripPosTwo;

	public int stripPosThree;

	/**
	 * The reels count as stopped only while this equals maxReelDelay. startSpin and handleTestKeys
	 * reset it to 0.
	 */
	public int reelDelay;

	public int panelTextX;

	public int titleY;

	public int maxReelDelay;

	/**
	 * Win-line code from evaluateWinLine that payoutFor looks up. 15 means no win and is the
	 * starting value. Code 0 in compete mode opens the jackpot scene.
	 */
	public int winLineType;

	public int wideTextX;

	public int adWidth;

	public int adHeight;

	public int adY;

	public int bannerWidth;

	/**
	 * Number of positions per strip, taken from reelStripOne in initState and used as the
	 * randomInt bound.
	 */
	public int reelStripLength;

	/**
	 * Millisecond time stamp. onFrame measures its 2000 ms logo waits from it, and keypad edits on
	 * the password field refresh it.
	 */
	public long lastInputTime;

	public int bannerHeight;

	public int infoWidth;

	public int infoHeight;

	public int infoX;

	public int infoY;

	public int infoTextX;

	public int infoTextWidth;

	public int infoTextHeight;

	public int portraitWidth;

	public long lastMessageTime = 0;// last time the message was fired

	public long messageDuration = 0;// duration of the message overlay

	/**
	 * Lines of the current overlay message. portraitFrames holds one portrait index per line,
	 * matched by position, and showMessages replaces both arrays together.
	 */
	public String[] messageLines;

	public int[] portraitFrames;

	/**
	 * Stake index 0 to 3; betUnits turns it into $1 to $4.
	 */
	public int betLevel;

	/**
	 * Money available for betting. startSpin subtracts the stake and commitBet adds stake times
	 * payout. In compete mode the value is persisted under LocalBank; in practice mode
	 * savedLocalBank holds the amount restored on log-out.
	 */
	public int localBank;

	/**
	 * Last known server balance. Each successful balance request replaces it and persists it under
	 * OnlineBank, and withdrawals are checked against it.
	 */
	public int onlineBank = 2000;

	public int depositAmount;

	public int withdrawAmount;

	public int bankAdSlot;

	public int bankAdRange;

	public int inGameAdSlot;

	public int inGameAdRange;

	public String serverMessage = "";

	public boolean loginFlow;// true when the log-in was started from the reels menu

	public boolean gameMode;// true if competing, false if practicing

	/**
	 * Toggled together with gameMode in the options menu and persisted by saveSettings.
	 */
	public boolean progressive;

	public boolean spinStarted;

	/**
	 * The three ready flags are set true in initState and false by startSpin. Only reelThreeReady
	 * is part of the stopped-reels tests.
	 */
	public boolean reelOneReady;

	public boolean reelTwoReady;

	public boolean reelThreeReady;

	public int currentReel;// which reel theme is active

	/**
	 * Marks a result that commitBet still has to pay. processSpin settles it once the reels count
	 * as stopped, and handleTestKeys sets it after forcing a result.
	 */
	public boolean betPending;

	public int savedLocalBank = 0;// practice mode bank

	public boolean needsRedraw;

	/**
	 * Bank menu entries since the last bank ad fetch. refreshAdsAndBank fetches a new ad once this
	 * count reaches adViewThreshold.
	 */
	public int bankViews = 0;

	public int inGameViews = 0;

	public int appRunCount = 0;// number of times app has been launched

	/**
	 * Session statistics are counted only in compete mode and persisted by logStats.
	 * refreshAdsAndBank sends them as appRunCount|handCount|betWagered|moneyWon and then zeroes
	 * them.
	 */
	public int handCount = 0;

	public int moneyWon = 0;

	public int betWagered = 0;

	public int portraitHeight;

	public int betPanelX;

	public int betPanelY;

	public int betPanelWidth;

	public int betPanelHeight;

	public int reelTop;

	public int reelX0;

	public int reelX1;

	public int reelX2;

	public int reelBaseY;

	public int delayCounter;

	public int frameCounter;

	public int borderWeight = 100;// weight / 100 border lines per colour

	/**
	 * Stake total not yet reported to the jackpot. It is zeroed only when a jackpot update reports
	 * success, and saveBankState stores it with the local bank.
	 */
	public int progContribution = 0;

	/**
	 * Jackpot amount parsed from the latest successful jackpot response and persisted under
	 * ProgJackpot.
	 */
	public int progJackpot = 0;

	public int gameTurns = 0;

	public short spinLimit = 200;

	public Image reelImage;

	public boolean soundsOn = true;

	public boolean logoShown = false;

	/**
	 * Number of payout table rows, equal to the 15 entries loadPayoutTable puts in payoutCombos;
	 * the page count is computed from it.
	 */
	public static int payoutRowCount = 15;

	public int rowsPerPage = 0;

	public int pageCount = 0;

	public int tableHeight = 0;

	public int tableWidth = 0;

	public int rowStride = 0;

	public int tableX = 0;

	public int tableY = 0;

	public int columnWidth = 0;

	public int rowHeight = 0;

	public int betChoice = 0;

	public int returnState;// saved state to return to after a message

	public boolean promptShown = false;

	public static int leverFrameDelay = 2;

	public static int leverFrameCount = 3;// number of handle images

	/**
	 * True while the handle animation runs. announceBet starts it, and every stopped-reels test
	 * requires it to be false.
	 */
	public boolean leverPulling = false;

	public int leverStep = 1;

	public int leverFrame = 0;

	/**
	 * View count at which refreshAdsAndBank fetches a replacement ad. With the value 1, every
	 * counted view triggers a fetch.
	 */
	public int adViewThreshold = 1;

	public Image inGameAd;

	public Image bankAd;

	public String bankAdId = "";

	public String inGameAdId = "";

	public int transactionSign = 0;// +1 for withdraw, -1 for deposit

	public int helpCursor = 0;

	/**
	 * Order matters here. ServerClient must exist before loadSettings stores the saved token into
	 * it, and loadSettings must run before initLocalBank because the starting bank depends on the
	 * saved game mode. loadSavedStats runs before the increment, so this launch is added to the
	 * stored total, which logStats then writes back.
	 */
	public PrivaDexGame(MIDlet parentMidlet) {
		super(parentMidlet);
		super.canvas = screen = new GameScreen(this);
		// 27 image slots: 1 + 24 + (3 - 1). Slots 0 to 26 exist, so the three handle frames at 24,
		// 25 and 26 fit.
		super.imageCount = 1 + 24 + (leverFrameCount - 1);
		super.frameTotal = 1;
		super.stringCount = 100;
		super.counter = 1;

		// Starts with empty message arrays rather than null.
		messageLines = new String[0];
		portraitFrames = new int[0];
		super.frameDelay = 50;

		serverClient = new ServerClient();
		initState();
		initSounds();
		initArrays();

		loadStrings();
		loadSettings();
		initLocalBank();

		loadSavedStats();
		appRunCount++;
		logStats();
		loadArrowImages();
	}

	/**
	 * Fills the framework string table by fixed index. Handlers, menus and messages refer to these
	 * indices directly, so an index must not be reused for other text. The help and credits texts
	 * are chosen by GameScreen.screenHeight.
	 */
	private final void loadStrings() {
		super.strings[0] = "EXAMPLESOFT VIDEO SLOTS";
		super.strings[1] = "PLAY";
		super.strings[42] = "REELS";
		super.strings[2] = "BANK";
		super.strings[3] = "HELP";
		super.strings[4] = "OPTIONS";
		super.strings[5] = "ABOUT";
		super.strings[6] = "EXIT";
		super.strings[7] = "LOG-IN";
		super.strings[8] = "CANCEL";
		super.strings[9] = "SELECT";
		super.strings[10] = "BACK";
		super.strings[11] = "YES";
		super.strings[12] = "NO";
		super.strings[13] = "MENU";
		super.strings[14] = "EXIT";
		super.strings[15] = "DEAL";
		super.strings[16] = "DRAW";
		super.strings[17] = "BET";
		super.strings[18] = "GAME IN PROGRESS. DO YOU WANT TO RESUME GAME?";
		super.strings[19] = "PAYOUT TABLE";
		super.strings[20] = "MAIN MENU";
		super.strings[21] = "ARE YOU SURE YOU WANT TO EXIT?";
		super.strings[22] = "HOLD";
		super.strings[31] = "ARE YOU SURE YOU WANT TO EXIT TO THE MAIN MENU?";

		super.strings[72] = "VIDEO SLOTS HELP NOT YET AVAILABLE";
		// Screen heights 128, 127 and 110 get the same controls text; any other height gets one
		// extra leading blank line.
		if (GameScreen.screenHeight == 128)
			super.strings[73] = "DIRECTIONAL KEYS: \n-HAND MOVEMENT- \n \nFIRE/LSK/*: \n-SELECT- \n \n7: \n-SPIN- \n \n9: \n-BET- \n \n#: \n-BACK/CANCEL-";
		else if (GameScreen.screenHeight == 127)
			super.strings[73] = "DIRECTIONAL KEYS: \n-HAND MOVEMENT- \n \nFIRE/LSK/*: \n-SELECT- \n \n7: \n-SPIN- \n \n9: \n-BET- \n \n#: \n-BACK/CANCEL-";
		else if (GameScreen.screenHeight == 110)
			super.strings[73] = "DIRECTIONAL KEYS: \n-HAND MOVEMENT- \n \nFIRE/LSK/*: \n-SELECT- \n \n7: \n-SPIN- \n \n9: \n-BET- \n \n#: \n-BACK/CANCEL-";
		else
			super.strings[73] = " \nDIRECTIONAL KEYS: \n-HAND MOVEMENT- \n \nFIRE/LSK/*: \n-SELECT- \n \n7: \n-SPIN- \n \n9: \n-BET- \n \n#: \n-BACK/CANCEL-";
		super.strings[74] = "PRACTICE MODE ALLOWS YOU TO PLAY THE GAME WITHOUT HAVING TO CONNECT TO THE SERVER. YOU START WITH AN INITIAL LOCAL BANK OF $2000 AND YOU CAN PLAY THROUGH THE GAME EVEN IF YOUR BALANCE REACHES 0 OR LESS. THIS IS PARTICULARLY USEFUL FOR BEGINNERS AND IN CASE CONNECTION TO THE SERVER CANNOT BE ESTABLISHED. HOWEVER, YOUR BALANCE WILL NOT BE SAVED ONCE YOU EXIT THE APPLICATION. \rCOMPETE MODE MAKES USE OF THE SERVER CONNECTIVITY. YOU MUST FIRST LOG-IN AN ACCOUNT TO ACCESS THE OTHER BANK FEATURES: CHECK BALANCE, WITHDRAW AND DEPOSIT. THIS MODE ALSO ENABLES THE PROGRESSIVE JACKPOT AUTOMATICALLY. FIRST, YOU MUST WITHDRAW AN AMOUNT FROM THE ONLINE BANK TO YOUR LOCAL BANK IN ORDER TO PLAY. WHEN YOUR LOCAL BANK REACHES AN AMOUNT LESS THAN THE BET, YOU CAN NO LONGER CONTINUE PLAYING AND MUST EITHER DECREASE THE BET AMOUNT OR WITHDRAW AGAIN. ANY WINNINGS/LOSES YOU INCUR WILL BE SAVED ONCE YOU EXIT THE GAME. YOU MAY MAKE USE OF THE DEPOSIT FEATURE TO TRANSFER AN AMOUNT FROM YOUR LOCAL BANK TO THE ONLINE BANK.";
		if (GameScreen.screenHeight == 128 || GameScreen.screenHeight == 127)
			super.strings[23] = "\n \nVIDEO SLOTS \nVERSION " + GameModel.version +
					" \n\u00a92007 \nEXAMPLESOFT CO. \r-PROGRAMMERS- \nJOHN SMITH \nJANE DOE \nALEX JONES \n \n-ARTIST- \nSAM TAYLOR \r \n-QA/DESIGN- \nCHRIS BROWN \nPAT MILLER \n \n-SOUNDS- \nDANA WILSON \r \n \n-PRODUCERS- \nKIM MOORE \nLEE CLARK";
		else if (GameScreen.screenHeight == 110)
			super.strings[23] = "\nVIDEO SLOTS \nVERSION " + GameModel.version +
					" \n\u00a92007 \nEXAMPLESOFT CO. \r \n-PROGRAMMERS- \nJOHN SMITH \nJANE DOE \nALEX JONES \r-ARTIST- \nSAM TAYLOR \n \n-QA/DESIGN- \nCHRIS BROWN \nPAT MILLER \n-SOUNDS- \nDANA WILSON \n \n-PRODUCERS- \nKIM MOORE \nLEE CLARK";
		else
			super.strings[23] = "\n \n \nVIDEO SLOTS \nVERSION " + GameModel.version +
					" \n\u00a92007 \nEXAMPLESOFT CO. \r \n-PROGRAMMERS- \nJOHN SMITH \nJANE DOE \nALEX JONES \n \n-ARTIST- \nSAM TAYLOR \r -QA/DESIGN- \nCHRIS BROWN \nPAT MILLER \n \n-SOUNDS- \nDANA WILSON \n \n-PRODUCERS- \nKIM MOORE \nLEE CLARK";
		super.strings[24] = "SOUNDS";
		super.strings[25] = "GAME MODE";
		super.strings[26] = "AUTO-UPDATE JACKPOT";
		super.strings[27] = "ON";
		super.strings[28] = "OFF";
		super.strings[29] = "PRACTICE";
		super.strings[30] = "COMPETE";
		super.strings[34] = "LOCAL BANK BALANCE IS: $";
		super.strings[35] = "WINNING HAND";
		super.strings[36] = "PAYOUT";
		super.strings[37] = "YOU BET $";
		super.strings[38] = "WELCOME TO VIDEO SLOTS!";
		super.strings[39] = "PREVIOUS";
		super.strings[40] = "NEXT";
		super.strings[41] = "TOGGLE";
		super.strings[51] = "$1 ";
		super.strings[52] = "$2 ";
		super.strings[53] = "$3 ";
		super.strings[54] = "$4 ";
		super.strings[56] = "CHECK BALANCE";
		super.strings[57] = "WITHDRAW MONEY";
		super.strings[58] = "DEPOSIT MONEY";
		super.strings[59] = "YOUR CURRENT ONLINE BALANCE IS:";
		super.strings[60] = "YOUR CURRENT LOCAL BALANCE IS:";
		super.strings[61] = "WITHDRAW";
		super.strings[62] = "DEPOSIT";
		super.strings[63] = "ENTER AMOUNT TO ";
		super.strings[64] = "LEFT:ERASE NUMBER \n0-9:ENTER AMOUNT";
		super.strings[65] = "PRACTICE MODE";
		super.strings[66] = "COMPETE MODE";
		super.strings[67] = "ERASE";
		super.strings[68] = "PLEASE WAIT...";
		super.strings[69] = "GAMEPLAY";
		super.strings[70] = "CONTROLS";
		super.strings[71] = "GAME MODES";
		super.strings[75] = "YOU LOST THE BET!";
		super.strings[76] = "YOU GOT $";
		super.strings[77] = "PRESS ANY KEY TO CONTINUE";
		super.strings[78] = "LEFT:ERASE INPUT \nRIGHT:NEXT INPUT \n0-9:ENTER INPUT";
		super.strings[79] = "SCREEN NAME";
		super.strings[80] = "PASSWORD";
		super.strings[33] = "ONE PAIR";
		super.strings[81] = "PROGRESSIVE";
		super.strings[82] = "JACKPOT";
		super.strings[32] = "ENABLE SOUNDS?";
		super.strings[83] = "CONFIRM TRANSACTION?";
		super.strings[84] = "CHOOSE ";
		super.strings[55] = "LOG-OUT ";
		super.strings[94] = "LOG-OUT ";
		super.strings[85] = "TRANSACTION COMPLETED!";
		super.strings[93] = "TRANSACTION CANCELLED!";
		super.strings[86] = "LOG-IN SUCCESSFUL! WELCOME TO VIDEO SLOTS ";
		super.strings[87] = "DO YOU WANT TO CONFIRM THE TRANSACTION? \nYES OR NO.";
		super.strings[89] = "A PRIOR TRANSACTION WAS NOT COMPLETED OR CANCELLED. PLEASE COMPLETE OR CANCEL THAT TRANSACTION FIRST AND TRY AGAIN.";
		super.strings[88] = "CONFIRM";
		super.strings[90] = "YOU WON THE ROYAL PROGRESSIVE \nJACKPOT! CONNECT TO SERVER NOW TO COLLECT YOUR MONEY!!!!";
		super.strings[91] = "WOULD YOU LIKE TO CONNECT TO SERVER?";
		super.strings[92] = "WOULD YOU LIKE \nTO UPDATE PROGRESSIVE JACKPOT?";
		super.strings[95] = "CHOOSE REEL";
		super.strings[96] = "DOWNLOAD(NOT AVAILABLE)";
		super.strings[97] = "DEFAULT REEL";
		super.strings[98] = "SMILEYS";
		super.strings[99] = "FRUITS AND BELLS";
		// The label order matches the digit cases '1' to '8' in onMenuSelect: play, reels, bank,
		// payout table, help, options, about, exit.
		menuLabels = new String[8];
		menuLabels[0] = super.strings[1];
		menuLabels[1] = super.strings[42];
		menuLabels[2] = super.strings[2];
		menuLabels[3] = super.strings[36];
		menuLabels[4] = super.strings[3];
		menuLabels[5] = super.strings[4];
		menuLabels[6] = super.strings[5];
		menuLabels[7] = super.strings[6];

	}

	/**
	 * Seeds each reel from the clock plus a different offset, so the three starting positions can
	 * differ even when computed in the same millisecond. It then copies them into the previous
	 * positions, so the reels count as stopped before the first spin: reelDelay is 0, matching
	 * maxReelDelay's initial 0.
	 */
	private void initState() {
		// This starting bank of 40 is replaced by initLocalBank later in the constructor.
		localBank = 40;
		winLineType = 15;
		messageDuration = 0;
		needsRedraw = false;
		reelStripLength = reelStripOne.length;// reel strip length
		reelDelay = 0;
		stripPosOne = 0;
		stripPosTwo = 0;
		stripPosThree = 0;
		stripPosOne = randomInt(151, reelStripLength);
		stripPosTwo = randomInt(232, reelStripLength);
		stripPosThree = randomInt(545, reelStripLength);

		prevPosOne = stripPosOne;
		prevPosTwo = stripPosTwo;
		prevPosThree = stripPosThree;
		reelOneReady = true;
		reelTwoReady = true;
		reelThreeReady = true;

	}

	/***************************************************************************
	 * load images except ads. pointer arrows and fonts.
	 **************************************************************************/
	private void loadGameImages() {
		// Slots 0 to 2 take the avatar portraits and slots 24 upward take handle0.png to
		// handle2.png. An exception skips every later load in this block and is only printed.
		try {
			super.sprites[0] = Image.createImage("/avatar.png");
			super.sprites[1] = Image.createImage("/avatar_happy.png");
			super.sprites[2] = Image.createImage("/avatar_sad.png");
			switch (currentReel) {
			case 0:
				reelImage = Image.createImage("/reel_images.png");
				break;
			case 1:
				reelImage = Image.createImage("/reel_images.png");
				break;
			case 2:
				reelImage = Image.createImage("/reel_images.png");
				break;
			}
			// handle images
			for (int i = 0; i < leverFrameCount; i++) {
				super.sprites[24 + i] = Image.createImage("/handle" + i + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the gameplay sprites, slots 0 to 11 and the handle frames, when the main menu is
	 * entered. Slots 12 to 23 are kept, which hold the images loadArrowImages loads once and the
	 * menu background.
	 */
	private void releaseImages() {
		super.sprites[0] = null;
		super.sprites[1] = null;
		super.sprites[2] = null;
		super.sprites[6] = null;
		super.sprites[7] = null;
		super.sprites[8] = null;
		super.sprites[3] = null;
		super.sprites[4] = null;
		super.sprites[5] = null;
		super.sprites[9] = null;
		super.sprites[24] = null;
		super.sprites[11] = null;
		super.sprites[10] = null;
		for (int i = 0; i < leverFrameCount; i++) {
			super.sprites[24 + i] = null;
		}
	}

	/***************************************************************************
	 * load arrows only once in the beginning
	 **************************************************************************/
	private final void loadArrowImages() {
		// Runs once from the constructor. Both ad images are read back from the AdsRecord store,
		// so the last downloaded ads show without a network call. Any exception skips every later
		// load in the block.
		try {

			super.sprites[22] = Image.createImage("/arrow.png");
			super.sprites[23] = Image.createImage("/arrow_left.png");

			// in-game images
			super.sprites[16] = Image.createImage("/pointer.png"); // pointer
			// images
			super.sprites[20] = Image.createImage("/cellufun.png");
			super.sprites[21] = Image.createImage("/cellufun2.png");

			// ad images
			if (bankAd == null)
				bankAd = loadAdImage("AdsRecord", "BankAd");
			if (inGameAd == null)
				inGameAd = loadAdImage("AdsRecord", "InGameAd");

			// Slots 12 to 15 take f0.png to f3.png.
			for (int i = 12; i <= 15; i++) {
				super.sprites[i] = Image.createImage("/f" + (i - 12) + ".png");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Loads eight font strips into a new images array. A failed load leaves its slot null, and if
	 * the first strip is missing the width and height lines below throw.
	 */
	private final void loadFontImages() {
		super.images = new Image[8];
		for (int i = 0; i < super.images.length; i++) {
			try {
				super.images[i] = Image.createImage("/font/x" + i + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Each strip holds 16 glyphs per row, so a 96-pixel-wide strip gives 6-pixel glyphs.
		fontCharWidth = super.images[0].getWidth() / 16;
		fontHeight = super.images[0].getHeight();
	}

	/**
	 * Index 0 is the logo tune that onSoundsPrompt plays; index 1 is played when scene 17 moves on
	 * to the main menu.
	 */
	private void initSounds() {
		/*
		 * populate midi file names
		 */
		super.midiFiles = new String[] { "/logo.mid", "/sample_3.mid" };
	}

	/**
	 * Scene changes driven by time rather than keys. Nothing happens once running is false.
	 */
	public final void onFrame() {
		if (!super.running) {
			return;
		}

		switch (currentScene) {
		// At start, sounds that are off skip the prompt and go straight to the logo (scene 17);
		// otherwise scene 26 asks whether to enable sounds. loadSettings leaves soundsOn true
		// unless the saved value ends in false.
		case 0: // logo
			if (!soundsOn) {
				switchScene(17);
				if (soundsOn)
					playMidi(1, super.midiFiles[0]);
				lastInputTime = System.currentTimeMillis();
			} else {
				switchScene(26);
			}
			break;
		case 16:
			// Scenes 16 and 17 advance once more than 2000 ms have passed since lastInputTime, and
			// each restarts that clock as it leaves.
			if ((System.currentTimeMillis() - lastInputTime) > 2000) {
				switchScene(1);
				lastInputTime = System.currentTimeMillis();
			}
			break;
		case 17:
			if ((System.currentTimeMillis() - lastInputTime) > 2000) {
				switchScene(2);
				if (soundsOn)
					playMidi(1, super.midiFiles[1]);
				lastInputTime = System.currentTimeMillis();
			}
			break;
		default:
			break;
		}
	}

	public final void tick() {

		// Maps the raw directional and fire codes -1 to -5 to GameActions constants first, so
		// every handler compares only against those constants.
		if (super.keyCode == -3) {
			super.keyCode = GameActions.leftKey;
		} else if (super.keyCode == -4) {
			super.keyCode = GameActions.rightKey;
		} else if (super.keyCode == -1) {
			super.keyCode = GameActions.upKey;
		} else if (super.keyCode == -2) {
			super.keyCode = GameActions.downKey;
		} else if (super.keyCode == -5) {
			super.keyCode = GameActions.fireKey;
		}
		// Scenes 28 and 31 share the confirm handler. Help pages 23 to 25 page with turnPage and
		// leave to help scene 4.
		switch (currentScene) {
		case 0:
		case 1:
			break;
		case 2: // main menu
			onMenuSelect();
			break;
		case 3: // options
			onSettingsSelect();
			break;
		case 4: // help
			onHelpSelect(0);
			break;
		case 34: // log-in prompt
			onLoginPrompt();
			break;
		case 5: // exit
			onExitConfirm();
			break;
		case 6: // about
			turnPage(2);
			break;
		case 37:
			onJackpotWon();
			break;
		case 15: // gameplay
			updateInGameState();
			break;
		case 18: // log-in
			onLoginSubmit();
			break;
		case 30: // update jackpot
			onJackpotUpdate();
			break;
		case 28:
			onTransactionConfirm();
			break;
		case 27:
			onMessageScreen();
			break;
		case 22:
			onBalanceShown();
			break;
		case 21: // deposit
			onDepositSubmit();
			break;
		case 19: // bank menu
			onBankMenu();
			break;
		case 20: // withdraw
			onWithdrawSubmit();
			break;
		case 31:
			onTransactionConfirm();
			break;
		case 26:// logo
			onSoundsPrompt();
			break;
		case 23: // how to play
		case 24:
		case 25:
			turnPage(4);
			break;
		case 32: // payout table
			onPayoutTable();
			break;
		case 35: // reels and log-in menu
			onReelsMenu();
			break;
		case 36: // select reel
			onReelChoose();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming first sends the contribution with the win flag, then a plain update to read the
	 * new jackpot. A response whose first character is 0 zeroes the contribution and parses the
	 * amount from the third character on. Setting winLineType to -1, which payoutFor answers with
	 * 0, clears the result. Declining returns to play without sending anything.
	 */
	private void onJackpotWon() {
		needsRedraw = true;
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			serverBusy = true;
			screen.forceRepaint();
			serverClient.updateJackpot(progContribution, true);
			serverClient.updateJackpot(0, false); // fetch jackpot money for the progressive
			if (serverClient.jackpotResponse.substring(0, 1).equals("0")) { // reset value of progContrib
				progContribution = 0;
				progJackpot = Integer.parseInt(serverClient.jackpotResponse.substring(2));
			}
			serverBusy = false;
			winLineType = -1;
			switchScene(15);
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			switchScene(15);
		}
	}

	/**
	 * lastPage is recomputed after the key is handled. With 4 pages it turns true on page index 3,
	 * so the next select leaves to the main menu.
	 */
	private void onPayoutTable() {
		turnPage(2);
		super.lastPage = pageIndex == pageCount - 1;
	}

	/**
	 * Confirming stops the music and clears running, which also stops onFrame; declining returns
	 * to the main menu.
	 */
	private void onExitConfirm() {
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			stopMidi();
			super.running = false;
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			switchScene(2);
		}
	}

	/**
	 * Both answers persist the choice and go to the logo scene. Only yes plays the logo tune,
	 * because the soundsOn test follows the assignment.
	 */
	private void onSoundsPrompt() {
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			soundsOn = true;
			saveSettings();
			switchScene(17);
			if (soundsOn)
				playMidi(1, super.midiFiles[0]);
			lastInputTime = System.currentTimeMillis();
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			soundsOn = false;
			saveSettings();
			switchScene(17);
			if (soundsOn)
				playMidi(1, super.midiFiles[0]);
			lastInputTime = System.currentTimeMillis();
		}
	}

	/**
	 * Only the back keys leave the message screen. It assigns currentScene directly instead of
	 * calling switchScene, choosing the target from messageReturnMode.
	 */
	private void onMessageScreen() {
		if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			if (messageReturnMode == 0)
				currentScene = 19;
			else if (messageReturnMode == 3)
				currentScene = 35;
			else if (messageReturnMode == 2) {
				currentScene = 18;
				lastInputTime = System.currentTimeMillis();
			} else
				currentScene = 2;
		}
	}

	/**
	 * Per-scene setup keyed by sceneId, for the scenes that need resources, counters or a server
	 * call when entered.
	 */
	public final void loadScene(int sceneId) {
		switch (sceneId) {
		// Frees the gameplay sprites and loads the menu background only if its slot is empty; a
		// failed load is ignored.
		case 2: // main menu
			super.frameDelay = 50;
			releaseImages();
			super.sprites[0] = null;
			try {
				// load background image
				if (super.sprites[19] == null)
					super.sprites[19] = Image.createImage("/sp1.png");
			} catch (Exception e) {
			}
			break;
		case 15: // gameplay
			// Every entry into gameplay counts one in-game view for the ad refresh, and frames
			// then run with no delay.
			inGameViews++;
			logStats();
			super.frameDelay = 0;
			loadGameImages();
			break;
		case 26:// logo ( from options menu)
			loadFontImages();
			try {
				super.sprites[0] = Image.createImage("/logo.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Marks the logo as loaded, so scene 17 reached after the sound prompt does not load
			// the fonts and logo a second time.
			logoShown = true;
			break;
		case 17: // logo
			if (!logoShown) {
				loadFontImages();
				try {
					super.sprites[0] = Image.createImage("/logo.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 20: // money withdraw
			// Entering the withdraw screen fetches a fresh online balance, so the amount check
			// uses current data. On failure, showMessageScreen(null) shows the server's first
			// response field.
			serverBusy = true;
			screen.forceRepaint();
			serverClient.requestBalance();
			serverClient.parseResponse();
			if (serverClient.status == 0) {
				onlineBank = Integer.parseInt(serverClient.response[0]);
				// store latest balance
				try {
					saveRecord("PrivaDex", "OnlineBank", serverClient.response[0]);
				} catch (Exception e) {
				}
			} else {
				showMessageScreen(null);
			}
			serverBusy = false;
			break;
		case 19: // bank menu
			bankViews++;
			logStats();
			break;
		default:
			break;

		}
	}

	/**
	 * A null argument shows serverClient.response[0]. The current scene is saved in returnState
	 * before the switch to the message screen.
	 */
	private void showMessageScreen(String dispMessage) {
		serverMessage = (dispMessage == null) ? serverClient.response[0] : dispMessage;
		returnState = currentScene;
		switchScene(27); // sub-screen for printing messages after server
	}

	/**
	 * Only the select keys pick an entry. The cursor index 0 to 7 becomes KEY_NUM1 plus the index,
	 * which the switch matches against the digit cases.
	 */
	private void onMenuSelect() {
		int selection = 0;
		mainMenuIndex = cycleIndex(8, mainMenuIndex, 1);
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR)
			selection = GameActions.KEY_NUM1 + mainMenuIndex;
		switch (selection) {
		case '1': // play
			playState = 0;
			betChoice = 0;
			// Zeroing messageDuration lets the welcome message replace any message still on
			// display.
			messageDuration = 0;
			showTimedMessage(super.strings[38], 3000, 0);
			switchScene(15);
			spinStarted = false;
			mainMenuIndex = 0;
			break;
		case '2': // reels
			switchScene(35);
			break;
		case '3': // bank
			openBankMenu();
			break;
		case '4': // payout table
			loadPayoutTable();
			switchScene(32);
			break;
		case '5': // help
			switchScene(4);
			break;
		case '6': // options
			optionsCursor = 0;
			switchScene(3);
			break;
		case '7': // about
			switchScene(6);
			break;
		case '8': // exit
			switchScene(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs fontHeight, which loadFontImages sets, and a table tall enough for one row, since
	 * rowsPerPage is a divisor. Example on a 128 by 128 screen with fontHeight 8: tableWidth 108,
	 * tableHeight 108, rowStride 22, rowsPerPage (108 - 8) / 22 = 4, and 15 / 4 = 3 pages plus 1
	 * for the remainder gives 4.
	 */
	private void loadPayoutTable() {
		loadGameImages();
		rowHeight = 21;
		columnWidth = 26;
		rowStride = rowHeight + 1;
		tableWidth = GameScreen.screenWidth * 17 / 20;
		tableHeight = GameScreen.screenHeight * 85 / 100;
		tableX = GameScreen.centerX - (tableWidth >> 1);
		tableY = 16;
		rowsPerPage = (tableHeight - fontHeight) / rowStride;
		pageCount = payoutRowCount / rowsPerPage;
		if (payoutRowCount % rowsPerPage != 0) {
			pageCount++;
		}
		// 15 rows of three symbol indices, one row per table line, matching payoutRowCount.
		payoutCombos = new byte[][] { { 3, 4, 5 }, { 3, 3, 3 }, { 4, 4, 4 }, { 5, 5, 5 }, { 10, 10, 10 }, { 6, 7, 8 }, { 6, 6, 6 }, { 7, 7, 7 },
				{ 8, 8, 8 }, { 11, 11, 11 }, { 0, 1, 2 }, { 0, 0, 0 }, { 1, 1, 1 }, { 2, 2, 2 }, { 9, 9, 9 } };
	}

	private void updateInGameState() {
		// playState 0 handles spins, 1 the bet menu, 5 the exit prompt and 8 the test keys.
		switch (playState) {
		case 0:
			processSpin();
			break;
		case 5: // exit prompt
			// Select leaves to the main menu; back restores the play state saved in returnState.
			if (super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.fireKey) {
				switchScene(2);
			} else if (super.keyCode == GameActions.KEY_POUND || super.keyCode == GameActions.rightSoftKey) {
				playState = returnState;
			}
			break;
		case 1:// bet menu
			onBetMenu();
			break;
		case 8:// test keys
			handleTestKeys();
			break;
		default:
			break;
		}
	}

	/**
	 * In compete mode the number of stakes offered follows the bank: localBank 3 gives maxBets 3,
	 * offering $1 to $3. A select stores the cursor as betLevel only when it is below maxBets,
	 * then returns to the saved play state.
	 */
	private void onBetMenu() {
		int maxBets = 4;
		if (gameMode) {
			if (localBank >= 1) {
				maxBets = 1;
			}
			if (localBank >= 2) {
				maxBets = 2;
			}
			if (localBank >= 3) {
				maxBets = 3;
			}
			if (localBank >= 4) {
				maxBets = 4;
			}
		}
		betChoice = cycleIndex(maxBets, betChoice, 0);
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
			if (betChoice < maxBets) {
				betLevel = betChoice;
			}
			betChoice = 0;
			playState = returnState;
			needsRedraw = true;
		} else if (super.keyCode == GameActions.rightSoftKey) {
			playState = returnState;
			needsRedraw = true;
		}
		// Digit keys 1 to 4 pick stakes $1 to $4 directly, but in compete mode only when the bank
		// covers that stake. The screen is redrawn either way.
		switch (super.keyCode) {
		case '1':
			if (!gameMode || localBank >= 1) {
				betLevel = 0;
				playState = returnState;
			}
			needsRedraw = true;
			break;
		case '2':
			if (!gameMode || localBank >= 2) {
				betLevel = 1;
				playState = returnState;
			}
			needsRedraw = true;
			break;
		case '3':
			if (!gameMode || localBank >= 3) {
				betLevel = 2;
				playState = returnState;
			}
			needsRedraw = true;
			break;
		case '4':
			if (!gameMode || localBank >= 4) {
				betLevel = 3;
				playState = returnState;
			}
			needsRedraw = true;
			break;
		case '#':
			betChoice = 0;
			playState = returnState;
			needsRedraw = true;
			break;
		}
	}

	/**
	 * Either answer sets promptShown, so processSpin does not ask again in this run. Yes opens the
	 * bank menu; no returns to play.
	 */
	private void onLoginPrompt() {
		needsRedraw = true;
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			promptShown = true;
			switchScene(19);
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {

			promptShown = true;
			switchScene(15);
		}
	}

	/**
	 * Same response rule as the jackpot win: a leading 0 zeroes the contribution and parses the
	 * jackpot from the third character on. Declining also sets promptShown.
	 */
	private void onJackpotUpdate() {
		needsRedraw = true;
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			serverBusy = true;
			screen.forceRepaint();
			serverClient.updateJackpot(progContribution, false);
			if (serverClient.jackpotResponse.substring(0, 1).equals("0")) { // reset value of progContrib
				progContribution = 0;
				progJackpot = Integer.parseInt(serverClient.jackpotResponse.substring(2));
			}
			serverBusy = false;
			switchScene(15);
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {

			promptShown = true;
			switchScene(15);
		}
	}

	/**
	 * Each tick it settles a finished bet, may open the jackpot, auto-update or log-in scenes,
	 * moves the spin/bet cursor, and then handles keys. Spin, bet and test keys act only while the
	 * reels count as stopped: reelDelay equals maxReelDelay, each position equals its previous
	 * value, the lever is idle and reelThreeReady is set.
	 */
	private void processSpin() {

		// Settles a bet at the start of the tick. A code 0 result in compete mode goes straight to
		// the jackpot scene, and no keys are handled.
		if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && betPending && reelThreeReady) {
			commitBet();
			System.out.println("bet processed = " + betPending);
			betPending = false;
			needsRedraw = true;
			if (winLineType == 0 && gameMode) {
				switchScene(37);
				return;
			}
		}
		// Every 10 settled bets with autoUpdate on, it offers the jackpot update and restarts the
		// count.
		if (autoUpdate && autoUpdateCounter >= 10) {
			autoUpdateCounter = 0;
			switchScene(30);
		}

		// ask to log in after the app has been run often enough
		if (appRunCount > 15 && !promptShown && serverClient.token.equals("")) {
			// It returns at once, so no key is handled this tick. The prompt is offered only while
			// no token is held and the prompt has not been answered.
			switchScene(34);
			return;
		}
		// betChoice switches between the spin button (0) and the bet button (1). In compete mode
		// with an empty bank only the spin choice exists.
		betChoice = cycleIndex((localBank == 0 && gameMode) ? 1 : 2, betChoice, 1);

		// reels have stopped and no bet is running
		if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && !leverPulling && reelThreeReady) {
			// Select on the spin button rewrites keyCode to the spin key, so the switch below
			// starts the bet in the same tick. Select on the bet button opens the bet menu and
			// saves playState for the return. The right soft key opens the exit prompt.
			if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
				if (betChoice == 0) {
					super.keyCode = GameActions.KEY_NUM7; // treated like the spin key
				} else {
					betChoice = 0;
					returnState = playState;
					playState = 1;
				}
			} else if (super.keyCode == GameActions.rightSoftKey) {
				returnState = playState;
				playState = 5;
				needsRedraw = true;
			}
		}

		switch (super.keyCode) {
		case '4':
		case '6':
			needsRedraw = true;
			break;
		case '7': // spin
			if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && !leverPulling && reelThreeReady) {
				// announceBet only starts the bet message and the lever; funds and the bank limit
				// are checked there.
				announceBet();
				System.out.println("PROG-CONTRIB: " + progContribution);
			}
			break;
		case '9': // bet menu
			// The 9 key opens the bet menu only in practice mode with a nonzero bank.
			if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && !leverPulling && reelThreeReady
					&& localBank != 0 && !gameMode) {
				betChoice = 0;
				returnState = playState;
				playState = 1;
			}
			break;
		case '0': // test keys
			if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && !leverPulling && reelThreeReady)
				playState = 8;
			break;
		default:
			break;
		}
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.leftKey || super.keyCode == GameActions.rightKey) {
			needsRedraw = true;
		}

		// A second settle check after key handling pays a bet whose conditions became true during
		// this tick.
		if (reelDelay == maxReelDelay && stripPosOne == prevPosOne && stripPosTwo == prevPosTwo && stripPosThree == prevPosThree && betPending && reelThreeReady) {
			commitBet();

			System.out.println("bet processed = " + betPending);
			betPending = false;
			needsRedraw = true;
		}
	}

	/**
	 * Three outcomes. In compete mode a stake above the bank shows the funds message, e.g. stake
	 * $4 with localBank 3. A bank at or above 1,000,000 shows the limit message, worded for the
	 * current mode. Otherwise the bet message appears and the lever animation starts from frame 0.
	 */
	private void announceBet() {
		if (betUnits(betLevel) > localBank && gameMode) {
			showMessages(new String[] { "NOT ENOUGH FUNDS!!", "WITHDRAW MONEY OR PLAY", "PRACTICE MODE." }, 6000, new int[] { 2, 2, 2 });
		} else if (localBank >= 1000000) {
			String msg[] = { "YOU REACHED THE BANK LIMIT OF", "1 MILLION! DEPOSIT MONEY", "BEFORE PLAYING AGAIN." };
			int portraits[] = { 2, 2, 2 };
			if (!gameMode) {
				msg = new String[] { "YOU REACHED THE BANK LIMIT OF", "1 MILLION! TRY PLAYING", "COMPETE MODE." };
				portraits = new int[] { 2, 2, 2 };
			}

			showMessages(msg, 6000, portraits);

		} else {
			betChoice = 0;
			// Zeroing messageDuration first makes the bet message replace whatever message is
			// still on display.
			messageDuration = 0;
			showTimedMessage("YOU BET $" + betUnits(betLevel) + ".", 1000, 0);
			needsRedraw = true;
			leverFrame = 0;
			leverPulling = true;
			leverStep = 1;
		}
	}

	/**
	 * In practice mode the choice is forced to 0. Select turns the cursor into the matching digit
	 * key and the right soft key into pound, so one switch handles both keys and cursor.
	 */
	private void onReelChoose() {// choose which reel theme to use.
		reelChoice = cycleIndex(1, reelChoice, 0);
		reelChoice = (gameMode) ? reelChoice : 0;
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
			super.keyCode = GameActions.KEY_NUM1 + reelChoice;

		} else if (super.keyCode == GameActions.rightSoftKey) {
			super.keyCode = GameActions.KEY_POUND;
		}

		switch (super.keyCode) {

		case GameActions.KEY_POUND: // exit
			switchScene(2);
			break;
		// Each theme sets currentReel and reelColors, persists the choice and shows a message that
		// returns to the reels menu (mode 3).
		case '1':
			currentReel = 0;
			saveReelChoice();
			reelColors = new int[] { 0xFF0000, 0xFFFFFF, 0x0000FF };
			reelChoice = 0;
			messageReturnMode = 3;
			showMessageScreen("YOU SELECTED " + super.strings[97] + ".");
			break;
		case '2':
			currentReel = 1;
			reelColors = new int[] { 0xFFFF00, 0x00FF00, 0xFF0000 };
			saveReelChoice();
			reelChoice = 1;
			messageReturnMode = 3;
			showMessageScreen("YOU SELECTED " + super.strings[98] + " REEL.");
			break;
		case '3':
			currentReel = 2;
			reelColors = new int[] { 0xFF0000, 0x0000FF, 0xE406E0 };
			saveReelChoice();
			reelChoice = 2;
			messageReturnMode = 3;
			showMessageScreen("YOU SELECTED " + super.strings[99] + " REEL.");
			break;
		default:
			break;
		}
	}

	/**
	 * Persists currentReel under CurrentReel; loadSavedStats reads it back at launch.
	 */
	private void saveReelChoice() {
		try {
			saveRecord("PrivaDex", "CurrentReel", Integer.toString(currentReel));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In practice mode the cursor is forced to 0. Entry 1 logs out when logged in and otherwise
	 * opens log-in if no token is held; entry 2 opens reel selection; entry 3 only moves the
	 * cursor.
	 */
	private void onReelsMenu() {
		reelsMenuCursor = cycleIndex(2, reelsMenuCursor, 0);
		reelsMenuCursor = (gameMode) ? reelsMenuCursor : 0;
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
			super.keyCode = GameActions.KEY_NUM1 + reelsMenuCursor;

		} else if (super.keyCode == GameActions.rightSoftKey) {
			super.keyCode = GameActions.KEY_POUND;
		}

		switch (super.keyCode) {

		case GameActions.KEY_POUND: // exit
			switchScene(2);
			break;
		case '1':
			if (loggedIn) {
				// Log-out restores the practice bank, clears the stored token and screen name,
				// switches to practice mode and persists the settings. The farewell message uses
				// the screen name before it is blanked.
				reelsMenuCursor = 0;
				serverClient.token = "";
				loggedIn = false;
				localBank = savedLocalBank;

				try {
					saveRecord("PrivaDex", "UserToken", serverClient.token);
				} catch (Exception e) {
				}
				messageReturnMode = 3;
				showMessageScreen(" \nUSER LOGGED-OUT. THANK YOU FOR PLAYING " + screenName.toUpperCase() + "!");
				screenName = "";
				try {
					saveRecord("PrivaDex", "ScreenName", screenName);
				} catch (Exception e) {
				}
				gameMode = false;
				saveSettings();
			} else {
				if (!loggedIn && serverClient.token.equals(""))
					switchScene(18);
			}
			// loginFlow true makes the log-in screen go back to, and report success through, the
			// reels menu instead of the bank menu.
			loginFlow = true;
			break;
		case '2':
			switchScene(36);
			reelsMenuCursor = 1;
			break;
		case '3':
			reelsMenuCursor = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * In practice mode the cursor is forced to 0. Balance, withdraw and deposit need both a token
	 * and compete mode; entry 1 logs in or out as in onReelsMenu.
	 */
	private void onBankMenu() {// bank menu
		bankMenuCursor = cycleIndex(4, bankMenuCursor, 0);
		bankMenuCursor = (gameMode) ? bankMenuCursor : 0;
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
			super.keyCode = GameActions.KEY_NUM1 + bankMenuCursor;

		} else if (super.keyCode == GameActions.rightSoftKey) {
			super.keyCode = GameActions.KEY_POUND;
		}

		switch (super.keyCode) {

		case GameActions.KEY_POUND: // back
			switchScene(2);
			break;
		case '1':
			if (loggedIn) {
				bankMenuCursor = 0;
				serverClient.token = "";
				loggedIn = false;
				localBank = savedLocalBank;
				try {
					saveRecord("PrivaDex", "UserToken", serverClient.token);
				} catch (Exception e) {
				}
				showMessageScreen(" \nUSER LOGGED-OUT. THANK YOU FOR PLAYING " + screenName.toUpperCase() + "!");
				screenName = "";
				try {
					saveRecord("PrivaDex", "ScreenName", screenName);
				} catch (Exception e) {
				}
				gameMode = false;
				saveSettings();
			} else {
				if (!loggedIn && serverClient.token.equals("")) {
					switchScene(18); // log-in
				}
			}
			loginFlow = false;
			break;
		case '2': // check balance
			// A successful balance check stores and persists the amount and shows it on scene 22.
			// Either way refreshAdsAndBank then runs inside the same busy period.
			if (!serverClient.token.equals("") && gameMode) {
				serverBusy = true;
				screen.forceRepaint();
				serverClient.requestBalance();
				serverClient.parseResponse();
				if (serverClient.status == 0) {
					onlineBank = Integer.parseInt(serverClient.response[0]);
					// store latest balance to phone memory
					try {
						saveRecord("PrivaDex", "OnlineBank", serverClient.response[0]);
					} catch (Exception e) {
					}
					switchScene(22);
				} else {
					showMessageScreen(null);
				}
				refreshAdsAndBank();
				serverBusy = false;
				bankMenuCursor = 1;
			}
			break;
		case '3':// withdraw
			// Withdraw and deposit start with an empty amount buffer on their digit-entry screens.
			lastKeyIndex = 0;
			if (!serverClient.token.equals("") && gameMode) {
				switchScene(20);
				inputBuffer = "";
				bankMenuCursor = 2;
			}
			break;
		case '4':// deposit
			lastKeyIndex = 0;
			if (!serverClient.token.equals("") && gameMode) {
				switchScene(21);
				inputBuffer = "";
				bankMenuCursor = 3;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches replacement ads once their view counts reach adViewThreshold, reports the jackpot
	 * contribution in compete mode, then sends the session statistics and zeroes them. Every call
	 * here blocks.
	 */
	private void refreshAdsAndBank() {
		// fetch a new bank ad once it has been viewed often enough
		if (bankViews >= adViewThreshold) {
			// With no cached ad, -1 is sent as the view count. A successful fetch saves the image
			// to AdsRecord and resets the count to 0.
			if (bankAd == null)
				bankViews = -1;
			serverClient.requestAd(bankAdSlot, bankAdRange, bankViews);

			serverClient.parseResponse();
			if (serverClient.status == 0) {
				bankAdId = serverClient.response[0];
				try {
					bankAd = serverClient.downloadImage(bankAdId);
					saveAdImage("AdsRecord", "BankAd", bankAd);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bankViews = 0;
			}
		}
		// same for the in-game ad
		if (inGameViews >= adViewThreshold) {
			if (inGameAd == null)
				inGameViews = -1;
			serverClient.requestAd(inGameAdSlot, inGameAdRange, inGameViews);
			serverClient.parseResponse();
			if (serverClient.status == 0) {
				inGameAdId = serverClient.response[0];
				try {
					inGameAd = serverClient.downloadImage(inGameAdId);
					saveAdImage("AdsRecord", "InGameAd", inGameAd);
				} catch (IOException e) {
					e.printStackTrace();
				}
				inGameViews = 0;
			}
		}

		// Reports progContribution without the win flag. Status 0 zeroes it and parses the jackpot
		// from the third character of jackpotResponse on.
		if (gameMode) {
			// fetch jackpot money for the progressive
			serverClient.updateJackpot(progContribution, false);
			serverClient.parseResponse();
			if (serverClient.status == 0) { // reset value of progContribution
				progContribution = 0;
				progJackpot = Integer.parseInt(serverClient.jackpotResponse.substring(2));
			}
		}
		// The statistics are zeroed after sending whatever the send returns, and resetSessionStats
		// persists the zeros.
		serverClient.sendStats(statsRecord());
		resetSessionStats();
	}

	/**
	 * Builds a new Random for each call, seeded with the clock plus seedOffset, and reduces one
	 * absolute draw modulo bound. Two calls in the same millisecond with the same offset return
	 * the same value.
	 */
	private static int randomInt(long seedOffset, int bound) {
		Random random = new Random(System.currentTimeMillis() + seedOffset);
		return Math.abs(random.nextInt()) % bound;
	}

	/**
	 * Persists all counters under their keys in one call and prints them. Save errors are only
	 * printed.
	 */
	private void logStats() {
		try {
			saveRecords("PrivaDex", new String[] { "GameTurns", "NoOfTimesAppRun", "NoOfHands", "MoneyWon", "BetWagered", "BankViews", "InGameViews", "ProgJackpot" }, new String[] {
					"" + gameTurns, "" + appRunCount,
					"" + handCount, "" + moneyWon,
					"" + betWagered, "" + bankViews,
					"" + inGameViews, "" + progJackpot });
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("APP RUN: " + appRunCount + " NO OF HANDS: " + handCount + " MONEY WON: " + moneyWon);
		System.out.println("BETS WAGERED: " + betWagered + " BANK VIEWS: " + bankViews + " IN-GAME VIEWS: " + inGameViews);
		System.out.println("PROG CONTRIB: " + progContribution);
	}

	/**
	 * Example: appRunCount 16, handCount 3, betWagered 9 and moneyWon 40 give "16|3|9|40".
	 */
	private String statsRecord() {
		return "" + appRunCount + "|" + handCount + "|" + betWagered + "|" + moneyWon;
	}

	/**
	 * appRunCount is zeroed too, so the run count in the next report starts from the launches
	 * after this send.
	 */
	private void resetSessionStats() {
		betWagered = 0;
		moneyWon = 0;
		handCount = 0;
		appRunCount = 0;
		logStats(); // save stats to phone
	}

	/**
	 * Each key falls back to the current field value when nothing is stored. A non-numeric stored
	 * value stops loading at that key, and later keys keep their defaults.
	 */
	private void loadSavedStats() {
		try {
			appRunCount = savedInt("NoOfTimesAppRun", appRunCount);
			handCount = savedInt("NoOfHands", handCount);
			moneyWon = savedInt("MoneyWon", moneyWon);
			betWagered = savedInt("BetWagered", betWagered);
			bankViews = savedInt("BankViews", bankViews);
			inGameViews = savedInt("InGameViews", inGameViews);
			progJackpot = savedInt("ProgJackpot", progJackpot);
			onlineBank = savedInt("OnlineBank", onlineBank);
			currentReel = savedInt("CurrentReel", currentReel);
			progContribution = savedInt("ProgContrib", progContribution);
		} catch (NumberFormatException e) {
		}
		System.out.println("PROG CONTRIBUTION = " + progContribution);
	}

	/**
	 * Example: with no saved OnlineBank, savedInt("OnlineBank", 2000) returns 2000.
	 */
	private int savedInt(String key, int value) { // the saved value of key, or value when none is saved
		String saved = getRecordValue("PrivaDex", key);
		return saved.equals("") ? value : Integer.parseInt(saved);
	}

	/**
	 * Edits whichever field is active through the shared inputBuffer, with up to 20 letters. Back
	 * returns to the reels menu or the bank menu, depending on loginFlow. Select with both fields
	 * filled sends the log-in.
	 */
	private void onLoginSubmit() {
		inputBuffer = enteringName ? userNameEntry : passwordEntry;
		handleKeypad(20, 0, (loginFlow) ? 35 : 19);
		if (enteringName)
			userNameEntry = inputBuffer;
		else
			passwordEntry = inputBuffer;

		if ((super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) && !(userNameEntry.equals("") || passwordEntry.equals(""))) {
			serverBusy = true;
			screen.forceRepaint();
			serverClient.login(userNameEntry, passwordEntry);
			serverClient.parseResponse();
			serverBusy = false;
			if (serverClient.status == 0) {
				// On success response[1] is the token and response[0] the screen name; both are
				// persisted before the session switches to compete mode.
				serverClient.token = serverClient.response[1];
				screenName = serverClient.response[0];
				try {
					saveRecord("PrivaDex", "UserToken", serverClient.token);
					saveRecord("PrivaDex", "ScreenName", screenName);
				} catch (Exception e) {
				}
				messageReturnMode = (loginFlow) ? (byte) 3 : (byte) 0;
				loggedIn = true;
				gameMode = true;
				// The compete bank is loaded from the store, or 0 if none is saved.
				localBank = loadLocalBank();
				saveSettings();
				serverBusy = true;
				screen.forceRepaint();
				serverClient.requestBalance();
				serverClient.parseResponse();
				if (serverClient.status == 0) {
					onlineBank = Integer.parseInt(serverClient.response[0]);
					// store latest balance to phone memory
					try {
						saveRecord("PrivaDex", "OnlineBank", serverClient.response[0]);
					} catch (Exception e) {
					}
				} else {
					showMessageScreen(null);
				}
				serverBusy = false;

				// fetch jackpot money for the progressive
				serverClient.updateJackpot(progContribution, false);
				if (serverClient.jackpotResponse.substring(0, 1).equals("0")) { // reset value of progContrib
					progContribution = 0;
					progJackpot = Integer.parseInt(serverClient.jackpotResponse.substring(2));
				}
				showMessageScreen(super.strings[86] + screenName.toUpperCase() + "!");
			} else {
				// On failure the server's first field is shown in upper case on the message
				// screen.
				serverMessage = "\n" + serverClient.response[0].toUpperCase();
				returnState = 19;
				switchScene(27);
			}
		} else if (super.keyCode == GameActions.upKey || super.keyCode == GameActions.downKey) {
			// Switching fields resets the key cycling, so the first press in the other field
			// appends a new character.
			enteringName = !enteringName;
			lastKeyIndex = -1;
			charCycleIndex = 0;
		}
	}

	/**
	 * Back returns from the balance display to the bank menu.
	 */
	private void onBalanceShown() {
		if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND)
			switchScene(19);
	}

	/**
	 * The amount holds at most 6 digits and must not exceed onlineBank. A successful request goes
	 * to scene 28 with sign +1, so confirming adds the amount to the local bank.
	 */
	private void onWithdrawSubmit() {
		handleKeypad(6, 1, 19);
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			if (!inputBuffer.equals("")) {
				withdrawAmount = Integer.parseInt(inputBuffer);// inputed value
				if (withdrawAmount <= onlineBank) {
					serverBusy = true;
					screen.forceRepaint();
					serverClient.transfer('w', withdrawAmount);
					serverClient.parseResponse();

					// Status 4 queries the prior transaction with 'q' and moves to scene 31, where
					// confirming commits that transaction with the id and direction taken from the
					// query reply.
					if (serverClient.status == 4) { // a prior transaction is still pending
						serverBusy = true;
						screen.forceRepaint();
						serverClient.sendCommand('q', null);
						serverClient.parseResponse();
						serverBusy = false;
						switchScene(31);
					} else if (serverClient.status == 0) {
						transactionSign = 1;
						switchScene(28);
					} else {
						showMessageScreen(null);
					}
					serverBusy = false;

				} else {
					showMessageScreen("MONEY SHOULD \nBE LESS THAN OR \nEQUAL TO THE ONLINE BANK.");
				}
			}
		}
	}

	/**
	 * Sends 'c' with the stored transaction id. Only status 0 clears the stored id and returns
	 * true; any other status leaves it stored.
	 */
	private boolean commitPending() {
		serverBusy = true;
		screen.forceRepaint();
		serverClient.sendCommand('c', pendingTransaction);
		serverClient.parseResponse();
		serverBusy = false;
		if (serverClient.status == 0) {
			pendingTransaction = "";
			try {
				saveRecord("PrivaDex", "PendingTransaction", "");
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	/**
	 * In scene 31 the id comes from response[0] and the sign from response[2], where W means
	 * withdraw (+1) and anything else -1; otherwise the id is response[1]. The id is persisted
	 * before committing, so an uncommitted transfer is still known at the next launch.
	 */
	private void completeTransaction(int modifier) {
		if (currentScene == 31) { // resuming a prior transaction
			pendingTransaction = serverClient.response[0];
			modifier = (serverClient.response[2].equals("W")) ? 1 : -1;
		} else
			pendingTransaction = serverClient.response[1];

		// remember the transaction until it is committed
		try {
			saveRecord("PrivaDex", "PendingTransaction", pendingTransaction);
		} catch (Exception e) {
		}

		String dispMessage = null;

		// Commit to the server.
		if (commitPending()) {
			// The amount comes from the commit reply. Example: a withdraw reply with response[1]
			// "50" and sign +1 adds 50; a deposit subtracts it.
			localBank += modifier * Integer.parseInt(serverClient.response[1]);
			saveBankState();
			dispMessage = " \n" + super.strings[85];
			messageReturnMode = 0;
			gameMode = true;
			saveSettings();
		}
		// dispMessage stays null when the commit fails, so the server's first response field is
		// shown instead. The refresh runs either way.
		showMessageScreen(dispMessage);
		refreshAdsAndBank();
	}

	/**
	 * Confirm behaves as in onTransactionConfirm, but declining only shows the cancelled message
	 * and sends nothing to the server.
	 */
	private void onPendingCancel() {
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			completeTransaction(transactionSign);
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			messageReturnMode = 0;
			showMessageScreen(" \n" + super.strings[93]);
		}
	}

	/**
	 * Declining sends 'x' and reports the cancellation, with back leading to the bank menu.
	 */
	private void onTransactionConfirm() {
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			completeTransaction(transactionSign);
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			serverBusy = true;
			screen.forceRepaint();
			serverClient.sendCommand('x', null);
			serverClient.parseResponse();
			serverBusy = false;
			messageReturnMode = 0;
			showMessageScreen(" \n" + super.strings[93]);
		}
	}

	/**
	 * Deposits accept up to 7 digits and must not exceed localBank; success goes to scene 28 with
	 * sign -1.
	 */
	private void onDepositSubmit() {
		handleKeypad(7, 1, 19);
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			if (!inputBuffer.equals("")) {
				depositAmount = Integer.parseInt(inputBuffer);// inputed value
				if (depositAmount <= localBank) {
					serverBusy = true;
					screen.forceRepaint();
					serverClient.transfer('d', depositAmount);
					serverClient.parseResponse();

					if (serverClient.status == 4) { // a prior transaction is still pending
						serverBusy = true;
						screen.forceRepaint();
						serverClient.sendCommand('q', null);
						serverClient.parseResponse();
						serverBusy = false;
						switchScene(31);
					} else if (serverClient.status == 0) {
						transactionSign = -1;
						switchScene(28);
					} else {
						showMessageScreen(null);
					}
					serverBusy = false;

				} else {
					showMessageScreen("\nMONEY SHOULD \nBE LESS THAN OR \nEQUAL TO THE \nLOCAL BANK.");
				}
			}
		}
	}

	/**
	 * With redirectFlag 0 the entries switch scenes and back leaves to the main menu. With any
	 * other flag the entries only set playState, and back does nothing.
	 */
	private void onHelpSelect(int redirectFlag) {

		helpCursor = cycleIndex(2, helpCursor, 0);
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR) {
			super.keyCode = GameActions.KEY_NUM1 + helpCursor;
		} else if (super.keyCode == GameActions.rightSoftKey) {
			super.keyCode = GameActions.KEY_POUND;
		}
		switch (super.keyCode) {
		case GameActions.KEY_POUND:
			// back button functionality.
			if (redirectFlag == 0) {
				switchScene(2);
			}
			break;
		case '1':
			if (redirectFlag == 0) {
				switchScene(24);
			} else {
				playState = 24;
			}
			helpCursor = 0;
			break;
		case '2':
			if (redirectFlag == 0) {
				switchScene(25);
			} else {
				playState = 25;
			}
			helpCursor = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * The options offered grow with the session: 1 (sounds) when logged out, 2 (adds game mode)
	 * when logged in to practice, 3 (adds auto-update) in compete mode. Left and right act as
	 * select, toggling the highlighted option.
	 */
	private void onSettingsSelect() {
		int max = 3;
		if (loggedIn && !gameMode)
			max = 2;
		else if (!loggedIn)
			max = 1;
		optionsCursor = cycleIndex(max, optionsCursor, 0);
		if (super.keyCode == GameActions.leftSoftKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.fireKey || super.keyCode == GameActions.leftKey || super.keyCode == GameActions.rightKey) {
			super.keyCode = GameActions.KEY_NUM1 + optionsCursor;
		} else if (super.keyCode == GameActions.rightSoftKey) {
			super.keyCode = GameActions.KEY_POUND;
		}
		switch (super.keyCode) {

		case GameActions.KEY_POUND: // back
			// Leaving reloads the bank for the chosen mode; practice mode also turns auto-update
			// off. Everything is then persisted.
			if (currentScene == 3) // options
			{
				switchScene(2);
				if (gameMode)
					localBank = loadLocalBank();
				else {
					localBank = savedLocalBank;
					autoUpdate = false;
				}
				saveSettings();
			}
			break; // go back to main menu.
			// enable sounds
		case '1':
			soundsOn = !soundsOn;
			if (!soundsOn)
				stopMidi();
			optionsCursor = 0;
			break;
		case '2':
			if (loggedIn) {
				// gameMode and progressive always flip together.
				gameMode = !gameMode;
				progressive = !progressive;
				optionsCursor = 1;
			}
			break;
		case '3':
			if (gameMode) {
				autoUpdate = !autoUpdate;
				optionsCursor = 2;
			}
			break;
		}
	}

	/**
	 * Booleans are stored as the text "true" or "false"; loadSettings compares against those exact
	 * strings.
	 */
	private void saveSettings() {
		try {
			saveRecord("PrivaDex", "Sounds", new Boolean(soundsOn).toString());
			saveRecord("PrivaDex", "GameMode", new Boolean(gameMode).toString());
			saveRecord("PrivaDex", "AutoUpdate", new Boolean(autoUpdate).toString());
			saveRecord("PrivaDex", "Progressive", new Boolean(progressive).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * soundsOn defaults to true unless the stored value ends in false. The other flags are true
	 * only when they read exactly true. A stored non-empty token marks the user as logged in.
	 */
	private void loadSettings() {
		String data = getRecordValue("PrivaDex", "Sounds");
		soundsOn = (data.equals("true")) ? true : (data.endsWith("false")) ? false : true;
		data = getRecordValue("PrivaDex", "GameMode");
		gameMode = data.equals("true");
		data = getRecordValue("PrivaDex", "Progressive");
		progressive = data.equals("true");
		data = getRecordValue("PrivaDex", "AutoUpdate");
		autoUpdate = data.equals("true");
		pendingTransaction = getRecordValue("PrivaDex", "PendingTransaction");
		serverClient.token = getRecordValue("PrivaDex", "UserToken");
		if (!serverClient.token.equals(""))
			loggedIn = true;
		screenName = getRecordValue("PrivaDex", "ScreenName");
	}

	/**
	 * In compete mode it loads the stored bank. With no token it falls back to the practice bank
	 * and tries an automatic log-in; success switches to compete mode and shows a welcome that
	 * returns to the bank menu. Failure, or an existing token, opens the bank menu directly.
	 */
	private void openBankMenu() {
		bankMenuCursor = 0;
		if (gameMode)
			localBank = loadLocalBank();
		if (serverClient.token.equals("")) {
			loggedIn = false;
			localBank = savedLocalBank;
		}
		// Try to log-in again
		if (serverClient.token.equals("")) {
			serverBusy = true;
			screen.forceRepaint();
			serverClient.autoLogin();
			serverClient.parseResponse();
			serverBusy = false;
			if (serverClient.status == 0) {
				serverClient.token = serverClient.response[1];
				screenName = serverClient.response[0];
				try {
					saveRecord("PrivaDex", "UserToken", serverClient.token);
					saveRecord("PrivaDex", "ScreenName", screenName);
				} catch (Exception e) {
				}

				messageReturnMode = 0;
				loggedIn = true;
				gameMode = true;
				localBank = loadLocalBank();
				saveSettings();
				showMessageScreen(super.strings[86] + screenName.toUpperCase() + "!");
				returnState = 19;
				switchScene(27);
			} else {
				switchScene(19); // bank menu
			}
		} else {
			switchScene(19); // bank menu
		}
	}

	/**
	 * Each reel's seed offset depends on the position just drawn for the previous reel; with 25
	 * positions, reel two uses stripPosOne * 6 + 25. The stake is subtracted here, before any
	 * result is known.
	 */
	public final void startSpin() { // starts a new spin
		spinStarted = true;
		stripPosOne = randomInt(stripPosThree * 3, reelStripLength);
		stripPosTwo = randomInt(stripPosOne * 6 + reelStripLength, reelStripLength);
		stripPosThree = randomInt(stripPosTwo * 9 + reelStripLength * 2, reelStripLength);
		reelDelay = 0;
		reelOneReady = false;
		reelTwoReady = false;
		reelThreeReady = false;
		localBank -= betUnits(betLevel);
	}

	/**
	 * Adds stake times payout and shows the result. Example: betLevel 1 ($2) with winLineType 7
	 * pays 25, adding $50 and showing "YOU WIN $50."; code 15 adds nothing and shows the try-again
	 * message with portrait 2.
	 */
	private void commitBet() {
		int payout = payoutFor(winLineType);

		localBank += betUnits(betLevel) * payout;
		messageDuration = 0; // the result replaces the bet message, however short the spin was
		if (winLineType != 15) {
			showTimedMessage("YOU WIN $" + Integer.toString(betUnits(betLevel) * payout) + ".", 2000, 1);
		} else {
			showTimedMessage("SORRY, TRY AGAIN!", 2000, 2);
		}
		// Statistics, the jackpot contribution and the persisted bank change only in compete mode;
		// the contribution equals the stake.
		if (gameMode) {
			handCount++;
			moneyWon += betUnits(betLevel) * payout;
			betWagered += betUnits(betLevel);
			progContribution += progContribFor(betLevel);
			saveBankState();
		}
		if (autoUpdate) {
			autoUpdateCounter++;
		}
	}

	/**
	 * Same expiry rule as showMessages. Example: a 3000 ms message shown at time t blocks this
	 * call until t + 3000 unless a caller zeroes messageDuration first.
	 */
	private void showTimedMessage(String text, long duration, int portrait) {
		if (System.currentTimeMillis() - lastMessageTime < messageDuration) {// message is still not expired, so don't change
			return;
		}
		showMessages(new String[] { text }, duration, new int[] { portrait });
		lastMessageTime = System.currentTimeMillis();
	}

	/**
	 * Refuses to replace a message that has not expired. A new message sets both arrays, its
	 * duration and the start time.
	 */
	private void showMessages(String[] messages, long duration, int[] portraits) {
		if (System.currentTimeMillis() - lastMessageTime < messageDuration) {// message is still not expired, so don't change
			return;
		}
		messageLines = messages;
		portraitFrames = portraits;
		messageDuration = duration;
		lastMessageTime = System.currentTimeMillis();
	}

	/**
	 * Returns the stake multiplier for a win-line code. Example: code 10 pays 20 times, so a $3
	 * stake returns $60; codes outside 0 to 15, such as -1, pay 0.
	 */
	public static int payoutFor(int handOutcome) {
		switch (handOutcome) {
		case 0:
			return 400;
		case 1:
			return 250;
		case 2:
			return 200;
		case 3:
			return 150;
		case 4:
			return 80;
		case 5:
			return 50;
		case 6:
			return 40;
		case 7:
			return 25;
		case 8:
			return 10;
		case 9:
		case 12:
		case 13:
			return 2;
		case 10:
			return 20;
		case 11:
			return 5;
		case 14:
			return 1;
		case 15:
			return 0;// no winnings.
		}
		return 0;
	}

	/**
	 * Classifies by kind first, then by colour. Three kind-4 symbols give 1, 2 or 3 for one
	 * colour, 0 for colours 0, 1, 2 in reel order, otherwise 4; kind 5 gives 6, 7, 8, 5 or 9 the
	 * same way. Mixed kinds give 11 to 13 for one colour, 10 for colours 0, 1, 2, 14 for three
	 * symbol 9s, otherwise 15. Example: symbols 3, 4, 5 give code 0; symbols 3, 7, 8 give code 10.
	 */
	public final void evaluateWinLine() { // evaluates the symbols under the win line
		markReelSymbol(reelStripOne, stripPosOne, 1);
		markReelSymbol(reelStripTwo, stripPosTwo, 2);
		markReelSymbol(reelStripThree, stripPosThree, 3);

		winLineType = kindOne == 4 && kindTwo == 4 && kindThree == 4 ? ((colorOne == 0 && colorTwo == 0 && colorThree == 0) ? 1
				: ((colorOne == 1 && colorTwo == 1 && colorThree == 1) ? 2
						: ((colorOne == 2 && colorTwo == 2 && colorThree == 2) ? 3
								: ((colorOne == 0 && colorTwo == 1 && colorThree == 2) ? 0 : 4))))
				: ((kindOne == 5 && kindTwo == 5 && kindThree == 5) ? ((colorOne == 0 && colorTwo == 0 && colorThree == 0) ? 6
						: ((colorOne == 1 && colorTwo == 1 && colorThree == 1) ? 7
								: ((colorOne == 2 && colorTwo == 2 && colorThree == 2) ? 8
										: ((colorOne == 0 && colorTwo == 1 && colorThree == 2) ? 5 : 9))))
						: ((colorOne == 0 && colorTwo == 0 && colorThree == 0) ? 11
								: ((colorOne == 1 && colorTwo == 1 && colorThree == 1) ? 12
										: ((colorOne == 2 && colorTwo == 2 && colorThree == 2) ? 13
												: ((colorOne == 0 && colorTwo == 1 && colorThree == 2) ? 10
														: ((kindOne == 6 && kindTwo == 6 && kindThree == 6) ? 14 : 15))))));
	}

	/**
	 * Every strip value is between 3 and 9, so each call sets both the colour and the kind for its
	 * reel.
	 */
	private void markReelSymbol(int[] reel, int position, int reelIndex) {
		if (reel[position] == 3) {
			if (reelIndex == 1) {
				colorOne = 0;
				kindOne = 4;
			}
			if (reelIndex == 2) {
				colorTwo = 0;
				kindTwo = 4;
			}
			if (reelIndex == 3) {
				colorThree = 0;
				kindThree = 4;
			}
		} else if (reel[position] == 4) {
			if (reelIndex == 1) {
				colorOne = 1;
				kindOne = 4;
			}
			if (reelIndex == 2) {
				colorTwo = 1;
				kindTwo = 4;
			}
			if (reelIndex == 3) {
				colorThree = 1;
				kindThree = 4;
			}
		} else if (reel[position] == 5) {
			if (reelIndex == 1) {
				colorOne = 2;
				kindOne = 4;
			}
			if (reelIndex == 2) {
				colorTwo = 2;
				kindTwo = 4;
			}
			if (reelIndex == 3) {
				colorThree = 2;
				kindThree = 4;
			}
		} else if (reel[position] == 6) {
			if (reelIndex == 1) {
				colorOne = 0;
				kindOne = 5;
			}
			if (reelIndex == 2) {
				colorTwo = 0;
				kindTwo = 5;
			}
			if (reelIndex == 3) {
				colorThree = 0;
				kindThree = 5;
			}
		} else if (reel[position] == 7) {
			if (reelIndex == 1) {
				colorOne = 1;
				kindOne = 5;
			}
			if (reelIndex == 2) {
				colorTwo = 1;
				kindTwo = 5;
			}
			if (reelIndex == 3) {
				colorThree = 1;
				kindThree = 5;
			}
		} else if (reel[position] == 8) {
			if (reelIndex == 1) {
				colorOne = 2;
				kindOne = 5;
			}
			if (reelIndex == 2) {
				colorTwo = 2;
				kindTwo = 5;
			}
			if (reelIndex == 3) {
				colorThree = 2;
				kindThree = 5;
			}
		} else if (reel[position] == 9) {
			if (reelIndex == 1) {
				colorOne = 6;
				kindOne = 6;
			}
			if (reelIndex == 2) {
				colorTwo = 6;
				kindTwo = 6;
			}
			if (reelIndex == 3) {
				colorThree = 6;
				kindThree = 6;
			}
		}
	}

	/**
	 * Level 0 to 3 gives $1 to $4; any other level gives 0.
	 */
	private static int betUnits(int betLevel) {
		switch (betLevel) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		}
		return 0;
	}

	private int progContribFor(int betLevel) {
		return betUnits(betLevel);
	}

	/**
	 * Compete mode starts from the stored bank; practice mode starts at 40 and also records that
	 * amount as savedLocalBank.
	 */
	private void initLocalBank() {
		localBank = gameMode ? loadLocalBank() : (savedLocalBank = 40);
	}

	/**
	 * Each record holds the ad id, width, height, byte count and bytes, with the bytes taken from
	 * serverClient.imageData rather than from the Image. The record found for this id is
	 * overwritten and otherwise a new one is added, so each id keeps one record. Errors are
	 * ignored and the store is closed.
	 */
	private void saveAdImage(String storeName, String adId, Image ad) {
		RecordStore recordStore = null;
		if (adId == null)
			return;

		int height = ad.getHeight();
		int width = ad.getWidth();

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(adId);
			dos.writeInt(width);
			dos.writeInt(height);

			dos.writeInt(serverClient.imageLength);
			for (int i = 0; i < serverClient.imageLength; i++) {
				dos.writeByte(serverClient.imageData[i]);
			}

			dos.flush(); // force data to be written to the store.
			dos.close();

			byte[] data = baos.toByteArray();
			int recordId = findRecord(recordStore, adId); // the ad's own record is replaced
			if (recordId == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(recordId, data, 0, data.length);
		} catch (Exception error) {
		} finally {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception error2) {
			}
		}
	}

	/**
	 * The pound key adds one stake below the 1,000,000 cap; star sets the bank to the cap; 0
	 * empties it. Keys 1 to 5 force win-line positions. Traced through the strips: key 1 gives
	 * symbols 3, 4, 5 (code 0, pays 400), key 2 gives 3, 3, 3 (code 1), key 3 gives 4, 4, 4 (code
	 * 2), key 4 gives 5, 5, 5 (code 3), and key 5 gives 3, 4, 4 (code 4).
	 */
	private void handleTestKeys() {
		keyCode = (keyCode == GameActions.rightSoftKey) ? GameActions.KEY_POUND : (keyCode == GameActions.fireKey) ? 1 : keyCode;
		switch (keyCode) {
		case GameActions.KEY_POUND:
			if (localBank < 1000000)
				localBank += betUnits(betLevel);
			if (gameMode)
				saveBankState();
			savedLocalBank = localBank;
			needsRedraw = true;
			playState = 0;
			return;
		case '*':
			localBank = 1000000;
			if (gameMode)
				saveBankState();
			else
				savedLocalBank = localBank;
			needsRedraw = true;
			playState = 0;
			return;
		case '0':
			localBank = 0;
			if (gameMode)
				saveBankState();
			else
				savedLocalBank = localBank;
			needsRedraw = true;
			playState = 0;
			return;
		case '1':
			stripPosOne = 12;
			stripPosTwo = 3;
			stripPosThree = 0;
			break;
		case '2':
			stripPosOne = 12;
			stripPosTwo = 7;
			stripPosThree = 5;
			break;
		case '3':
			stripPosOne = 2;
			stripPosTwo = 3;
			stripPosThree = 3;
			break;
		case '4':
			stripPosOne = 14;
			stripPosTwo = 2;
			stripPosThree = 0;
			break;
		case '5':
			stripPosOne = 12;
			stripPosTwo = 3;
			stripPosThree = 3;
			break;
		default:
			return;
		}
		// show the chosen result on the reels
		reelDelay = 0;
		needsRedraw = true;
		evaluateWinLine();
		// The forced result is paid by processSpin once the reels count as stopped again.
		betPending = true;
		playState = 0;
	}

	/**
	 * Mode 0 cycles letters on repeated presses; mode 1 appends digits while the length is below
	 * maxLength. A leading 0 is dropped on each call. Example in mode 0: from an empty buffer, 2
	 * gives A, 2 again replaces it with B, and 3 then appends D. At full length any digit key
	 * overwrites the last character.
	 */
	private void handleKeypad(int maxLength, int mode, int backScene) {
		if (inputBuffer.startsWith("0")) {
			inputBuffer = inputBuffer.substring(1);
		}
		// mode 0 cycles through letters, mode 1 takes digits only
		if (mode == 0) {
			keypadChars = new String[] { "0", "1", "ABCabc2", "DEFdef3", "GHIghi4", "JKLjkl5", "MNOmno6", "PQRSpqrs7", "TUVtuv8", "WXYZwxyz9" };
		} else {
			keypadChars = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		}
		int[] keys = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 };
		if (inputBuffer.length() <= maxLength) {
			for (int i = 0; i < keys.length; i++) {
				if (mode == 1) {
					if (super.keyCode == keys[i]) {
						// Key codes 48 to 57 are the characters 0 to 9.
						inputBuffer = inputBuffer.length() < maxLength ? inputBuffer + keypadChars[i].charAt(0) : inputBuffer;
					}
				} else if (mode == 0 && super.keyCode == keys[i]) {
					if (!enteringName) {
						lastInputTime = System.currentTimeMillis();
					}
					if (inputBuffer.length() == 0 || inputBuffer.length() == maxLength) {
						lastKeyIndex = i;
					}
					if (lastKeyIndex == i) {
						// same key again: replace the last character with the next one
						if (inputBuffer.length() > 0) {
							inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
						}
						charCycleIndex %= keypadChars[i].length();
						inputBuffer = inputBuffer + keypadChars[i].charAt(charCycleIndex);
						charCycleIndex = (charCycleIndex + 1) % keypadChars[i].length();
					} else {
						charCycleIndex = 0;
						if (lastKeyIndex != i && inputBuffer.length() != maxLength) {
							inputBuffer = inputBuffer.length() < maxLength
									? inputBuffer + keypadChars[i].charAt(0 % keypadChars[i].length()) : inputBuffer;
							if (i > 1) {
								charCycleIndex++;
							}
						}
					}
					lastKeyIndex = i;
				}
			}
		}
		// Back clears the buffer and resets cycling before leaving to backScene. Left erases one
		// character. Right repeats the first character of the last key's group while there is
		// room.
		if (super.keyCode == GameActions.KEY_POUND || super.keyCode == GameActions.rightSoftKey) {
			if (!enteringName) {
				lastInputTime = System.currentTimeMillis();
			}
			inputBuffer = "";
			lastKeyIndex = -1;
			charCycleIndex = 0;
			switchScene(backScene);
		} else if (super.keyCode == GameActions.leftKey) {
			if (inputBuffer.length() > 0) {
				if (!enteringName) {
					lastInputTime = System.currentTimeMillis();
				}
				inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
				charCycleIndex = 0;
			}
		} else if (super.keyCode == GameActions.rightKey && lastKeyIndex != -1 && inputBuffer.length() < maxLength && inputBuffer.length() > 0) {
			if (!enteringName) {
				lastInputTime = System.currentTimeMillis();
			}
			inputBuffer = inputBuffer + keypadChars[lastKeyIndex].charAt(0);
			charCycleIndex = 1;
		}
	}

	/**
	 * An empty stored value gives 0.
	 */
	private int loadLocalBank() {
		String value = getRecordValue("PrivaDex", "LocalBank");
		if (value.equals("")) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	/**
	 * Stores the bank and the jackpot contribution together, so both are read back consistently at
	 * launch.
	 */
	private void saveBankState() {
		try {
			saveRecord("PrivaDex", "LocalBank", Integer.toString(localBank));
			saveRecord("PrivaDex", "ProgContrib", Integer.toString(progContribution));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Select moves forward, or leaves to exitScene when lastPage is set; back moves one page back,
	 * or leaves from page 0. Leaving resets lastPage and the page index.
	 */
	private void turnPage(int exitScene) { // pages forward and back, leaves at the ends
		if (super.keyCode == GameActions.fireKey || super.keyCode == GameActions.KEY_STAR || super.keyCode == GameActions.leftSoftKey) {
			if (super.lastPage) {
				switchScene(exitScene);
				super.lastPage = false;
				pageIndex = 0;
			} else {
				pageIndex = pageIndex + 1;
			}
		} else if (super.keyCode == GameActions.rightSoftKey || super.keyCode == GameActions.KEY_POUND) {
			if (pageIndex == 0) {
				switchScene(exitScene);
				super.lastPage = false;
				pageIndex = 0;
			} else {
				pageIndex = pageIndex - 1;
			}
		}
	}

	/**
	 * Scans every record and decodes the image of each record whose id matches, so the last match
	 * wins. Width and height are skipped. Any error returns whatever was decoded so far, possibly
	 * null.
	 */
	private static Image loadAdImage(String storeName, String adId) {
		RecordStore recordStore = null;
		Image ad = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
			int count = enumeration.numRecords();

			byte data[] = null;
			DataInputStream dataInputStream;

			for (int i = 0; i < count; i++) {
				data = recordStore.getRecord(enumeration.nextRecordId());
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				dataInputStream = new DataInputStream(bais);

				// read the ad id first
				String id = dataInputStream.readUTF();
				if (id.equals(adId)) {
					dataInputStream.readInt(); // width
					dataInputStream.readInt(); // height
					int dataSize = dataInputStream.readInt();
					data = new byte[dataSize];
					for (int j = 0; j < dataSize; j++) {
						data[j] = dataInputStream.readByte();
					}
					ad = Image.createImage(data, 0, data.length);
					dataInputStream.close();
					bais.close();
				}
			}
		} catch (InvalidRecordIDException error) {
		} catch (Exception error) {
		} finally {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception error2) {
			}
		}
		return ad;
	}
}
