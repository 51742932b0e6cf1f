import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless device, as the phone starts it, and plays it with
 * key codes through IF_Racing2.gameCanvas.
 */
public final class Phone {
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    public static MainCanvas start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "Program.jad", "IF_Racing2"});
        long end = System.currentTimeMillis() + 10000;
        while (IF_Racing2.gameCanvas == null || IF_Racing2.gameCanvas.screen == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            MainCanvas.sleep(20);
        }
        return IF_Racing2.gameCanvas;
    }

    /** Starts the game and presses fire through the logo, splash and intro to the root menu. */
    public static MainCanvas toRootMenu() {
        MainCanvas game = IF_Racing2.gameCanvas;
        long end = System.currentTimeMillis() + 20000;
        while (game.screen != MenuScreen.rootMenu || MenuScreen.rootMenu.finished) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no root menu, at " + game.screen);
            }
            if (game.screen instanceof SplashScreen) {
                press(FIRE);
            }
            MainCanvas.sleep(300);
        }
        return game;
    }

    public static void press(int key) {
        IF_Racing2.gameCanvas.keyPressed(key);
        IF_Racing2.gameCanvas.keyReleased(key);
    }

    /** Presses the keys in turn, each once the running screen is ready for it. */
    public static void keys(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            ready();
            press(keys[i]);
        }
    }

    /** Waits until a screen runs its loop and has not finished. */
    public static Screen ready() {
        long end = System.currentTimeMillis() + 10000;
        Screen s;
        while ((s = IF_Racing2.gameCanvas.screen) == null || s.finished) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen is running");
            }
            MainCanvas.sleep(20);
        }
        MainCanvas.sleep(50);
        return s;
    }

    /** Waits for a running screen of the class and returns it. */
    public static Screen waitFor(Class type) {
        long end = System.currentTimeMillis() + 10000;
        Screen s;
        while ((s = ready()).getClass() != type) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + type.getName() + ", at " + s.getClass().getName());
            }
            MainCanvas.sleep(20);
        }
        return s;
    }

    /** Waits for the given screen to run. */
    public static void waitFor(Screen screen) {
        long end = System.currentTimeMillis() + 10000;
        while (ready() != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + screen + ", at " + IF_Racing2.gameCanvas.screen);
            }
            MainCanvas.sleep(20);
        }
    }
}
