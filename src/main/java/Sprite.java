import javax.microedition.lcdui.Image;

/**
 * Only image, size and offset are set here; the other fields keep Java's default 0.
 */
public final class Sprite {
    public Image image;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int flags;
    public int group;
    public int variant;
    public int state;
    public int count;
    public int kind;
    public int tag;

    public Sprite(Image image, int width, int height, int offsetX, int offsetY) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
