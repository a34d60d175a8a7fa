package privadex;

import com.anino.framework.GameFrameworkMIDlet;

import unnamed.PrivaDexGame;

public class PrivaDex
    extends GameFrameworkMIDlet {

  public PrivaDexGame controller;

  public PrivaDex() {
  }

  public void startApp() {
    // MIDP can call startApp again after a pause, so the controller is built only once and reused,
    // while start runs on every call.
    if (this.controller == null) {
      this.controller = new PrivaDexGame(this);
    }
    this.controller.start();
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

}
