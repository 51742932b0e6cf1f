import javax.microedition.lcdui.Image;

/**
 * Only image, seq, number, rank and carId are set here; the other fields keep Java's default 0.
 */
public final class Sprite {
    public Image image;
    public int seq;
    public int number;
    public int rank;
    public int carId;
    public int flags;
    public int group;
    public int screenX;
    public int state;
    public int screenY;
    public int kind;
    public int tag;

    public Sprite(Image image, int seq, int number, int rank, int carId) {
        this.image = image;
        this.seq = seq;
        this.number = number;
        this.rank = rank;
        this.carId = carId;
    }
}
