/*
 * Shows a full-screen image on white and moves along a chain of screens, chosen by the timer value
 * the factory gives. The loop counts delay down in 100 ms ticks and repaints only at start and at
 * the stage switch. Logo (20) runs 20 ticks, then becomes stage 10 for 10 more ticks, then goes to
 * the timer-30 screen. That screen goes on to LoadingScreen. Intro (31) plays its MIDI and goes on
 * to the root menu. A confirm key calls advance at once.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen shown at startup
 */
public final class SplashScreen extends Screen {
    public SplashScreen(String s, int i) {
        this.splashImage = LoadingScreen.loadImage(s);
        this.timer = i;
    }

    public final void runLoop() {
        this.delay = this.timer;
        this.game.setStatus(null, "\u9000\u51fa");
        MainCanvas.requestRepaint();
        if (this.timer == 31)
            this.game.playMidi(LoadingScreen.loadMidi("intro"));
        while (!this.finished && !this.game.exiting) {
            IF_Racing2.waitWhilePaused();
            // Because of the pre-decrement, delay 20 reaches zero on the twentieth tick, about two
            // seconds in.
            if (--this.delay == 0) {
                if (this.timer == 20) {
                    this.timer = 10;
                    this.delay = 10;
                    MainCanvas.requestRepaint();
                } else {
                    // From stage 10 or 30 or 31 this ends the screen. Stage 20 only switches to
                    // stage 10.
                    this.advance();
                }
            }
            MainCanvas.sleep(100L);
        }
        // The image is released once the screen ends.
        this.splashImage = null;
    }

    public final void render(Graphics graphics) {
        // Bold small system font (face 0, style 1, size 8).
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 176, 185);
        // Anchor 3 centres the image on (88, 92). The caption below uses anchor 17 (centred, top)
        // at the image's bottom edge plus 1.
        graphics.drawImage(this.splashImage, 88, 92, 3);
        if (this.timer == 20 || this.timer == 10) {
            graphics.setColor(0xff0000);
            graphics.drawString("\u79fb\u52a8\u4e92\u8054 \u65e0\u9650\u53ef\u80fd",
                         88, (185 + this.splashImage.getHeight()) / 2 + 1, 17);
        } else if (this.timer == 31)
            Screen.drawShadowText(graphics, "(c) ACME GAMES, 2004", 88, 184, 33, 0xa08080,
                               0xffffff);
        // The status is marked dirty after every paint, since the full-screen fill covers it.
        this.game.statusDirty = true;
    }


    public final void onKeyPressed(int key) {
        int gameAction;
        // A press during stage 20 goes straight to the timer-30 screen and skips stage 10.
        if ((gameAction = this.mapKey(key)) == -22 || gameAction == 8)
            advance();
    }

    public final void advance() {
        if (this.timer == 31)
            this.nextScreen = MenuScreen.getRootMenu();
        else if (this.timer == 30) {
            this.nextScreen = new LoadingScreen();
            this.game.firstPaint = false;
        } else
            this.nextScreen = SplashScreen.createCybikoScreen();
        this.finished = true;
    }

    public static final SplashScreen createLogoScreen() {
        return new SplashScreen("logo", 20);
    }

    public static final SplashScreen createCybikoScreen() {
        return new SplashScreen("cybiko", 30);
    }

    public static final SplashScreen createIntroScreen() {
        return new SplashScreen("intro", 31);
    }

    public int timer;
    public int delay;
    public Image splashImage;
}
