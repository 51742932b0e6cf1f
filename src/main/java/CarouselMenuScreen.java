/*
 * Shows a five-cell carousel. Cell 0 holds a text or best-lap dialog for the current track, and
 * cells 1 to 4 each offer a short option list. LEFT and RIGHT rotate selected with wrap-around and
 * set scrollOffset, which update eases back to 0 so the strip slides. UP and DOWN go to the dialog
 * in cell 0, or cycle that cell's pick, which is stored in the shared game.flags array. Select
 * starts the race, and the right soft key opens the garage.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarouselMenuScreen extends Screen {
    public int selected;
    public int tick;
    /**
     * Pixel shift added to every cell. A turn sets it to plus or minus 88, and update decays it.
     */
    public int scrollOffset;
    public Image headerImage;
    public Image arrowImage;
    public Image selectedCellImage;
    public Image idleCellImage;
    public BestLapDialog listMenu;
    public int index;
    public byte[] choices;
    public int defaultChoice;
    public String title;
    public int menuY;

    public CarouselMenuScreen() {
        // In mode 0 defaultChoice comes from game.randomInt(2), otherwise it is 0; it picks the
        // frame the blinking cell 0 shows.
        if (game.mode == 0) {
            game.weather = game.randomInt(2);
        } else {
            game.weather = 0;
        }
        this.index = game.trackIndex;
        this.defaultChoice = game.weather;
        this.menuY = 103;
        // choices is the same array as game.flags, not a copy, so UP and DOWN in cells 1 to 4
        // write straight into canvas state.
        this.choices = game.flags;
        this.leftLabel = "\u9009\u62e9";
        this.rightLabel = "\u8fd4\u56de";
        this.title = LabelTable.titles[this.index];
        if (game.mode == 1) {
            // Both dialogs get top 103 and height (185 - 103) - 5 = 77.
            this.listMenu = BestLapDialog.createBestLapDialog(this.index, this.menuY, (185 - this.menuY) - 5, false);
        } else {
            this.listMenu = new BestLapDialog(this.menuY, 156, (185 - this.menuY) - 5, null, 0, null);
            this.listMenu.setText(LabelTable.trackDescriptions[this.index], true, true);
        }
        this.headerImage = game.images[11];
        this.arrowImage = game.images[12];
        this.selectedCellImage = game.images[6];
        this.idleCellImage = game.images[1];
    }

    public final void update() {
        if (this.selected == 0) {
            this.listMenu.update();
        }
        this.tick++;
        if (this.scrollOffset != 0) {
            // Truncating two-thirds decay: 88 becomes 58, 38, 25, 16, 10, 6, 4, 2, 1, then 0 after
            // ten ticks. -88 shrinks the same way, since Java division rounds toward zero.
            this.scrollOffset = (this.scrollOffset * 2) / 3;
        }
    }

    public final void render(Graphics g) {
        String textH;
        int arrowOffset = (this.headerImage.getHeight() - 10) / 2;
        if (this.selected > 0) {
            textH = LabelTable.subtitles[this.selected - 1];
        } else {
            textH = this.title;
        }
        String text = textH;
        Font font = Font.getFont(0, 1, 0);
        g.setFont(font);
        g.setColor(7566195);
        g.fillRect(0, this.headerImage.getHeight(), 176, 185 - this.headerImage.getHeight());
        drawBackground(g, 0);
        Screen.drawShadowText(g, text, 88, 0, 17, 0, 0xFFFFFF);
        Screen.drawSprite(g, this.arrowImage, GameTables.arrowFrames, 0, 0, arrowOffset);
        Screen.drawSprite(g, this.arrowImage, GameTables.arrowFrames, 1, 166, arrowOffset);

        // Draws the centre cell and two neighbours on each side. The +5 keeps the modulo
        // non-negative, so selected 0 with i = -2 gives cell 3.
        for (int i = -2; i <= 2; i++) {
            int j = (this.selected + i + 5) % 5;
            // Cells sit 88 px apart: i from -2 to 2 gives x = -105, -17, 71, 159, 247, which
            // centres the selected 34-px cell on x 88.
            int x = (i + 1) * 176 / 2 - 17 + this.scrollOffset;
            int skip = 0;
            if (x < 0) {
                // A cell that runs past the left edge is trimmed in both destination and source.
                // With x = -17, its right 17 columns are drawn from x 0.
                skip = -x;
            }
            if (x + 34 > 0) {
                int src = 0;
                if (j > 0) {
                    // Cells 1 to 4 use the 34-px columns 2 to 5 of selectedCellImage, so j = 1
                    // starts at source x 68.
                    src = (j + 1) * 34 + skip;
                    Screen.drawClippedImage(g, this.selectedCellImage, x + skip, 44, 34 - skip, 34, src, 0);
                } else if ((this.tick & 8) == 0) {
                    src = j * 34 + skip;
                    Screen.drawClippedImage(g, this.idleCellImage, x + skip, 44, 34 - skip, 34, src, 0);
                } else {
                    src = this.defaultChoice * 34 + skip;
                    Screen.drawClippedImage(g, this.selectedCellImage, x + skip, 44, 34 - skip, 34, src, 0);
                }
            }
        }

        if (this.selected == 0) {
            this.listMenu.render(g);
        } else {
            // Centres the option rows, 18 px apart, on y 144. Three options give startY (288 - 54)
            // / 2 = 117 and rows at 117, 135 and 153.
            int startY = (288 - (LabelTable.subItems[this.selected - 1].length * 18)) / 2;
            for (int i = 0; i < LabelTable.subItems[this.selected - 1].length; i++) {
                if (i == this.choices[this.selected - 1]) {
                    int w = font.stringWidth(LabelTable.subItems[this.selected - 1][i]);
                    Screen.drawSprite(g, this.arrowImage, GameTables.arrowFrames, 2, ((176 - w) / 2) - 20, (i * 18) + startY + 4);
                    Screen.drawSprite(g, this.arrowImage, GameTables.arrowFrames, 2, ((176 + w) / 2) + 10, (i * 18) + startY + 4);
                }
                Screen.drawShadowText(g, LabelTable.subItems[this.selected - 1][i], 88, (i * 18) + startY, 17, 0xFFFFFF, 0);
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        int action = mapKey(keyCode);
        if (action == 32515) { // LEFT
            this.selected -= 1;
            if (this.selected < 0) {
                this.selected = 4;
            }
            // The cell that was selected now sits at i = 1, x 159. The -88 offset draws it back at
            // 71, where it was, so the strip slides right as the offset decays.
            this.scrollOffset = -88;
        } else if (action == 32516) { // RIGHT
            this.selected += 1;
            if (this.selected >= 5) {
                this.selected = 0;
            }
            this.scrollOffset = 88;
        } else if (action == 32513) { // UP
            if (this.selected == 0) {
                this.listMenu.onKeyPressed(action);
            } else if (--this.choices[this.selected - 1] < 0) {
                this.choices[this.selected - 1] = (byte) (LabelTable.subItems[this.selected - 1].length - 1);
            }
        } else if (action == 32514) { // DOWN
            if (this.selected == 0) {
                this.listMenu.onKeyPressed(action);
            } else if (++this.choices[this.selected - 1] > LabelTable.subItems[this.selected - 1].length - 1) {
                this.choices[this.selected - 1] = 0;
            }
        } else if (action == -22 || action == 8) { // SOFT_LEFT or FIRE
            this.nextScreen = RaceScreen.getInstance();
            this.finished = true;
            // Only this reference is dropped; the picks stay in game.flags.
            this.choices = null;
        } else if (action == -21) { // SOFT_RIGHT
            this.nextScreen = new GarageScreen();
            this.finished = true;
            this.choices = null;
        }
    }

    public final void onKeyReleased(int keyCode) {
        if (this.selected == 0) {
            this.listMenu.onKeyReleased(keyCode);
        }
    }
}
