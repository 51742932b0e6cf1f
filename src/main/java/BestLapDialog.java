/*
 * Shows a boxed, word-wrapped block of text on a 176-pixel-wide screen, with an optional title row
 * and 16-pixel icon, a scrollbar when the text is taller than the box, and key handling that
 * scrolls or dismisses it. setText must run with non-null text before render, because it builds
 * the wrapped lines and the content height. render, drawScrollbar and scrollBy all work from those
 * values and from scrollOffset. Holding a scroll key sets scrollDirection, and each update call
 * then moves the text 5 pixels until onKeyReleased clears it. The static factories build the
 * best-lap, message and help variants.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BestLapDialog extends Screen {
    public Image icon;
    public int iconFrame;
    public String title;
    public int top;
    public int height;
    public int width;
    /**
     * Left edge of the box; render draws the frame here and indents text from it.
     */
    public int textX;
    public int tick;
    public String[] lines;
    public int textAlign;
    public boolean pressed;
    public boolean dismissed;
    public int scrollDirection;
    /**
     * Pixels of content scrolled past the top, kept by scrollBy between 0 and contentHeight minus
     * the inner height.
     */
    public int scrollOffset;
    public boolean scrollable = true;
    /**
     * Wrapped text height in pixels: 18 per line plus 4, plus 22 when a title is shown.
     */
    public int contentHeight;
    public boolean centered;
    public int textColor;

    public BestLapDialog(int top, int width, int height, Image icon, int iconFrame, String title) {
        this.icon = icon;
        this.iconFrame = iconFrame;
        this.title = title;
        // Centres the box on the 176-pixel screen, e.g. width 156 gives a left edge of 10 and
        // width 146 gives 15.
        this.textX = (176 - width)/2;
        this.top = top;
        this.width = width;
        this.height = height;
        this.textColor = 0;
    }

    public final void update() {
        ++this.tick;
        if(this.scrollDirection != 0) {
            // Continues a held scroll at 5 pixels per tick; scrollDirection is only set while
            // scrollable.
            this.scrollBy(this.scrollDirection*5);
        }

    }

    public final void drawScrollbar(Graphics g) {
        // Thumb position and size scale the inner height by the visible share of contentHeight.
        // Example: height 100, contentHeight 196, scrollOffset 49 gives thumbY = top + 1 +
        // 49*98/196 = top + 25 and thumbHeight = 98*98/196 = 49.
        int thumbY = this.top + 1 + this.scrollOffset*(this.height - 2)/this.contentHeight;
        int thumbHeight = (this.height - 2)*(this.height - 2)/this.contentHeight;
        g.setColor(13421823);
        g.fillRect(this.textX + this.width - 1 - 7, this.top + 1, 7, this.height - 2);
        g.setColor(16767744);
        g.fillRect(this.textX + this.width - 1 - 7, thumbY, 7, thumbHeight + 1);
        g.setColor(16749056);
        g.drawRect(this.textX + this.width - 1 - 7, thumbY, 6, thumbHeight);
    }

    public final void render(Graphics g) {
        int offset = 0;
        if(this.title != null) {
            offset += 22;
        }

        // The title block (22 pixels) is taken off the scroll offset before dividing by the
        // 18-pixel line height; a negative result while the title is still on screen is clamped to
        // 0.
        int firstLine = (this.scrollOffset - offset)/18;
        int lastLine = this.lines.length - 1;
        if(firstLine < 0) {
            firstLine = 0;
        }

        g.setColor(14605229);
        g.fillRect(this.textX, this.top, this.width, this.height);
        g.setColor(7040511);
        g.drawRect(this.textX, this.top, this.width - 1, this.height - 1);
        if(this.scrollable) {
            this.drawScrollbar(g);
        }

        g.setFont(GameTables.plainSmallFont);
        g.setColor(this.textColor);
        // Clips text to the inner box, also leaving out the 7-pixel scrollbar column when it is
        // drawn.
        g.setClip(this.textX + 1, this.top + 1, this.scrollable?this.width - 2 - 7:this.width - 2, this.height - 2);
        // When more lines exist than fit, only the fitting count plus one partly visible line is
        // drawn: height 100 fits 98/18 = 5 lines, so lines firstLine to firstLine + 6. Otherwise
        // short non-scrolling text may be centred vertically: 3 lines in height 100 add (98 -
        // 54)/2 - 2 = 20 pixels.
        if(lastLine - firstLine > (this.height - 2)/18) {
            lastLine = firstLine + (this.height - 2)/18 + 1;
        } else if(this.height - 2 > this.lines.length*18 && this.centered) {
            offset += (this.height - 2 - this.lines.length*18)/2 - 2;
        }

        int textY;
        int textX;
        if(this.title != null) {
            if(this.icon != null) {
                // Passes a source x of iconFrame*16, so the icon image holds 16-pixel-wide frames
                // side by side.
                Screen.drawClippedImage(g, this.icon, this.textX + 1, this.top + 2 - this.scrollOffset, 16, 16, this.iconFrame*16, 0);
            }

            textX = this.textX + 1 + 22;
            textY = this.top + 2 - this.scrollOffset;
            g.drawString(this.title, textX, textY, 20);
            // The underline sits 21 pixels below the scrolled title and is skipped once the text
            // is scrolled 27 pixels or more.
            if(this.scrollOffset < 27) {
                g.drawLine(textX, textY + 27 - 6, textX + this.width + 1 - 7, textY + 27 - 6);
            }
        }

        // Bit 1 of the anchor is Graphics.HCENTER. Centred text uses a fixed x of 88, the screen
        // middle, or 85 when the scrollbar narrows the box; left-aligned text is indented 2
        // pixels.
        textX = (this.textAlign&1) == 0?this.textX + 2:(this.scrollable?85:88);
        textY = this.top + 2 + offset - this.scrollOffset;

        for(int line = firstLine; line <= lastLine; ++line) {
            g.drawString(this.lines[line], textX, textY + line*18, this.textAlign);
        }

        // Restores the clip to the play area above the status bar, so later drawing is not limited
        // to the box.
        g.setClip(0, 0, 176, 185);
    }

    public final void onKeyPressed(int key) {
        int action = mapKey(key);
        // Scroll keys move 5 pixels at once and start the held scroll that update continues.
        // Actions -22 and 8 dismiss with pressed set, -21 dismisses with pressed cleared, and any
        // other action is ignored.
        if(action == 32513) {
            if(this.scrollable) {
                this.scrollBy(-5);
                this.scrollDirection = -1;
            }
        } else if(action == 32514) {
            if(this.scrollable) {
                this.scrollBy(5);
                this.scrollDirection = 1;
            }
        } else if(action != -22 && action != 8) {
            if(action == -21) {
                this.scrollDirection = 0;
                this.pressed = false;
                this.dismissed = true;
            }
        } else {
            this.scrollDirection = 0;
            this.pressed = true;
            this.dismissed = true;
        }

    }

    public final void onKeyReleased(int key) {
        this.scrollDirection = 0;
    }

    public final void setText(String text, boolean centerAligned, boolean centerVertically) {
        if(text != null) {
            // Wrap width leaves 6 pixels of padding and the 7-pixel scrollbar column, even when
            // the scrollbar ends up hidden.
            this.lines = Screen.wrapText(text, GameTables.plainSmallFont, this.width - 6 - 7);
            this.contentHeight = this.lines.length*18 + 4;
            if(this.title != null) {
                this.contentHeight += 22;
            }

            // Once cleared, scrollable stays false for this dialog. Null text leaves lines and all
            // layout fields unchanged.
            if(this.contentHeight <= this.height - 2) {
                this.scrollable = false;
            }

            // 17 is Graphics.TOP|HCENTER and 20 is TOP|LEFT; render reads the HCENTER bit.
            this.textAlign = centerAligned?17:20;
            this.centered = centerVertically && !this.scrollable;
        }

    }

    public final void scrollBy(int amount) {
        this.scrollOffset += amount;
        // Clamps to 0 at the top and to contentHeight minus the inner height at the bottom, so the
        // last line can end at the box's lower edge.
        if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
        } else if(this.scrollOffset > this.contentHeight - (this.height - 2)) {
            this.scrollOffset = this.contentHeight - (this.height - 2);
        }

    }

    public static final String bestLapText(int trackIndex) {
        int lastIndex;
        // Reads trackTiles length*32/4 + 1 entries, and the best lap time is taken from the last
        // one.
        CarState[] states = new CarState[(lastIndex = GameTables.trackTiles[trackIndex].length*32/4) + 1];
        String text;
        if(MainCanvas.loadLapTimes(trackIndex, states)) {
            // The time counts tenths of a second. For 754: minutes are 754/600 = 1, seconds are 75
            // % 60 = 15, and the fraction is 4*100 = 400 padded to three digits, giving 1'15"400.
            short time = states[lastIndex].timeValue;
            text = new StringBuffer("\u6700\u597d\u7684\u5355\u5708\u8bb0\u5f55:\n").append(time/600).append(
					"'").append(Screen.padNumber(time/10%60, 2)).append("\"").append(Screen
					.padNumber(time%10*100, 3)).toString();
        } else {
            // Used whenever loadLapTimes returns false for this track.
            text = "\u8fd9\u4e2a\u8d5b\u9053\u6ca1\u6709\u5f71\u5b50\u8bb0\u5f55!";
        }

        return text;
    }

    /**
     * The best-lap dialog is 156 wide with centred text: the best-lap line, a blank line, then the
     * track description. The dimmed argument only changes the text colour.
     */
    public static final BestLapDialog createBestLapDialog(int trackIndex, int top, int height, boolean dimmed) {
        BestLapDialog dialog;
        (dialog = new BestLapDialog(top, 156, height, null, 0, null)).setText(new StringBuffer(String.valueOf(bestLapText(trackIndex))).append("\n\n")
				.append(LabelTable.trackDescriptions[trackIndex]).toString(), true, false);
        if(dimmed) {
            dialog.textColor = 8421504;
        }

        return dialog;
    }

    /**
     * Message dialog: 146 wide and left-aligned, with an optional icon and title.
     */
    public static final BestLapDialog createMessageDialog(String text, int top, int height, Image icon, int iconFrame, String title) {
        BestLapDialog dialog;
        (dialog = new BestLapDialog(top, 146, height, icon, iconFrame, title)).setText(text, false, false);
        return dialog;
    }

    /**
     * Help dialog: 146 wide, with fixed left-aligned text and no title.
     */
    public static final BestLapDialog createHelpDialog(int top, int height) {
        BestLapDialog dialog;
        (dialog = new BestLapDialog(top, 146, height, null, 0, null)).setText("\u4f60\u5728\u6bd4\u8d5b\u65f6,\u8bf7\u5173\u6ce8\u4f60\u8d5b\u8f66\u7684\u71c3\u6599\u548c\u8f6e\u80ce\u7684\u635f\u8017\u4ee5\u53ca\u8d5b\u8f66\u7684\u53d7\u635f\u60c5\u51b5.\u5f53\u5bf9\u5e94\u7684\u6807\u8bb0\u5f00\u59cb\u95ea\u52a8,\u4f60\u9700\u8981\u8fdb\u7ad9\u7ef4\u4fee.\n\n\u8b66\u544a!\n\u52a1\u5fc5\u5728\u79bb\u5f00\u7ef4\u4fee\u7ad9\u524d\u5173\u95ed\u6240\u6709\u5f00\u7740\u7684\u7ef4\u4fee\u8fdb\u5ea6\u6307\u793a,\u4ee5\u907f\u514d\u610f\u5916\u4e8b\u6545.", false, false);
        return dialog;
    }
}
