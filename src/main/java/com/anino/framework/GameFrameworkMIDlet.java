package com.anino.framework;

import javax.microedition.midlet.MIDlet;

/**
 * Base of the game's MIDlet; the MIDlet hands itself to its GameModel.
 */
public abstract class GameFrameworkMIDlet extends MIDlet {
}
