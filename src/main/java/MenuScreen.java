/*
 * Drives the game's text menus through one class. Each menu is a lazily built static instance, and
 * activate and onKeyPressed tell them apart by identity, or, for the shadow-delete menu, by its
 * labels array. render tiles the backdrop at the shared scrollX, draws the title image and centres
 * the rows, highlighting selected; a row with an entry in values also shows its current value. UP
 * and DOWN wrap the selection, and LEFT, RIGHT or select cycle a value. Select on a plain row, or
 * the right soft key, sets nextScreen and finished, and the parentScreen links give each menu its
 * way back.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {
    public static MenuScreen rootMenu;
    public static MenuScreen inGameMenu;
    public static MenuScreen optionsMenu;
    public static MenuScreen helpMenu;
    public static MenuScreen confirmMenu;
    public static MenuScreen gameMenu;
    public static MenuScreen resumeMenu;
    public static MenuScreen continueMenu;
    public static MenuScreen deleteShadowMenu;
    public static Image backdrop;
    public static Image titleImage;
    public static Font font = Font.getFont(0, 1, 0);
    /**
     * Shared by all menus, so the backdrop keeps its scroll position when one menu replaces
     * another. Every update moves it 2 px left.
     */
    public static int scrollX;
    public String[] labels;
    /**
     * Per-row value lists, where a null row is a plain entry. valueIndex[row] is read for every
     * row whose list is non-null.
     */
    public String[][] values;
    public int selected;
    public int[] valueIndex;

    public MenuScreen(String left, String right, String[] labels) {
        this.leftLabel = left;
        this.rightLabel = right;
        this.labels = labels;
        // The images are static and loaded only by the first menu built. Later menus reuse them.
        if (backdrop == null) {
            backdrop = game.images[10];
            titleImage = game.images[9];
        }
    }

    public final void update() {
        scrollX -= 2;
    }

    public final void render(Graphics g) {
        // Java's % keeps the sign, so scrollX -70 gives offset -6. While scrollX is not positive,
        // the offset stays between -31 and 0.
        Screen.tileImageRow(g, backdrop, scrollX % 32);
        g.drawImage(titleImage, 88, 10, 17);
        g.setFont(font);
        // Centres the block of 18-px rows in 185 plus the title height. A 40-px title and 7 rows
        // give top (185 + 40 - 126) / 2 = 49.
        int top = (185 + titleImage.getHeight() - (18 * this.labels.length)) / 2;
        for (int row = 0; row < this.labels.length; row++) {
            int y = top + (18 * row);
            int w = font.stringWidth(this.labels[row]);
            if (row == this.selected) {
                g.setColor(7040511);
                g.fillRect(0, y + 1, 176, 19);
                if (this.values != null && this.values[row] != null) {
                    String s = this.values[row][this.valueIndex[row]];
                    int vw = font.stringWidth(s);
                    // Label and value are centred together with a 6-px gap. The value starts at
                    // ((176 + lw) - vw) / 2 + 3. After w grows by vw + 6, the label starts at (176
                    // - lw - vw - 6) / 2 and ends exactly 6 px before the value.
                    Screen.drawShadowText(g, s, ((176 + w) - vw) / 2 + 3, y, 20, 16776960, 0);
                    w += vw + 6;
                }
                Screen.drawShadowText(g, this.labels[row], (176 - w) / 2, y, 20, 16776960, 0);
            } else {
                if (this.values != null && this.values[row] != null) {
                    String s2 = this.values[row][this.valueIndex[row]];
                    int vw2 = font.stringWidth(s2);
                    Screen.drawShadowText(g, s2, ((176 + w) - vw2) / 2 + 3, y, 0, 0, 8413248);
                    w += vw2 + 6;
                }
                Screen.drawShadowText(g, this.labels[row], (176 - w) / 2, y, 0, 0, 8413248);
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        int action = mapKey(keyCode);
        if (action == 32513) { // UP
            this.selected--;
            if (this.selected < 0) {
                this.selected = this.labels.length - 1;
            }
        } else if (action == 32514) { // DOWN
            this.selected++;
            if (this.selected >= this.labels.length) {
                this.selected = 0;
            }
        } else if (action == 32515 || action == 32516) { // LEFT or RIGHT
            if (this.values != null && this.valueIndex != null && this.values[this.selected] != null) {
                // LEFT and RIGHT both step forward, wrapping past the last value to 0.
                this.valueIndex[this.selected] = this.valueIndex[this.selected] + 1;
                if (this.valueIndex[this.selected] >= this.values[this.selected].length) {
                    this.valueIndex[this.selected] = 0;
                }
                // The options menu flips the matching game flag on each step. getOptionsMenu
                // rebuilds valueIndex from these flags whenever the menu is fetched.
                if (this == optionsMenu) {
                    if (this.selected == 0) {
                        game.soundOn = !game.soundOn;
                    } else if (this.selected == 1) {
                        game.vibrateOn = !game.vibrateOn;
                    }
                }
            }
        } else if (action == -22 || action == 8) { // SOFT_LEFT or FIRE
            activate();
        } else if (action == -21) { // SOFT_RIGHT
            goBack();
        }
    }

    public final void activate() {
        // Select on a row with values only cycles it, as LEFT and RIGHT do, and leaves the menu
        // open. Any other row dispatches by menu and then sets finished.
        if (this.values == null || this.valueIndex == null || this.values[this.selected] == null) {
            if (this == rootMenu) {
                if (this.selected == 0) {
                    game.mode = 0;
                    this.nextScreen = getResumeMenu();
                } else if (this.selected == 1) {
                    game.mode = 1;
                    // shadowPageShown decides whether an info screen is shown before gameMenu.
                    if (game.shadowPageShown) {
                        this.nextScreen = getGameMenu();
                    } else {
                        this.nextScreen = InfoScreen.createShadowModeResult(this, getGameMenu());
                    }
                } else if (this.selected == 2) {
                    this.nextScreen = ScoresScreen.createScoresScreen();
                } else if (this.selected == 3) {
                    this.nextScreen = getOptionsMenu();
                } else if (this.selected == 4) {
                    this.nextScreen = getHelpMenu();
                } else if (this.selected == 5) {
                    this.nextScreen = InfoScreen.createAbout(this);
                } else if (this.selected == 6) {
                    this.nextScreen = getConfirmMenu();
                }
            } else if (this == inGameMenu) {
                if (this.selected == 0) {
                    // Row 0 returns to the screen that opened the menu and clears the link, so the
                    // menu does not keep that screen.
                    this.nextScreen = this.parentScreen;
                    this.parentScreen = null;
                } else if (this.selected == 1) {
                    // Row 1 drops the race instance. It then goes to the resume menu in mode 0, to
                    // gameMenu in mode 1 when no lap waits to be saved, or to the saving screen
                    // otherwise.
                    RaceScreen.instance = null;
                    this.parentScreen = null;
                    if (game.mode == 0) {
                        this.nextScreen = getResumeMenu();
                    } else if (game.lapToSave == null) {
                        this.nextScreen = getGameMenu();
                    } else {
                        this.nextScreen = InfoScreen.createSaving();
                    }
                }
            } else if (this == optionsMenu) {
                if (this.selected == 1) {
                    this.nextScreen = InfoScreen.createCredits(this);
                }
            } else if (this == helpMenu) {
                if (this.selected == 0) {
                    this.nextScreen = InfoScreen.createControlsHelp(this);
                } else if (this.selected == 1) {
                    this.nextScreen = InfoScreen.createRacingCup(this);
                } else if (this.selected == 2) {
                    this.nextScreen = InfoScreen.createShadowMode(this);
                }
            } else if (this == confirmMenu) {
                if (this.selected == 0) {
                    IF_Racing2.exitGame();
                } else if (this.selected == 1) {
                    // Goes back to the parent, which getConfirmMenu sets to rootMenu.
                    this.nextScreen = this.parentScreen;
                }
            } else if (this == gameMenu) {
                if (this.selected == 0) {
                    // Works on a copy of savedCareer, so changes made before the next save leave
                    // the stored record as it was.
                    game.career = new SaveData(game.savedCareer);
                    this.nextScreen = new SelectMenu(0);
                } else if (this.selected == 1) {
                    this.nextScreen = new SelectMenu(1);
                }
            } else if (this == resumeMenu) {
                if (this.selected == 0) {
                    startNewGame();
                }
            } else if (this == continueMenu) {
                if (this.selected == 0) {
                    // Restores the saved career and its track before opening the garage.
                    resumeGame();
                    this.nextScreen = new GarageScreen();
                } else if (this.selected == 1) {
                    startNewGame();
                }
            } else if (this.labels == LabelTable.deleteShadowLabels) {
                if (this.selected == 0) {
                    MainCanvas.invalidateLapTimes(game.trackIndex);
                }
                this.nextScreen = new SelectMenu(1);
            }
            this.finished = true;
            return;
        }
        this.valueIndex[this.selected] = this.valueIndex[this.selected] + 1;
        if (this.valueIndex[this.selected] >= this.values[this.selected].length) {
            this.valueIndex[this.selected] = 0;
        }
        if (this == optionsMenu) {
            if (this.selected == 0) {
                game.soundOn = !game.soundOn;
            } else if (this.selected == 1) {
                game.vibrateOn = !game.vibrateOn;
            }
        }
    }

    /**
     * A new career starts at rank 17, scoreSlot 2 and trackIndex 0.
     */
    public final void startNewGame() {
        game.career = new SaveData();
        game.career.rank = 17;
        game.trackIndex = 0;
        game.career.scoreSlot = 2;
        this.nextScreen = InfoScreen.createChampionship(this);
    }

    /**
     * trackIndex is derived from progress % 16, the same way advance does it.
     */
    public final void resumeGame() {
        // A copy, so the running career can change without touching savedCareer until advance
        // copies it back.
        game.career = new SaveData(game.savedCareer);
        game.trackIndex = GameTables.stageTracks[game.career.progress % 16];
    }

    public final void goBack() {
        if (this.parentScreen != null) {
            this.nextScreen = this.parentScreen;
            // Only the in-game menu clears its parent, since getInGameMenu sets a fresh one on
            // every call.
            if (this == inGameMenu) {
                this.parentScreen = null;
            }
        } else if (this.labels == LabelTable.deleteShadowLabels) {
            this.nextScreen = new SelectMenu(1);
        }
        this.finished = true;
    }

    public static final MenuScreen getRootMenu() {
        if (rootMenu == null) {
            // rootMenu must be assigned before getConfirmMenu runs. That call reaches back into
            // getRootMenu, which then returns this instance instead of recursing. The two menus
            // end up as each other's parents, so backing out of the root opens the exit
            // confirmation.
            rootMenu = new MenuScreen("\u9009\u62e9", "\u9000\u51fa", LabelTable.rootLabels);
            rootMenu.parentScreen = getConfirmMenu();
        }
        return rootMenu;
    }

    public static final MenuScreen getInGameMenu(Screen parent) {
        if (inGameMenu == null) {
            inGameMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.inGameLabels);
        }
        // Re-linked on every call to whichever screen opened the menu.
        inGameMenu.parentScreen = parent;
        return inGameMenu;
    }

    public static final MenuScreen getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.optionsLabels);
            optionsMenu.valueIndex = new int[LabelTable.optionsLabels.length];
            optionsMenu.values = LabelTable.optionValues;
            optionsMenu.parentScreen = getRootMenu();
        }
        // Rebuilt on each fetch: a flag that is on shows value 0, and one that is off shows value
        // 1.
        optionsMenu.valueIndex[0] = !MainCanvas.instance.soundOn ? 1 : 0;
        optionsMenu.valueIndex[1] = !MainCanvas.instance.vibrateOn ? 1 : 0;
        return optionsMenu;
    }

    public static final MenuScreen getHelpMenu() {
        if (helpMenu == null) {
            helpMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.helpLabels);
            helpMenu.parentScreen = getRootMenu();
        }
        return helpMenu;
    }

    public static final MenuScreen getConfirmMenu() {
        if (confirmMenu == null) {
            confirmMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.confirmLabels);
            confirmMenu.parentScreen = getRootMenu();
        }
        return confirmMenu;
    }

    public static final MenuScreen getGameMenu() {
        if (gameMenu == null) {
            gameMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.gameLabels);
            gameMenu.parentScreen = getRootMenu();
        }
        return gameMenu;
    }

    public static final MenuScreen getResumeMenu() {
        // careerSaved chooses the continue menu over the new-game menu.
        if (MainCanvas.instance.careerSaved) {
            // Both variants return to rootMenu and are cached in separate fields.
            if (continueMenu == null) {
                continueMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.continueLabels);
                continueMenu.parentScreen = getRootMenu();
            }
            return continueMenu;
        }
        if (resumeMenu == null) {
            resumeMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.newGameLabels);
            resumeMenu.parentScreen = getRootMenu();
        }
        return resumeMenu;
    }

    public static final MenuScreen getDeleteShadowMenu() {
        if (deleteShadowMenu == null) {
            // No parent is set; goBack reaches SelectMenu(1) through the deleteShadowLabels check.
            deleteShadowMenu = new MenuScreen("\u9009\u62e9", "\u8fd4\u56de", LabelTable.deleteShadowLabels);
        }
        return deleteShadowMenu;
    }
}
