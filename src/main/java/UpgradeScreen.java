/*
 * Pit stop screen built over the running RaceScreen. It scales damage, tyres and fuel to levels 0
 * to 9 and animates each one while it is switched on, at its own rate set by a tick counter. While
 * any bar runs, the race screen still updates every second tick. Rows 0 to 4 select: row 0 is the
 * help panel, row 1 leaves, and rows 2 to 4 toggle repair, tyres and fuel. Leaving writes the
 * levels back into the race and makes it the next screen. Cancel opens the in-game menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pit stop: repair, tyres and fuel, each a bar that runs while switched on.
 */
public final class UpgradeScreen extends Screen {
    public UpgradeScreen() {
        // The cursor starts on row 1, the leave row.
        this.selectedRow = 1;
        this.track = RaceScreen.instance;
        // The help panel is drawn and gets keys only while row 0 is selected.
        this.panel = BestLapDialog.createHelpDialog(46, 92);
        this.carImage = this.game.images[2];
        this.iconImage = this.track.uiImage;
        this.digitImage = this.game.images[13];
        this.leftLabel = "\u9009\u62e9";
        this.rightLabel = "\u8fd4\u56de";
        // Each level is scaled to 0 to 9: damage out of 1000, tyres out of 13000, fuel
        // out of 13000. Fuel 6500 gives level 4.
        this.repairLevel = this.track.damage * 9 / 1000;
        this.tyreLevel = this.track.tyres * 9 / 13000;
        this.fuelLevel = this.track.fuel * 9 / 13000;
        // Repair starts only if there is damage, and tyres only if they are below level 9.
        this.repairActive = this.repairLevel > 0;
        this.tyreActive = this.tyreLevel < 9;
        // The fuel bar starts idle. It starts itself once repair or tyres finish, unless the
        // player has toggled any bar.
        this.fuelActive = false;
    }

    public final void update() {
        if (this.track != null) {
            if (this.selectedRow == 0)
                this.panel.update();
            this.tick++;
            // When no bar is active the race screen is not updated.
            if ((this.tick & 1) == 0 && (this.repairActive ||
                                              this.tyreActive ||
                                              this.fuelActive))
                this.track.update();
            // Repair counts down one level every two ticks, and tyres count up every tick. Each
            // stops at its limit.
            if (this.repairActive && this.tick % 2 == 0) {
                // Example: damage 500 gives level 4. Ticks 2, 4, 6 and 8 take it to 0, and tick 10
                // stops repair and, if allowed, starts fuel.
                if (this.repairLevel > 0) {
                    this.repairLevel--;
                } else {
                    this.repairActive = false;
                    if (this.fuelLevel < 9 && !this.tyreActive &&
                        !this.fuelActive && !this.changed)
                        this.fuelActive = true;
                }
            }
            // Example: tyres 6500 give level 4. Five ticks bring it to 9, and the sixth stops it.
            if (this.tyreActive) {
                if (this.tyreLevel < 9) {
                    this.tyreLevel++;
                } else {
                    this.tyreActive = false;
                    if (this.fuelLevel < 9 && !this.repairActive &&
                        !this.fuelActive && !this.changed)
                        this.fuelActive = true;
                }
            }
            // Fuel counts up one level every fourth tick until it reaches 9.
            if (this.fuelActive && this.tick % 4 == 0) {
                if (this.fuelLevel < 9) {
                    this.fuelLevel++;
                    return;
                }
                this.fuelActive = false;
            }
        }
    }

    /**
     * Draws a 16 by 29 box whose bottom edge is at startY, then stacks maxBars three-line stripes
     * upward from 2 px above that edge. Nine stripes reach startY - 28, just inside the box top.
     */
    public final void drawBars(Graphics graphics, int maxBars, int startX,
        int startY) {
        graphics.setColor(0x5c6b86);
        graphics.fillRect(startX, startY - 29, 16, 29);
        graphics.setColor(0x9696ae);
        graphics.drawRect(startX, startY - 29, 15, 28);
        startX++;
        startY -= 2;
        for (int l = 0; l < maxBars; l++) {
            graphics.setColor(0xf3f802);
            graphics.drawLine(startX, startY - 1, startX + 13, startY - 1);
            graphics.setColor(0xfe2202);
            graphics.drawLine(startX, startY, startX + 13, startY);
            graphics.drawLine(startX, startY - 2, startX + 13, startY - 2);
            startY -= 3;
        }
    }

    public final void render(Graphics graphics) {
        int startX = (176 - this.carImage.getWidth()) / 2;
        int startY = (185 - this.carImage.getHeight()) / 2 - 10;
        // min(30, 46) is 30, so the button panel fills the bottom 30 px from y 155, and the bar
        // boxes stand on top of it.
        int barsY = 185 - Screen.min(30, 46);
        graphics.setColor(0x737373);
        graphics.fillRect(0, 0, 176, 185);
        graphics.drawImage(this.carImage, startX, startY,20);
        // The race UI frame 11 is drawn top left, and the player's rank is drawn right-aligned to
        // x 24 with 12 by 12 digits.
        Screen.drawSprite(graphics, this.iconImage, GameTables.frameData, 11, 0, 0);
        Screen.drawNumber(graphics, this.digitImage, 12, 12, this.track.playerCar.rank,
                         24, 16, 0);
        graphics.setColor(0x5c6b86);
        // Only active bars are drawn, so a finished or switched-off job shows no bar.
        if (this.repairActive)
            this.drawBars(graphics, this.repairLevel, 76, barsY);
        if (this.tyreActive)
            this.drawBars(graphics, this.tyreLevel, 95, barsY);
        if (this.fuelActive)
            this.drawBars(graphics, this.fuelLevel, 114, barsY);
        graphics.setColor(0x5c6b86);
        graphics.fillRect(17, barsY, 141, 30);
        graphics.setColor(0x9696ae);
        graphics.drawRect(17, barsY, 140, 29);
        // All five buttons are drawn at the same point, and each frame's own offsets in frameData
        // place it.
        for (int i = 0; i < 5; i++)
            Screen.drawSprite(graphics, this.iconImage, GameTables.frameData,
                           GameTables.pitButtonFrames[i], 37, barsY);
        // The selected button's highlighted frame (base frame + 1) blinks: it shows on ticks 0 and
        // 1 of every 4.
        if ((this.tick & 2) == 0)
            Screen.drawSprite(graphics, this.iconImage, GameTables.frameData,
                           GameTables.pitButtonFrames[this.selectedRow] + 1,
                           37, barsY);
        if (this.selectedRow == 0)
            this.panel.render(graphics);
    }

    public final void onKeyPressed(int key) {
        int i = this.mapKey(key);
        // Left and right move the row within 0 to 4 and do not wrap.
        if (i == 32515) {
            if (this.selectedRow > 0)
                this.selectedRow--;
        } else if (i == 32516) {
            if (this.selectedRow < 4)
                this.selectedRow++;
        } else if (i == 32513 || i == 32514) {
            if (this.selectedRow == 0)
                this.panel.onKeyPressed(i);
        } else if (i == -22 || i == 8) {
            switch (this.selectedRow) {
            case 1:
                // Levels are scaled back with the inverse formulas, which loses precision: fuel
                // 6500 becomes level 4, then 5777. The car leaves at its grid speed, within its
                // top speed in gear 5.
                this.track.speed =
                        this.track.playerCar.tag = Math.min(this.track.playerCar.kind, this.track.speedStep);
                this.track.gear = 5;
                this.track.damage = this.repairLevel * 1000 / 9;
                this.track.tyres = this.tyreLevel * 13000 / 9;
                this.track.fuel = this.fuelLevel * 13000 / 9;
                // If any job is still running when the player leaves, the race is marked crashed.
                if (this.repairActive || this.tyreActive ||
                    this.fuelActive)
                    this.track.crashed = true;
                // The same RaceScreen instance becomes the next screen, so the race goes on with
                // the written-back values.
                this.track.inPit = false;
                this.nextScreen = this.track;
                this.finished = true;
                return;

            case 2:
                // A toggle needs room to move (repair above 0, the others below 9). Setting changed
                // stops the fuel bar from starting itself.
                if (this.repairLevel > 0) {
                    this.repairActive = !this.repairActive;
                    this.changed = true;
                    return;
                }
                // With no room to move, the press does nothing.
                break;

            case 3:
                if (this.tyreLevel < 9) {
                    this.tyreActive = !this.tyreActive;
                    this.changed = true;
                    return;
                }
                break;

            case 4:
                if (this.fuelLevel < 9) {
                    this.fuelActive = !this.fuelActive;
                    this.changed = true;
                    return;
                }
                break;

            // Confirm on the help row does nothing. The panel gets only up and down keys.
            case 0:
                break;
            }
        } else if (i == -21) {
            this.nextScreen = MenuScreen.getInGameMenu(this);
            this.finished = true;
        }
    }

    public final void onKeyReleased(int key) {
        // Key releases are forwarded only while the help row is selected.
        if (this.selectedRow == 0)
            this.panel.onKeyReleased(key);
    }

    public RaceScreen track;
    public BestLapDialog panel;
    public Image carImage;
    public Image iconImage;
    public Image digitImage;
    public int selectedRow;
    public int repairLevel;
    public int tyreLevel;
    public int fuelLevel;
    /**
     * The counter sets every rate: repair steps every 2 ticks, tyres every tick, fuel every 4
     * ticks, and the highlight blinks every 2 ticks.
     */
    public int tick;
    public boolean repairActive;
    public boolean tyreActive;
    public boolean fuelActive;
    /**
     * Once set, fuel never starts by itself again on this screen.
     */
    public boolean changed;
}
