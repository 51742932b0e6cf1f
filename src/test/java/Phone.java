import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless device, as the phone starts it, and plays it with
 * key codes through IF_Racing2.gameCanvas.
 */
public final class Phone {
    public static final int LEFT_SOFT = -6;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    public static MainCanvas start() {
        return start("memory");
    }

    /** Starts the game with the record stores in memory, or in files under user.home. */
    public static MainCanvas start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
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

    /**
     * After the game has ended, starts it again as a phone does: with the game's classes as new
     * (each start of a MIDlet on a phone loads them afresh) and the record stores as they were.
     */
    public static MainCanvas restart() {
        try {
            IF_Racing2.gameThread.join(5000);
        } catch (InterruptedException e) {
        }
        IF_Racing2.gameCanvas = null;
        IF_Racing2.paused = false;
        RaceScreen.instance = null;
        MenuScreen.rootMenu = MenuScreen.inGameMenu = MenuScreen.optionsMenu = MenuScreen.helpMenu = null;
        MenuScreen.confirmMenu = MenuScreen.gameMenu = MenuScreen.resumeMenu = null;
        MenuScreen.continueMenu = MenuScreen.deleteShadowMenu = null;
        MenuScreen.backdrop = MenuScreen.titleImage = null;
        return start("file");
    }

    /** Presses fire through the logo, splash and intro, and waits for the root menu. */
    public static MainCanvas toRootMenu() {
        MainCanvas game = IF_Racing2.gameCanvas;
        long end = System.currentTimeMillis() + 20000;
        while (game.screen != MenuScreen.rootMenu || MenuScreen.rootMenu.finished || !onStack("runLoop")) {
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

    /** Waits until a screen runs its loop on the game thread and has not finished. */
    public static Screen ready() {
        long end = System.currentTimeMillis() + 10000;
        Screen s;
        while ((s = IF_Racing2.gameCanvas.screen) == null || s.finished || !onStack("runLoop")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen is running");
            }
            MainCanvas.sleep(20);
        }
        return s;
    }

    /** Whether the game thread is inside the method. */
    private static boolean onStack(String method) {
        StackTraceElement[] stack = IF_Racing2.gameThread.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a running screen of the class and returns it. */
    public static Screen waitFor(Class type) {
        long end = System.currentTimeMillis() + 10000;
        Screen s;
        while ((s = ready()).getClass() != type) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + type.getName() + ", at " + s.getClass().getName()
                    + (s instanceof MenuScreen ? " " + ((MenuScreen) s).labels[0] : ""));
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

    /** Moves the root menu's selection to the row and opens it. */
    public static Screen openRoot(int row) {
        waitFor(MenuScreen.rootMenu);
        while (MenuScreen.rootMenu.selected != row) {
            keys(new int[] {DOWN});
        }
        keys(new int[] {FIRE});
        return waitFor(ready().getClass());
    }

    /** From the root menu, starts a new career and returns its garage. */
    public static GarageScreen newCareer() {
        openRoot(0);
        keys(new int[] {FIRE, FIRE});
        return (GarageScreen) waitFor(GarageScreen.class);
    }

    /** From the garage, on the race entry, through the race setup into the race. */
    public static RaceScreen toRace() {
        keys(new int[] {FIRE, FIRE});
        waitFor(CarouselMenuScreen.class);
        press(FIRE);
        return (RaceScreen) waitFor(RaceScreen.class);
    }

    /** Holds the game thread at its pause, so the test runs the ticks of a screen itself. */
    public static void hold() {
        IF_Racing2.paused = true;
        long end = System.currentTimeMillis() + 5000;
        while (IF_Racing2.gameThread.getState() != Thread.State.WAITING || !onStack("waitWhilePaused")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game thread does not pause");
            }
            MainCanvas.sleep(10);
        }
    }

    /** A race built by the game's own constructor, made the running screen while the game thread is held. */
    public static RaceScreen newRace() {
        RaceScreen race = new RaceScreen();
        IF_Racing2.gameCanvas.screen = race;
        return race;
    }

    public static void release() {
        IF_Racing2.setPaused(false);
    }

    /**
     * Drives like a player for at most the given ticks, or until the race stops or ends: the
     * driving aid works throttle and brake, and the player steers with left and right to keep
     * to the middle, lean into the curves and pass the cars ahead.
     */
    public static void drive(RaceScreen race, int ticks) {
        MainCanvas game = IF_Racing2.gameCanvas;
        for (int t = 0; t < ticks && !race.finished && race.initPhase < 2; t++) {
            race.update();
            if (race.finished || race.initPhase >= 2) {
                break;
            }
            int n = race.playerCar.number;
            // the lane with the least traffic close ahead, the nearer the better
            int target = 0;
            int best = Integer.MAX_VALUE;
            for (int lane = -50; lane <= 50; lane += 25) {
                int cost = Math.abs(lane - n) + Math.abs(lane) * 4;
                for (int i = 0; i < race.carCount; i++) {
                    Sprite car = race.carsByPosition[i];
                    int ahead = car.state - race.playerCar.state;
                    if (car != race.playerCar && car != race.ghostCar && ahead > -20 && ahead < 1000
                            && Math.abs(car.number - lane) < 46) {
                        cost += 1000 - ahead;
                    }
                }
                if (cost < best) {
                    best = cost;
                    target = lane;
                }
            }
            int want = Math.max(-30, Math.min(30, (target - n) / 2 + race.curves[race.currentRacePos] * 6));
            // brakes behind a car that blocks the way
            boolean blocked = false;
            for (int i = 0; i < race.carCount; i++) {
                Sprite car = race.carsByPosition[i];
                int ahead = car.state - race.playerCar.state;
                blocked |= car != race.playerCar && car != race.ghostCar && ahead > 0 && ahead < 200
                        && Math.abs(car.number - n) < 38 && car.tag < race.playerCar.tag + 10;
            }
            steer(race.brakeHeld, blocked, DOWN);
            steer(race.rightKey, race.inputLean < want - 3, RIGHT);
            steer(race.leftKey, race.inputLean > want + 3, LEFT);
        }
    }

    private static void steer(boolean held, boolean hold, int key) {
        if (hold && !held) {
            IF_Racing2.gameCanvas.keyPressed(key);
        } else if (!hold && held) {
            IF_Racing2.gameCanvas.keyReleased(key);
        }
    }
}
