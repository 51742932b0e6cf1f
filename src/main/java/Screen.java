import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for the game screens
 */
public abstract class Screen {
    public Screen() {
        this.game = MainCanvas.instance;
    }

    /**
     * Repaints and updates the screen until finished is set or the game exits
     */
    public void runLoop() {
        // Cleared on entry, so the same screen object can be run again.
        this.finished = false;
        this.game.setStatus(this.leftLabel, this.rightLabel);
        while(!this.finished && !this.game.exiting) {
            // Blocks here while the game is paused. After exitGame unpauses, the loop test sees
            // exiting and ends.
            IF_Racing2.waitWhilePaused();
            long start = System.currentTimeMillis();
            MainCanvas.requestRepaint();
            this.update();
            // A tick is a tenth of a second, so each pass is held to 100 ms.
            long spent = System.currentTimeMillis() - start;
            if(spent < 100L) {
                MainCanvas.sleep(100L - spent);
            }
        }
    }

    /**
     * Update game screen and logic
     */
    public void update() {
    }

    /**
     * Render game screen and logic
     * @param graphics Interface between the graphic object and the surface
     */
    public void render(Graphics graphics) {
    }

    /**
     * Handle key pressed
     * @param key Key pressed
     */
    public void onKeyPressed(int key) {
    }

    /**
     * Handle key released
     * @param key Key released
     */
    public void onKeyReleased(int key) {
    }

    /**
     * Get reference to the game
     */
    public MainCanvas game;
    /**
     * Left label, or null for none
     */
    public String leftLabel;
    /**
     * Right label, or null for none
     */
    public String rightLabel;
    /**
     * Screen to run next
     */
    public Screen nextScreen;
    /**
     * Parent screen
     */
    public Screen parentScreen;
    /**
     * Set to end the screen loop
     */
    public boolean finished;

    /**
     * draw part of an image clipped to the given rectangle
     * @param graphics Interface between the graphic object and the surface
     * @param image image to draw to the screen
     * @param x01 x screen location
     * @param y01 y screen location
     * @param width width of the drawing area
     * @param height height of the drawing area
     * @param x02 x offset inside the image
     * @param y02 y offset inside the image
     */
    public static final void drawClippedImage(Graphics
            graphics, Image image, int x01, int y01, int width,
            int height, int x02, int y02) {
        // clipRect intersects with the current clip, so the draw stays inside both. The old clip
        // is restored afterwards. Anchor 20 is TOP|LEFT, which puts source pixel (x02, y02) at
        // (x01, y01).
        int x = graphics.getClipX();
        int y = graphics.getClipY();
        int w = graphics.getClipWidth();
        int h = graphics.getClipHeight();
        graphics.clipRect(x01, y01, width, height);
        graphics.drawImage(image, x01 - x02, y01 - y02, 20);
        graphics.setClip(x, y, w, h);
    }

    /**
     * draw sprite
     * @param graphics Interface between the graphic object and the surface
     * @param image image to draw to the screen
     * @param shorts frame table, six values per frame
     * @param offset2 frame index
     * @param x screen location
     * @param y screen location
     */
    public static final void drawSprite(Graphics
            graphics, Image image, short shorts[], int offset2, int x, int y) {
        // Each frame takes six shorts: source x, source y, width, height, then an anchor offset
        // subtracted from (x, y). Frame 2 reads entries 12 to 17.
        int offset = offset2 * 6;
        Screen.drawClippedImage(graphics, image,
                                x - shorts[offset + 4],
                                y - shorts[offset + 5],
                                shorts[offset + 2],
                                shorts[offset + 3],
                                shorts[offset + 0],
                                shorts[offset + 1]);
    }

    /**
     * Divide a string into multiple lines constrained to fit in the specified width.
     * @param s string
     * @param font font
     * @param width width
     * @return array of strings, one string per line
     */
    public static final String[] wrapText(String s, Font font, int width) {
        // Null input gives null; an empty string gives an empty array.
        String lines[] = null;
        if(s != null) {
            Vector v = new Vector();
            for (int i = 0; i < s.length(); ) {
                boolean afterSpace = false;
                int strWidth = 0;
                int spacePos = 0;
                int nextLine = 0;
                int j = i;
                // Spaces never trigger a break even past the width. A line keeps its trailing
                // spaces, and the next line starts at the first non-space after them.
                while (j < s.length()) {
                    char c = s.charAt(j);
                    if (c == '\n') {
                        // A newline ends the line and is skipped. If spaces come just before it,
                        // the last of those is left out of the line.
                        if (!afterSpace)
                            spacePos = j;
                        nextLine = j + 1;
                        break;
                    }
                    if (c == ' ') {
                        spacePos = j;
                        nextLine = j;
                        afterSpace = true;
                    } else {
                        if (afterSpace) {
                            spacePos = j;
                            nextLine = j;
                        }
                        afterSpace = false;
                    }
                    strWidth += font.charWidth(c);
                    if (strWidth <= width || c == ' ') {
                        j++;
                        continue;
                    }
                    // With no space seen since the line start, the word is cut at the character
                    // that overflowed.
                    if (spacePos == 0)
                        spacePos = j;
                    if (nextLine == 0)
                        nextLine = j;
                    break;
                }

                // The rest of the text fits, so it becomes the last line whole.
                if (j == s.length()) {
                    spacePos = j;
                    nextLine = j;
                }
                v.addElement(s.substring(i, spacePos));
                i = nextLine;
            }

            lines = new String[v.size()];
            for(int i=0; i<v.size(); i++) {
                lines[i] = (String) v.elementAt(i);
            }
            return lines;
        }
        return lines;
    }

    /**
     * Draw the visible text lines
     * @param graphics Interface between the graphic object and the surface.
     * @param text1 text to draw
     * @param xOffset drawing x offset
     * @param yOffset drawing y offset
     * @param scrollOffset vertical scroll offset in pixels
     * @param lineHeight line height
     * @param height height of the text area
     * @param anchor drawing anchor point
     * @param isCenter center lines
     */
    public static final void drawTextLines(Graphics graphics, String text1[],
            int xOffset, int yOffset, int scrollOffset, int lineHeight, int height, int anchor,
            boolean isCenter) {
        int firstLine = scrollOffset >= 0 ? 0 : -scrollOffset / lineHeight;
        int lastLine = (height - scrollOffset) / lineHeight + 1 >= text1.length ?
                text1.length : (height - scrollOffset) / lineHeight + 1;
        // Centring applies only while the first line is still drawn. When the text is taller than
        // the area, the shift is negative.
        if (firstLine == 0 && isCenter)
            yOffset += (height - text1.length * lineHeight) / 2;
        for (int index = firstLine; index < lastLine; index++)
            graphics.drawString(text1[index], xOffset,
                    yOffset + scrollOffset + index * lineHeight, anchor);
    }

    /**
     * display number right-aligned at the specified coordinates
     * @param graphics Interface between the graphic object and the surface
     * @param image digit image to draw to the screen
     * @param offsetX digit width
     * @param offsetY digit height
     * @param num number to display
     * @param xOffset right edge x position
     * @param yOffset drawing y offset
     * @param digit0Flag minimum number of digits
     */
    public static final void drawNumber(Graphics
            graphics, Image image, int offsetX, int offsetY, int num, int xOffset,
            int yOffset, int digit0Flag) {
        int toDraw;
        // Digits are drawn right to left from xOffset, each cut from the strip at digit * offsetX.
        // The do-while always draws at least one digit, so 0 shows as "0". digit0Flag pads with
        // zeros: 7 with flag 3 shows "007".
        do {
            toDraw = num % 10;
            xOffset -= offsetX;
            Screen.drawClippedImage(graphics, image, xOffset, yOffset,
                                         offsetX, offsetY, toDraw * offsetX, 0);
            num = (num - toDraw) / 10;
            if (digit0Flag > 0)
                digit0Flag--;
        } while (digit0Flag > 0 || num > 0);
    }

    /**
     * shadowed text at the specified coordinates
     * @param graphics Interface between the graphic object and the surface.
     * @param text1 text to draw
     * @param x drawing x offset
     * @param y drawing y offset
     * @param anchor drawing anchor point
     * @param color text color
     * @param shadowColor shadow color
     */
    public static final void drawShadowText(Graphics graphics, String text1,
            int x, int y, int anchor, int color, int shadowColor) {
        // The shadow goes first, one pixel down-right, so the text is drawn over it.
        graphics.setColor(shadowColor);
        graphics.drawString(text1, x + 1, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text1, x, y, anchor);
    }

    /**
     * tile an image over the screen
     * @param graphics Interface between the graphic object and the surface
     * @param image image to draw to the screen
     * @param x start x position
     */
    public static final void tileImageRow(Graphics graphics, Image image,
            int x) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Covers a 176 by 185 area, the screen size assumed throughout these screens.
        for (; x < 176; x += width) {
            for (int y = 0; y < 185; y += height)
                graphics.drawImage(image, x, y,20);

        }
    }

    /**
     * sine table lookup
     * @param value value
     * @return table[value] if value >= 0 else -table[-value], clamped to index 89
     */
    public static final int sinDegrees(int value) {
        // The table must hold entries 0 to 89. Negative inputs mirror the positive side, and
        // anything at or beyond plus or minus 90 uses entry 89.
        if (value < 0) {
            if (value > -90)
                return -GameTables.sines[-value];
            else
                return -GameTables.sines[89];
        }
        if (value < 90)
            return GameTables.sines[value];
        else
            return GameTables.sines[89];
    }

    /**
     * create a number of particles at random positions with the specified color
     * @param size array size
     * @param color rgb color, or 0 for random colors
     * @return array of Particle objects
     */
    public static final Particle[] createParticles(int size, int color) {
        Particle objs[] = new Particle[size];
        for (int index = 0; index < size; index++) {
            objs[index] = new Particle();
            // The bounds are 4 short of 176 and 185, matching the 4 by 4 particle size.
            objs[index].x = MainCanvas.instance.randomInt(172);
            objs[index].y = MainCanvas.instance.randomInt(181);
            objs[index].width = 4;
            objs[index].height = 4;
            // A color of 0 means random, so plain black cannot be requested.
            objs[index].color = color != 0 ? color
                                         : MainCanvas.instance.randomInt(0x1000000);
        }
        return objs;
    }

    /**
     * move and display particles
     * @param graphics Interface between the graphic object and the surface
     * @param particles array of particles to display
     */
    public static final void drawParticles(Graphics graphics, Particle particles[]) {
        if (particles != null)
            for (int i = 0; i < particles.length; i++) {
                // Each call moves a particle 5 pixels down, wrapping back to the top at 185. Its
                // height is re-rolled between 1 and 4.
                particles[i].y = (particles[i].y + 5) % 185;
                particles[i].height = 1 + MainCanvas.instance.randomInt(4);
                graphics.setColor(particles[i].color);
                graphics.fillRect(particles[i].x, particles[i].y,
                        particles[i].width, particles[i].height);
        }
    }

    /**
     * return minimum
     * @param value1 int #1
     * @param value2 int #2
     * @return return minimum of two numbers
     */
    public static final int min(int value1, int value2) {
        return value1 >= value2 ? value2 : value1;
    }

    /**
     * convert number to string padded with leading zeros
     * @param number int number.
     * @param width width of desired string
     * @return String representation of the number
     */
    public static final String padNumber(int number, int width) {
        String s = Integer.toString(number);
        StringBuffer sb = new StringBuffer(width);
        // Numbers wider than width are not cut: padNumber(12345, 3) gives "12345", while
        // padNumber(7, 3) gives "007".
        for (int i = 0; i < width - s.length(); i++)
            sb.append('0');
        sb.append(s);
        return sb.toString();
    }

    /**
     * draw background
     * @param graphics Interface between the graphic object and the surface
     * @param y y screen position
     */
    public final void drawBackground(Graphics graphics, int y) {
        Image image = this.game.images[11];
        for (int x = 0; x < 176; x += image.getWidth())
            graphics.drawImage(image, x, y, 20);
    }

    /**
     * Convert key to an internal action code using alternate key bindings.
     * @param key key
     * @return action code, or the key itself if it has none
     */
    public final int mapKey(int key) {
        // Any exception from the lookup leaves gameAction at 0, so only the digit tests below can
        // match.
        int gameAction = 0;
        try {
            gameAction = IF_Racing2.minisoyoGameAction(key);
        } catch (Exception ex) {
        }
        // '5' and fire give 8. Up, down, left and right give 32513 to 32516. Every other code,
        // including -21 and -22, is returned as it is, which is why screens test those directly.
        if (key == 53 || gameAction == 8) {
            key = 8;
        } else if (key == 50 || gameAction == 1) {
            key = 32513;
        } else if (key == 56 || gameAction == 6) {
            key = 32514;
        } else if (key == 52 || gameAction == 2) {
            key = 32515;
        } else if (key == 54 || gameAction == 5) {
            key = 32516;
        }
        return key;
    }
}
