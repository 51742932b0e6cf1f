/*
 * Lets the player browse five car parts laid out over a car picture and buy upgrades with career
 * money. Key presses either move the selection or open a BestLapDialog. Once that dialog reports
 * dismissed, onKeyPressed reads whether it was confirmed. It then charges money and raises the
 * part level in the shared career array, shows a one-time funds warning, or leaves to
 * CarouselMenuScreen. Part 1 has no level of its own and acts as the way out to the next screen.
 * update advances the frame counter that swaps icon sets for unselected parts, and drives any open
 * dialog.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GarageScreen extends Screen {
    /**
     * Index 0..4 of the highlighted part; starts at 1, the part that has no upgrade level.
     */
    public int selected = 1;
    public Image carImage;
    public Image tabImage;
    public Image iconImage;
    /**
     * Counts updates; bit 1 of it picks which of two icon sets is drawn for unselected parts.
     */
    public int frame;
    public Image signImage;
    public BestLapDialog dialog;
    /**
     * Shares the career's partLevels array, so upgrades change the career directly.
     */
    public int[] levels = game.career.partLevels;
    /**
     * Set when the funds warning has replaced the purchase dialog, so dismissing that warning
     * closes it instead of showing it again.
     */
    public boolean warned;

    public GarageScreen() {
        this.leftLabel = "选择";
        this.rightLabel = "返回";
        this.carImage = game.images[2];
        this.signImage = game.images[11];
        this.tabImage = game.images[14];
        this.iconImage = game.images[15];
    }

    public final void update() {
        ++this.frame;
        if(this.dialog != null) {
            this.dialog.update();
        }

    }

    public final void render(Graphics graphics) {
        Image car = this.carImage;
        // Centres the car in the 176 by 185 area; a 120 px wide image gives x = (176 - 120) / 2 =
        // 28.
        int x = (176 - car.getWidth()) / 2;
        int y = (185 - car.getHeight()) / 2;
        int signHeight = this.signImage.getHeight();
        Font font;
        int labelWidth = (font = Font.getFont(0, 1, 0)).stringWidth("车库");
        graphics.setFont(font);
        graphics.setColor(7566195);
        // Fills only the area above the bottom strip, whose height is that of signImage.
        graphics.fillRect(0, 0, 176, 185 - signHeight);
        graphics.drawImage(car, x, y, 20);

        for(int i = 0; i < 5; ++i) {
            if(i == this.selected) {
                // The selected part gets a 32 by 32 tile from tabImage, taken from column i*32 and
                // centred on its table position.
                drawClippedImage(graphics, this.tabImage, x + GameTables.partX[i] - 16, y + GameTables.partY[i] - 16, 32, 32, i * 32, 0);
            } else {
                // Other parts get a 16 by 16 icon; frame & 2 is 0 or 2, so the column shifts by 5
                // icons every two updates, e.g. frame 2 and i 3 give (3 + 5) * 16 = 128.
                drawClippedImage(graphics, this.iconImage, x + GameTables.partX[i] - 8, y + GameTables.partY[i] - 8, 16, 16, (i + 5 * (this.frame & 2) / 2) * 16, 0);
            }
        }

        // Two copies of signImage plus a 7 px slice from the right edge of tabImage frame the
        // title, placed from the right by its text width.
        graphics.drawImage(this.signImage, 176 - labelWidth, 0, 20);
        graphics.drawImage(this.signImage, 176 - labelWidth + this.signImage.getWidth(), 0, 20);
        drawClippedImage(graphics, this.tabImage, 176 - labelWidth - 7, 0, 7, 20, this.tabImage.getWidth() - 7, 0);
        drawShadowText(graphics, "车库", 176 - labelWidth - 2, 0, 20, 0, 16777215);
        drawBackground(graphics, 185 - this.signImage.getHeight());
        drawShadowText(graphics, LabelTable.names[this.selected], 2, 184 - signHeight, 20, 0, 16777215);
        if(this.selected != 1) {
            // Level out of 3, right-aligned at x 174; part 1 shows none.
            drawShadowText(graphics, "" + this.levels[this.selected] + "/" + 3, 174, 184 - signHeight, 24, 0, 16777215);
        }

        if(this.dialog != null) {
            this.dialog.render(graphics);
        }

    }

    public final void onKeyPressed(int keyCode) {
        if(this.dialog != null) {
            this.dialog.onKeyPressed(keyCode);
            // Only a dismissed dialog is acted on; until then keys just go to it.
            if(this.dialog.dismissed) {
                if(this.dialog.pressed) {
                    // Confirming part 1's dialog leaves the garage.
                    if(this.selected == 1) {
                        this.nextScreen = new CarouselMenuScreen();
                        this.finished = true;
                        return;
                    }

                    // The level guard keeps the price lookup within columns 0..2, since the price
                    // is indexed by the current level.
                    if(this.levels[this.selected] < 3) {
                        if(game.career.money >= GameTables.partPrices[this.selected][this.levels[this.selected]]) {
                            // Deducts the price and raises the level; because levels is the
                            // career's own array, the upgrade stays in the career.
                            game.career.money -= GameTables.partPrices[this.selected][this.levels[this.selected]];
                            ++this.levels[this.selected];
                        } else if(!this.warned) {
                            if(game.career.money > 0) {
                                this.dialog = BestLapDialog.createMessageDialog("你没有足够的资金!在锦标赛中胜出可赢得奖金!", 46, 92, this.iconImage, this.selected, LabelTable.names[this.selected]);
                            } else {
                                this.dialog = BestLapDialog.createMessageDialog("你没有资金!在锦标赛中胜出可赢得奖金!", 46, 92, this.iconImage, this.selected, LabelTable.names[this.selected]);
                            }

                            this.warned = true;
                            return;
                        }
                    }
                }

                // Reached after a purchase, a cancel, a part already at level 3 or dismissing the
                // warning: closes the dialog and rearms the warning.
                this.warned = false;
                this.dialog = null;
            }

        } else {
            switch(this.mapKey(keyCode)) {
                case -22:
                case 8:
                    // When parts 0, 2, 3 and 4 are all at level 3 (4 x 3 = 12), confirming part 1
                    // skips its dialog and leaves directly.
                    if(this.selected == 1 && this.levels[0] + this.levels[2] + this.levels[3] + this.levels[4] >= 12) {
                        this.nextScreen = new CarouselMenuScreen();
                        this.finished = true;
                        return;
                    }

                    if(this.levels[this.selected] < 3 || this.selected == 1) {
                        // Part 1 shows only its description; other parts show current money, the
                        // next upgrade price and the description.
                        this.dialog = BestLapDialog.createMessageDialog(this.selected == 1? LabelTable.descriptions[this.selected] : "资金: $" + game.career.money + "\n升级费用\n$" + GameTables.partPrices[this.selected][this.levels[this.selected]] + "\n\n" + LabelTable.descriptions[this.selected], 46, 92, this.iconImage, this.selected, LabelTable.names[this.selected]);
                        return;
                    }

                    // A part already at level 3 opens nothing.
                    return;
                case -21:
                    // Back goes to SelectMenu(0) in game mode 1, otherwise to the resume menu.
                    if(game.mode == 1) {
                        this.nextScreen = new SelectMenu(0);
                    } else {
                        this.nextScreen = MenuScreen.getResumeMenu();
                    }

                    this.finished = true;
                    return;
                // Moves 0 to 3 and 2 to 1; other selections stay.
                case 32513:
                    if(this.selected == 0) {
                        this.selected = 3;
                    }

                    if(this.selected == 2) {
                        this.selected = 1;
                    }

                    return;
                // Moves 3 to 0, and 1 or 4 to 2.
                case 32514:
                    if(this.selected == 3) {
                        this.selected = 0;
                        return;
                    }

                    if(this.selected == 1 || this.selected == 4) {
                        this.selected = 2;
                    }

                    return;
                // Moves 4 to 1, 1 to 3 and 2 to 0.
                case 32515:
                    if(this.selected == 4) {
                        this.selected = 1;
                        return;
                    }

                    if(this.selected == 1) {
                        this.selected = 3;
                    } else if(this.selected == 2) {
                        this.selected = 0;
                    }

                    return;
                // Moves 2 or 3 to 1, 1 to 4 and 0 to 2.
                case 32516:
                    if(this.selected != 3 && this.selected != 2) {
                        if(this.selected == 1) {
                            this.selected = 4;
                        } else if(this.selected == 0) {
                            this.selected = 2;
                        }
                        return;
                    }

                    this.selected = 1;
                    return;
            }

        }
    }

    public final void onKeyReleased(int keyCode) {
        if(this.dialog != null) {
            this.dialog.onKeyReleased(keyCode);
        }

    }
}
