/*
 * Lists score records as 90 px cards under a title and lets the player scroll through them.
 * Holding a scroll key sets scrollSpeed, so update keeps calling scrollBy. scrollBy clamps the
 * offset and zeroes the speed at either limit, and a key release stops it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoresScreen extends Screen {
    public String title;
    public Image scoresImage;
    public int scrollSpeed;
    public int scrollOffset;
    public ScoreRecord[] scores;
    public Font font;

    public ScoresScreen(String title, ScoreRecord[] scores) {
        this.font = Font.getFont(0, 1, 0);
        this.title = title;
        this.scores = scores;
        // Loads the card image on each construction rather than taking it from game.images.
        this.scoresImage = LoadingScreen.loadImage("scores");
    }

    public final void update() {
        if(this.scrollSpeed != 0) {
            this.scrollBy(this.scrollSpeed);
        }

    }

    public final void render(Graphics graphics) {
        graphics.setFont(this.font);
        tileImageRow(graphics, game.images[10], 0);
        drawBackground(graphics, 0);
        drawShadowText(graphics, this.title, 88, 0, 17, 0, 16777215);
        graphics.setClip(0, 20, 176, 165);
        graphics.setColor(0);

        for(int i = 0; i < this.scores.length; ++i) {
            int offset = 0;
            // Card i starts 90 px below card i-1, from y 23, shifted up by scrollOffset.
            int y = 23 + i * 90 - this.scrollOffset;
            graphics.drawImage(this.scoresImage, 88, y, 17);
            graphics.drawString("#" + (i + offset + 1), 88, y - 4, 17);
            // Null or empty names show a placeholder.
            graphics.drawString(this.scores[i].name != null && this.scores[i].name.length() != 0?this.scores[i].name:"<名字>", 88, y + 18, 17);
            graphics.drawString("成绩:", 5, y + 36, 20);
            graphics.drawString("" + this.scores[i].score, 171, y + 36, 24);
            graphics.drawString("第几站:", 5, y + 54, 20);
            graphics.drawString("" + this.scores[i].place, 171, y + 54, 24);
        }

    }

    public final void onKeyPressed(int keyCode) {
        int key = this.mapKey(keyCode);
        if(key == 32513) {
            this.scrollSpeed = -5;
            this.scrollBy(-5);
        } else if(key == 32514) {
            this.scrollSpeed = 5;
            this.scrollBy(5);
        } else if(this.leftLabel != null) {
            if(key == -22 || key == 8) {
                this.nextScreen = MenuScreen.getRootMenu();
                this.finished = true;
            }
        } else if(this.rightLabel != null && key == -21) {
            this.nextScreen = MenuScreen.getRootMenu();
            this.finished = true;
        }

    }

    public final void onKeyReleased(int keyCode) {
        this.scrollSpeed = 0;
    }

    public final void scrollBy(int delta) {
        // Content ends 90 px per record below y 23: three records give 293, so the offset stops at
        // 293 - 185 = 108.
        int contentHeight = 23 + this.scores.length * 90;
        this.scrollOffset += delta;
        if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollSpeed = 0;
        } else if(185 < contentHeight && this.scrollOffset + 185 > contentHeight) {
            this.scrollOffset = contentHeight - 185;
            this.scrollSpeed = 0;
        }

    }

    /**
     * Only a right label is set, so -21 returns to the root menu.
     */
    public static final ScoresScreen createScoresScreen() {
        ScoresScreen screen;
        (screen = new ScoresScreen("锦标赛", MainCanvas.instance.topScores)).rightLabel = "返回";
        return screen;
    }
}
