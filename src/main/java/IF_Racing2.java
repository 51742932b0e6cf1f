/*
 * Runs the game as a MIDlet and controls pausing, stopping and exiting it. The first startApp
 * builds one MainCanvas, makes it current and runs it on its own thread, and later calls only
 * resume it. The static paused flag is changed under the canvas monitor; waitWhilePaused blocks
 * the game thread on that monitor until setPaused(false) calls notifyAll. The minisoyo helpers
 * translate between device key codes, internal key codes and MIDP game actions.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class IF_Racing2 extends MIDlet {
  public IF_Racing2() {
    instance = this;
  }

  public final void startApp() throws MIDletStateChangeException {
    if (gameCanvas == null) {
      gameCanvas = new MainCanvas(Display.getDisplay(this));
      Display.getDisplay(this).setCurrent(gameCanvas);
      gameThread = new Thread(gameCanvas);
      gameThread.start();
    } else {
      setPaused(false);
    }
  }

  public final void pauseApp() {
    setPaused(true);
  }

  public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // The exiting check keeps this path from running stopGame again once the game is already
    // exiting.
    if (gameCanvas != null && !gameCanvas.exiting) {
      stopGame();
    }
  }

  public static final void stopGame() {
    // exiting is set before unpausing, so a loop woken by notifyAll sees it and ends instead of
    // running another pass.
    gameCanvas.exiting = true;
    setPaused(false);
    gameCanvas.saveSettings();
  }

  public static final void exitGame() {
    if (gameCanvas != null && !gameCanvas.exiting) {
      stopGame();
      instance.notifyDestroyed();
    }
  }

  public static final void setPaused(boolean paused) {
    // Both branches hold the canvas monitor, the same one waitWhilePaused waits on, which
    // notifyAll requires.
    synchronized (gameCanvas) {
      if (!paused) {
        // Only a real change of state acts, so repeated calls with the same value do nothing.
        if (IF_Racing2.paused) {
          IF_Racing2.paused = false;
          gameCanvas.statusDirty = true;
          gameCanvas.notifyAll();
          MainCanvas.instance.setSoundEnabled(true);
        }
      } else if (!IF_Racing2.paused) {
        // Pausing during a race first delivers key -21 to the race screen, as if that key had been
        // pressed.
        if (gameCanvas.screen == RaceScreen.instance) {
          RaceScreen.instance.onKeyPressed(-21);
        }
        IF_Racing2.paused = true;
        MainCanvas.instance.setSoundEnabled(false);
      }
    }
  }

  public static final boolean waitWhilePaused() {
    // The result is whether the game was paused on entry. There is no wait loop: one notifyAll or
    // an interrupt ends the wait.
    boolean wasPaused = paused;
    synchronized (gameCanvas) {
      if (paused) {
        try {
          gameCanvas.wait();
        } catch (InterruptedException e) {
        }
      }
    }
    return wasPaused;
  }

  /**
   * Soft keys -6, -7 and -5 become -21, -22 and -20. Arrow codes -2, -3 and -4 become -6, -2 and
   * -5, and -1 stays -1. Any other key is returned unchanged.
   */
  public static int minisoyoKeyConvert(int key) {
    if (key == -6) return -21;
    if (key == -7) return -22;
    if (key == -5) return -20;
    if (key == -1) return -1;
    if (key == -2) return -6;
    if (key == -3) return -2;
    if (key == -4) return -5;
    return key;
  }

  /**
   * Returns MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A to GAME_D 9 to 12)
   * for internal codes or the digit keys '2', '4', '5', '6' and '8'. '7', '9', '*' and '#' map to
   * 9 to 12. Soft keys and unknown keys give 0.
   */
  public static int minisoyoGameAction(int key) {
    if (key == -21) return 0;
    if (key == -22) return 0;
    if (key == -20 || key == 53) return 8;
    if (key == -1 || key == 50) return 1;
    if (key == -6 || key == 56) return 6;
    if (key == -2 || key == 52) return 2;
    if (key == -5 || key == 54) return 5;
    if (key == 35) return 12;
    if (key == 42) return 11;
    if (key == 57) return 10;
    if (key == 55) return 9;
    return 0;
  }

  /**
   * This reverses minisoyoGameAction and gives the internal key code. An unknown action returns 0.
   */
  public static int minisoyoKeyCode(int gameAction) {
    if (gameAction == 1) return -1;
    if (gameAction == 6) return -6;
    if (gameAction == 2) return -2;
    if (gameAction == 5) return -5;
    if (gameAction == 8) return -20;
    if (gameAction == 9) return 55;
    if (gameAction == 10) return 57;
    if (gameAction == 11) return 42;
    if (gameAction == 12) return 35;
    return 0;
  }

  public static boolean paused;
  public static IF_Racing2 instance;
  public static MainCanvas gameCanvas;
  public static Thread gameThread;
}
