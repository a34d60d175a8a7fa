package unnamed;

import com.anino.framework.GameModel;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's full-screen canvas: hands raw key codes to the game, paints through paintState and
 * lays out text drawn with the bitmap font.
 */
public abstract class GameActions extends Canvas {

	public static final int upKey = UP;
	public static final int downKey = DOWN;
	public static final int leftKey = LEFT;
	public static final int rightKey = RIGHT;
	public static final int fireKey = FIRE;
	/**
	 * Raw key codes of the soft keys; the test phone sends the same -6 and -7.
	 */
	public static final int leftSoftKey = -6;
	public static final int rightSoftKey = -7;

	public GameModel game;

	public GameActions(GameModel g) {
		// Set before the canvas is shown, so it gets the whole display with no title or command
		// area.
		setFullScreenMode(true);
		game = g;
	}

	protected void keyPressed(int keyCode) {
		// Only queued: the key is handled on the game thread at its next frame.
		game.keyPressed(keyCode);
	}

	protected void paint(Graphics g) {
		paintState(g);
	}

	public abstract void paintState(Graphics g);

	public abstract void drawText(Graphics g, Image[] font, String text, int x, int y, int spacing, int anchor);

	/** Repaints now, so that a message shows before a blocking call. */
	public void forceRepaint() {
		repaint();
		serviceRepaints();
	}

	/**
	 * Breaks text at '\n' and between words so that no line is wider than width, then draws the
	 * lines from firstLine on, one every fontHeight + lineGap pixels from y, while they fit in
	 * height. HCENTER (anchor bit 1) centres each line between x and x + width.
	 */
	public void drawWrappedText(Graphics g, Image[] font, String text, int firstLine, int x, int y, int width,
			int height, int spacing, int lineGap, int anchor) {
		// Each glyph takes a sixteenth of the strip's width, giving fixed-width text. A 128-pixel
		// strip with spacing 1 gives 9 pixels per character.
		int advance = font[0].getWidth() / 16 + spacing;
		int fontHeight = font[0].getHeight();
		Vector lines = new Vector();
		int start = 0;
		// "<=" makes a trailing '\n' give one more, empty, line. Empty text gives a single empty
		// line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			String line = "";
			int wordStart = start;
			while (wordStart < end) {
				int wordEnd = text.indexOf(' ', wordStart);
				// A space past this line's end belongs to a later line.
				if (wordEnd < 0 || wordEnd > end)
					wordEnd = end;
				String word = text.substring(wordStart, wordEnd);
				wordStart = wordEnd + 1;
				// Runs of spaces give empty words, which are dropped, so several spaces print as
				// one.
				if (word.length() == 0)
					continue;
				// A word wider than width still goes alone on its own line and is never split.
				// With advance 9 and width 100, 11 characters fit (99 pixels).
				if (line.length() > 0 && (line.length() + 1 + word.length()) * advance > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line.length() > 0 ? line + " " + word : word;
				}
			}
			lines.addElement(line);
			start = end + 1;
		}
		if ((anchor & Graphics.HCENTER) != 0)
			x += width >> 1;
		// A line is drawn only if its bottom fits in height. With fontHeight 10, lineGap 2 and
		// height 40, lines start at 0, 12 and 24; a fourth would end at 46.
		for (int i = firstLine; i < lines.size() && (i - firstLine) * (fontHeight + lineGap) + fontHeight <= height; i++) {
			drawText(g, font, (String) lines.elementAt(i), x, y + (i - firstLine) * (fontHeight + lineGap), spacing, anchor);
		}
	}

	/**
	 * Draws page game.pageIndex of text, whose pages are separated by '\r', as drawWrappedText
	 * does, and sets game.lastPage to whether it is the last page. A null font means game.images.
	 */
	public void drawParagraph(Graphics g, Image[] font, String text, int x, int y, int width, int height,
			int spacing, int lineGap, int anchor) {
		int start = 0;
		for (int i = 0; i < game.pageIndex; i++) {
			// Page n starts after the n-th '\r'. Past the last page, indexOf gives -1, start falls
			// back to 0 and the count restarts from the first page.
			start = text.indexOf('\r', start) + 1;
		}
		int end = text.indexOf('\r', start);
		// Set during paint, so lastPage is current only after the page has been painted once.
		game.lastPage = end < 0;
		String page = text.substring(start, end < 0 ? text.length() : end);
		drawWrappedText(g, font == null ? game.images : font, page, 0, x, y, width, height, spacing, lineGap, anchor);
	}

	/**
	 * Position follows anchor as given. A null image draws nothing, so an image not yet loaded can
	 * be passed.
	 */
	public void drawImageCentered(Graphics g, Image image, int x, int y, int anchor) {
		if (image != null)
			g.drawImage(image, x, y, anchor);
	}
}
