package com.anino.framework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's model: scenes, the game thread that hands keys to tick() and repaints the canvas,
 * sounds and record store helpers.
 */
public abstract class GameModel implements Runnable {
	/**
	 * Shared by every instance: each new GameModel overwrites it with the MIDlet-Version property
	 * of its MIDlet.
	 */
	public static String version;

	public Canvas canvas;

	/**
	 * stringCount and imageCount size the arrays that initArrays makes, so set them before calling
	 * it.
	 */
	public int imageCount, frameTotal, stringCount, counter;

	public int frameDelay;// ms slept after each frame

	/**
	 * A frame lasts at least this long, the pace of the phones the game's animations were timed
	 * on; without it a frameDelay of 0 on a fast host would end a spin before it could be seen.
	 */
	private static final int MIN_FRAME_TIME = 40;

	public String[] strings;

	public Image[] sprites;

	public Image[] images;// font strips

	public String[] midiFiles;

	public boolean running;

	public int keyCode;// raw code of the key pressed since the last frame, 0 when none

	public int currentScene;

	public int playState;// sub-state of the gameplay scene

	public int pageIndex;

	public boolean lastPage;// the page shown is the last one

	private final MIDlet midlet;

	private final Vector pressedKeys = new Vector();

	private Thread thread;

	private Player player;

	public GameModel(MIDlet midlet) {
		this.midlet = midlet;
		version = midlet.getAppProperty("MIDlet-Version");
	}

	/**
	 * Replaces both arrays, dropping anything loaded into them before.
	 */
	public void initArrays() {
		strings = new String[stringCount];
		sprites = new Image[imageCount];
	}

	/**
	 * Shows the canvas on every call but starts the game thread only the first time. thread is
	 * never reset, so a call after run has ended starts no new loop.
	 */
	public void start() {
		Display.getDisplay(midlet).setCurrent(canvas);
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Called on the UI thread. Keys are queued so that none is lost when several come within one
	 * frame. The game thread takes one per frame.
	 */
	public void keyPressed(int code) {
		pressedKeys.addElement(new Integer(code));
	}

	public void run() {
		// the host paints the canvas once it shows it: that paint passes before the first frame
		while (!canvas.isShown()) {
			sleep(10);
		}
		canvas.repaint();
		canvas.serviceRepaints();
		while (running) {
			long frameStart = System.currentTimeMillis();
			// Reset every frame, so tick sees a key for exactly one frame. Extra keys wait in the
			// queue for later frames.
			keyCode = 0;
			if (!pressedKeys.isEmpty()) {
				keyCode = ((Integer) pressedKeys.elementAt(0)).intValue();
				pressedKeys.removeElementAt(0);
			}
			tick();
			onFrame();
			canvas.repaint();
			canvas.serviceRepaints();
			// Sleeps frameDelay or the rest of MIN_FRAME_TIME, whichever is longer. A 15 ms frame
			// with frameDelay 10 sleeps 25 ms; a 50 ms frame sleeps 10 ms.
			sleep(Math.max(frameDelay, MIN_FRAME_TIME - (System.currentTimeMillis() - frameStart)));
		}
		// Reached once running is false: the game thread itself ends the MIDlet.
		midlet.notifyDestroyed();
	}

	/**
	 * An interrupt only cuts this sleep short; the loop goes on.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public abstract void tick();

	public abstract void onFrame();

	public abstract void loadScene(int sceneId);

	public void switchScene(int id) {
		// Set before loadScene, so the scene being loaded already reads its own id.
		currentScene = id;
		loadScene(id);
	}

	/**
	 * Moves a cursor within 0..count-1, wrapping: orientation 1 with LEFT/RIGHT and keypad 4/6,
	 * orientation 0 with UP/DOWN.
	 */
	public int cycleIndex(int count, int index, int orientation) {
		int step = 0;
		if (orientation == 1) {
			if (keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
				step = -1;
			else if (keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
				step = 1;
		} else if (keyCode == Canvas.UP) {
			step = -1;
		} else if (keyCode == Canvas.DOWN) {
			step = 1;
		}
		// Adding count keeps the sum non-negative before %: count 8, index 0, step -1 gives 7.
		// count must be above 0 and index within 0..count-1.
		return (index + step + count) % count;
	}

	public void playMidi(int loopCount, String resource) {
		// Only one player at a time: the previous one is stopped and closed first.
		stopMidi();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopMidi() {
		if (player == null)
			return;
		try {
			player.stop();
			player.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when stop or close failed, so a broken player is never reused.
		player = null;
	}

	/** Stores the value of key, replacing the one stored before. */
	public void saveRecord(String store, String key, String value) throws RecordStoreException, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Record layout is key then value, each written with writeUTF. findRecord reads only the
		// first string.
		out.writeUTF(key);
		out.writeUTF(value);
		byte[] data = bytes.toByteArray();
		// Creates the store if it is missing. Every open is matched by the close in finally.
		RecordStore recordStore = RecordStore.openRecordStore(store, true);
		try {
			int id = findRecord(recordStore, key);
			// RMS record ids start at 1, so 0 can mean "no record".
			if (id == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(id, data, 0, data.length);
		} finally {
			recordStore.closeRecordStore();
		}
	}

	/**
	 * Keys and values are matched by index. Each pair opens and closes the store on its own, so a
	 * failure part-way leaves the earlier pairs saved.
	 */
	public void saveRecords(String store, String[] keys, String[] values) throws RecordStoreException, IOException {
		for (int i = 0; i < keys.length; i++) {
			saveRecord(store, keys[i], values[i]);
		}
	}

	/** The value stored under key, or "" when there is none. */
	public String getRecordValue(String store, String key) {
		try {
			// Opening with create set means a read also creates an empty store.
			RecordStore recordStore = RecordStore.openRecordStore(store, true);
			try {
				int id = findRecord(recordStore, key);
				if (id != 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
					in.readUTF();
					return in.readUTF();
				}
			} finally {
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
			// Any failure ends in "", the same as an absent key or a stored empty value.
			e.printStackTrace();
		}
		return "";
	}

	/** The id of the record that holds key, 0 when none does. */
	protected static int findRecord(RecordStore recordStore, String key) throws RecordStoreException, IOException {
		// Linear scan in no set order. If several records hold the same key, the first one met
		// wins.
		RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				if (new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id))).readUTF().equals(key))
					return id;
			}
		} finally {
			// Releases the enumeration even when a read throws.
			records.destroy();
		}
		return 0;
	}
}
