/**
 * Plain holder pairing an int value and a count with a name.
 */
public final class Slot {
    public int value;
    public String name;
    public int count;
}
