package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import com.anino.framework.GameModel;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

import privadex.PrivaDex;

/** Runs the real MIDlet in-process in MicroEmulator's headless phone; keys go through the canvas. */
public class Phone {
	/**
	 * Raw key codes of MicroEmulator's default device. STAR and HASH are their characters' codes;
	 * LSK and RSK match the game's soft-key codes.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7, STAR = '*', HASH = '#';

	/**
	 * One emulator per JVM. Later starts reuse it, together with its in-memory record stores.
	 */
	private static Common emulator;

	public final PrivaDex midlet;

	public final PrivaDexGame game;

	private Phone() {
		// The MIDlet that initMIDlet has just started.
		midlet = (PrivaDex) MIDletBridge.getCurrentMIDlet();
		game = midlet.controller;
	}

	/** Starts the MIDlet as the phone does, keeping the record store of earlier starts. */
	public static Phone start() throws Exception {
		boot();
		emulator.initMIDlet(true);
		return new Phone();
	}

	private static void boot() throws Exception {
		if (emulator == null) {
			Headless headless = new Headless();
			// Headless keeps its Common in a private field, read here by reflection.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common) field.get(headless);
			// The system class loader lets the tests see the MIDlet's own classes. Memory RMS lets
			// startAtMenu clear the stores. The built manifest supplies MIDlet-Version.
			emulator.initParams(new ArrayList(Arrays.asList("--appclassloader", "system", "--rms", "memory", "--propertiesjad",
					"target/classes/META-INF/MANIFEST.MF", "privadex.PrivaDex")), new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
	}

	/** Starts with an empty record store, answers ENABLE SOUNDS? and waits for the main menu. */
	public static Phone startAtMenu() throws Exception {
		boot();
		((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		Phone phone = start();
		phone.await("ENABLE SOUNDS?", () -> phone.game.currentScene == 26);
		phone.press(RSK);
		phone.await("main menu", () -> phone.game.currentScene == 2);
		return phone;
	}

	public void press(int... keys) {
		for (int key : keys) {
			// Through the canvas, as the device delivers keys; the game thread takes one per
			// frame.
			game.screen.keyPressed(key);
		}
	}

	public void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms and fails after 15 s, naming the scene and sub-state reached.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + " (scene " + game.currentScene + ", sub-state " + game.playState + ")");
			Thread.sleep(5);
		}
	}

	/** Opens main menu item index (0 PLAY .. 7 EXIT) from the main menu. */
	public void open(int index, int scene) throws InterruptedException {
		// Presses only RIGHT, wrapping at 8, so it works from any menu item.
		for (int i = game.mainMenuIndex; i != index; i = (i + 1) % 8) {
			press(RIGHT);
		}
		press(FIRE);
		await("scene " + scene, () -> game.currentScene == scene);
	}

	/** Waits until the reels stand still and the last result has been paid. */
	public void awaitReelsIdle() throws InterruptedException {
		// A strip position equal to its previous one means that reel has stopped.
		await("reels idle", () -> !game.leverPulling && !game.betPending && game.reelThreeReady && game.stripPosThree == game.prevPosThree
				&& game.stripPosOne == game.prevPosOne && game.stripPosTwo == game.prevPosTwo);
	}

	/** Ends the game thread, as the exit prompt does, and waits for it to end the MIDlet. */
	public void stop() throws Exception {
		game.running = false;
		awaitEnd();
	}

	public void awaitEnd() throws Exception {
		// thread is private in GameModel. Once it has ended, the MIDlet context must be gone,
		// showing notifyDestroyed ran.
		Field thread = GameModel.class.getDeclaredField("thread");
		thread.setAccessible(true);
		((Thread) thread.get(game)).join(15000);
		assertNull("MIDlet context", MIDletBridge.getMIDletContext(midlet));
	}
}
