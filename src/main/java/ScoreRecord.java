/**
 * Holds one high-score entry: a name, empty by default, a score and a place.
 */
public final class ScoreRecord {
    public String name;
    public int score;
    public byte place;

    public ScoreRecord() {
        this.name = "";
    }
}
