/*
 * Shows a title over a wrapped, scrollable block of text and sends the player to another screen on
 * confirm or back. The constructor stores the flags and calls setText, which wraps the text to 168
 * px and passes it to setLines to set the scroll limit. update then applies held-key scrolling or
 * one-pixel auto-scrolling, and scrollBy keeps the offset within range. Static factories build the
 * fixed screens, wiring parentScreen for back and, in some, nextScreen for confirm. Screens titled
 * 保存影子 and 比赛结束 get special handling in update and onKeyPressed.
 */
import javax.microedition.lcdui.Graphics;

public final class InfoScreen extends Screen {
    public String title;
    public String[] textLines;
    /**
     * Pixels scrolled down, kept between 0 and maxScroll.
     */
    public int scrollOffset;
    public int maxScroll;
    public boolean autoScroll;
    public int textAnchor;
    /**
     * -1, 0 or 1 from the last scroll key; cleared on any key release.
     */
    public int scrollSpeed;
    public boolean returnOnEnd;
    public int textHeight;
    public boolean needsScroll;

    /**
     * shortTextFlag feeds needsScroll in setText; autoScroll and returnOnEnd are read by update.
     */
    public InfoScreen(String title, String text, boolean centered, boolean shortTextFlag, boolean autoScroll, boolean returnOnEnd, String leftLabel, String rightLabel) {
        this.autoScroll = autoScroll;
        this.returnOnEnd = returnOnEnd;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.title = title;
        this.setText(text, centered, shortTextFlag);
    }

    public final void update() {
        // The screen from createSaving writes the lap times on the first update in which
        // game.lapToSave is non-null, then goes to the game menu.
        if(this.title.compareTo("保存影子") == 0 && game.lapToSave != null) {
            MainCanvas.saveLapTimes(game.trackIndex, game.lapToSave);
            this.nextScreen = MenuScreen.getGameMenu();
            this.finished = true;
        } else {
            // While a scroll key is held, moves 10 px per update in its direction.
            if(this.scrollSpeed != 0) {
                this.scrollBy(this.scrollSpeed * 10);
            } else if(this.autoScroll && ++this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
                if(this.returnOnEnd) {
                    this.nextScreen = this.parentScreen;
                    this.finished = true;
                }
            }

        }
    }

    public final void render(Graphics graphics) {
        graphics.setFont(GameTables.boldMediumFont);
        tileImageRow(graphics, game.images[10], 0);
        drawBackground(graphics, 0);
        // The title anchor is TOP or'ed with the text anchor, at x 88.
        drawShadowText(graphics, this.title, 88, 0, 16 | this.textAnchor, 0, 16777215);
        if(this.textLines != null) {
            graphics.setColor(0);
            // Clips to the text area below the 20 px title so scrolled lines don't draw over it.
            graphics.setClip(0, 20, 176, this.textHeight);
            // Lines are 18 px apart and shifted up by scrollOffset.
            drawTextLines(graphics, this.textLines, 89, 20, -this.scrollOffset, 18, this.textHeight, this.textAnchor, this.needsScroll);
        }

    }

    public final void onKeyPressed(int keyCode) {
        int key = this.mapKey(keyCode);
        // Scrolls one step right away and sets scrollSpeed so update keeps scrolling until
        // release.
        if(key == 32513) {
            this.scrollBy(-10);
            this.scrollSpeed = -1;
        } else if(key == 32514) {
            this.scrollBy(10);
            this.scrollSpeed = 1;
        } else if((key == -22 || key == 8) && this.nextScreen != null) {
            this.finished = true;
        } else if(key == -21 && this.parentScreen != null) {
            this.nextScreen = this.parentScreen;
            this.finished = true;
        } else if((key == -22 || key == 8) && this.title.compareTo("比赛结束") == 0) {
            // ResultScreen.advance decides between a results screen and the garage.
            if(ResultScreen.advance(game)) {
                this.nextScreen = new ResultScreen(0, 0, true);
            } else {
                this.nextScreen = new GarageScreen();
            }

            this.finished = true;
        }

    }

    public final void onKeyReleased(int keyCode) {
        this.scrollSpeed = 0;
    }

    public final void scrollBy(int delta) {
        this.scrollOffset += delta;
        // Clamps to 0..maxScroll, so a negative or oversized delta just stops at the edge.
        if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }

        if(this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }

    }

    public final void setLines(String[] lines) {
        // Null lines leave the old text and limits unchanged.
        if(lines != null) {
            this.textLines = lines;
            // 165 px is the area from y 20 to the bottom of the 185 px screen.
            this.textHeight = 165;
            // 12 lines give 12 * 18 - 165 + 4 = 55; 5 lines give a negative value, clamped to 0.
            this.maxScroll = this.textLines.length * 18 - this.textHeight + 4;
            if(this.maxScroll < 0) {
                this.maxScroll = 0;
            }
        }

    }

    public final void setText(String text, boolean centered, boolean shortTextFlag) {
        if(text != null) {
            this.setLines(wrapText(text, GameTables.boldMediumFont, 168));
            // In Graphics, 17 is TOP|HCENTER and 20 is TOP|LEFT.
            this.textAnchor = centered?17:20;
            // True only when the flag is set and the lines fit inside the text area.
            this.needsScroll = shortTextFlag && this.textLines.length * 18 < this.textHeight;
            // Non-null text starts scrolled to the top.
            this.scrollOffset = 0;
        }

    }

    public static final InfoScreen createControlsHelp(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("控制", "下一圈进维修站:\n5, *\n\n方向:\n左和右 或 4和6\n\n刹车:\n8\n\n加速:\n2\n\n手动挡:\n3 - 升挡\n9 - 降挡\n\n声音 开/关:\n#\n ", true, false, false, false, null, "返回")).parentScreen = parent;
        return screen;
    }

    public static final InfoScreen createRacingCup(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("锦标赛", "参加锦标赛,完成一个具有专业赛道的完整赛季,一共16站! 排名前8将获得奖金,奖金可以用来升级赛车!\n\n祝您好运!", true, true, false, false, null, "返回")).parentScreen = parent;
        return screen;
    }

    public static final InfoScreen createShadowMode(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("影子模式", "通过对抗你自己的影子赛车(你最好的单圈记录),可以帮助你提高你的驾驶技巧!新产生的最好单圈记录将自动覆盖之前的.", true, true, false, false, null, "返回")).parentScreen = parent;
        return screen;
    }

    public static final InfoScreen createChampionship(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("锦标赛", "你想成为下个世界冠军赛的车手吗?\n-------------\n下一圈进维修站:\n5, *\n\n方向:\n左和右 或 4和6\n\n刹车:\n8\n\n加速:\n2\n\n手动挡:\n3 - 升挡\n9 - 降挡\n\n声音 开/关:\n#\n 使用维修站和车库的联机帮助获取更多信息!", true, false, false, false, "确定", "返回")).parentScreen = parent;
        // Confirm on this screen goes to the garage.
        screen.nextScreen = new GarageScreen();
        return screen;
    }

    /**
     * The version line is read from the MIDlet-Version application property.
     */
    public static final InfoScreen createAbout(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("关于", "\n示例无线代理发行\n发行商网站：\nhttp://mbox.publisher.example\n客服电话:\n000-00000000\n客服EMAIL:\nservice@publisher.example\n\nEXAMPLESOFT 出品\n口袋赛车\n版本 " + IF_Racing2.instance.getAppProperty("MIDlet-Version") + "\n(c) EXAMPLESOFT, 2004\n版权所有.", true, true, false, false, null, "返回")).parentScreen = parent;
        return screen;
    }

    /**
     * The only factory here that enables auto-scroll; with returnOnEnd false it stops at the end
     * and waits for back.
     */
    public static final InfoScreen createCredits(Screen parent) {
        InfoScreen screen;
        (screen = new InfoScreen("制作组", "\n\n\n设计:\nPaul Harker\n\n程序:\nOleg Varin\n\n美工:\nPavel Lenov\nAnton Mirsky\nBoris Dalin\nYuri Selkin\n\n作曲:\nGleb Ortov\n\n技术文档:\nIrina Valova\n\n产品经理:\nJulien Marchet\n\n制作:\nOlga Berina\n\n测试:\nRoman Tesin\nVera Dunova\nKirill Rabov\n\n执行制作:\nMark Fielding\nArtem Gorin\n\n ", true, false, true, false, null, "返回")).parentScreen = parent;
        return screen;
    }

    /**
     * No parent or nextScreen, so confirm falls through to the race-over branch of onKeyPressed.
     */
    public static final InfoScreen createRaceFailed() {
        InfoScreen screen = new InfoScreen("比赛结束", "赛车已损耗,你未能完成比赛!!回到锦标赛再做尝试!", true, true, false, false, "确定", null);
        return screen;
    }

    /**
     * Same routing as createRaceFailed, with a different message.
     */
    public static final InfoScreen createRaceTimeout() {
        InfoScreen screen = new InfoScreen("比赛结束", "赛车超时,比赛结束!下次争取完成赛程!", true, true, false, false, "确定", null);
        return screen;
    }

    public static final InfoScreen createShadowModeResult(Screen parent, Screen next) {
        InfoScreen screen;
        (screen = new InfoScreen("影子模式", "通过对抗你自己的影子赛车(你最好的单圈记录),可以帮助你提高你的驾驶技巧!新产生的最好单圈记录将自动覆盖之前的.", true, true, false, false, "确定", "返回")).parentScreen = parent;
        screen.nextScreen = next;
        // Marks on MainCanvas that the shadow-mode page has been shown.
        MainCanvas.instance.shadowPageShown = true;
        return screen;
    }

    /**
     * No labels; update saves and moves on by itself once game.lapToSave is set.
     */
    public static final InfoScreen createSaving() {
        return new InfoScreen("保存影子", "正在保存影子.\n请等待...", true, true, false, false, null, null);
    }
}
