/*
 * Loads every image and tune the game needs, one per step, while drawing a splash image and a
 * progress bar. runLoop walks resourceNames and then tuneNames through loadImage and loadMidi into
 * game.images and game.tunes. It stops early when game.exiting is set, and after a full load sets
 * the intro screen as next and calls the menu getters. When a load fails, the loader shows an
 * error Alert, sets exiting and returns null.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
    public static final Image loadImage(String name) {
        // Requests garbage collection before each image so the decode has memory to work with.
        System.gc();

        try {
            return Image.createImage("/res/" + name + ".png");
        } catch (IOException e) {
            MainCanvas.instance.display.setCurrent(new Alert("口袋赛车", "不能装载\n/" + name + ".png", null, AlertType.ERROR), MainCanvas.instance);
            MainCanvas.instance.exiting = true;
            return null;
        }
    }

    public static final ByteArrayOutputStream loadMidi(String name) {
        ByteArrayOutputStream stream = null;

        try {
            // getResourceAsStream returns null for a missing file; the read below then throws and
            // lands in the catch.
            InputStream input = MainCanvas.instance.getClass().getResourceAsStream("/res/" + name + ".mid");
            stream = new ByteArrayOutputStream();

            int read;
            // Copies the resource byte by byte into memory.
            while((read = input.read()) != -1) {
                stream.write(read);
            }

            input.close();
            stream.close();
            return stream;
        } catch (Exception e) {
            MainCanvas.instance.display.setCurrent(new Alert("口袋赛车", "不能装载\n" + name, null, AlertType.ERROR), MainCanvas.instance);
            MainCanvas.instance.exiting = true;
            return null;
        }
    }
    public int progress;
    public Image introImage;

    public LoadingScreen() {
        introImage = LoadingScreen.loadImage("intro");
    }

    public final void runLoop() {
        int resCount = GameTables.resourceNames.length;
        int midiCount = GameTables.tuneNames.length;
        int loadStep = 0;
        game.setStatus(null, "退出");

        MainCanvas.requestRepaint();
        while (loadStep < resCount + midiCount) {
            // Stops early if a failed load or an exit request has set exiting.
            if (game.exiting) break;
            // Blocks here while the game is paused, between loads.
            IF_Racing2.waitWhilePaused();

            // Steps 0..resCount-1 load images; the rest load tunes into tunes[step - resCount].
            if (loadStep < resCount) {
                game.images[loadStep] = LoadingScreen.loadImage(GameTables.resourceNames[loadStep]);
            } else {
                game.tunes[loadStep - resCount] = LoadingScreen.loadMidi(GameTables.tuneNames[loadStep - resCount]);
            }

            int totalSteps = midiCount + resCount - 1;
            loadStep++;
            // Bar width out of 172 px; with 20 images and 5 tunes totalSteps is 24, so step 12
            // gives 86 and step 25 gives 179, clamped to 172.
            progress = Math.min((172 * loadStep) / totalSteps, 172);
            MainCanvas.requestRepaint();
        }

        if (!game.exiting) {
            nextScreen = SplashScreen.createIntroScreen();
            // Calls the menu getters now, during loading, ignoring their results.
            MenuScreen.getRootMenu();
            MenuScreen.getInGameMenu(null);
            MenuScreen.getOptionsMenu();
            MenuScreen.getHelpMenu();
            MenuScreen.getConfirmMenu();
            MenuScreen.getGameMenu();
            MenuScreen.getResumeMenu();
            MenuScreen.getDeleteShadowMenu();
        }
    }

    public final void render(Graphics graphics) {
        graphics.drawImage(this.introImage, 88, 92, 3);
        graphics.setColor(15963676);
        // The bar fills inside the 173 by 19 outline drawn next.
        graphics.fillRect(2, 165, this.progress, 18);
        graphics.setColor(0);
        graphics.drawRect(1, 164, 173, 19);
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(0);
        graphics.drawString("装载中...", 11, 164, 20);
    }

    public final void onKeyPressed(int keyCode) {
        // Compares the raw key code, not the result of mapKey.
        if(keyCode == -21) {
            IF_Racing2.exitGame();
        }

    }
}
