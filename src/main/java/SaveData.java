import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Saved career state; save and load must use the same field order.
 */
public final class SaveData {
    public int progress;
    public int rank;
    public int money;
    public int bonus;
    public boolean unlocked = true;
    public int lastStage;
    public int[] extras = new int[5];
    public int[] times = new int[20];
    public byte difficulty;

    public SaveData() {
    }

    /**
     * Copies the arrays element by element, so the new object shares no arrays with save.
     */
    public SaveData(SaveData save) {
        this.progress = save.progress;
        this.rank = save.rank;
        this.money = save.money;
        this.bonus = save.bonus;
        this.unlocked = save.unlocked;
        this.lastStage = save.lastStage;
        this.difficulty = save.difficulty;
        for (int i = 0; i < extras.length; i++) {
            this.extras[i] = save.extras[i];
        }
        for (int i = 0; i < times.length; i++) {
            this.times[i] = save.times[i];
        }
    }

    /**
     * Write order differs from declaration order; load mirrors it exactly, and changing either
     * breaks data already written.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.writeInt(this.rank);
        out.writeInt(this.progress);
        out.writeInt(this.money);
        for (int i = 0; i < times.length; i++) {
            out.writeInt(this.times[i]);
        }
        out.writeBoolean(this.unlocked);
        out.writeInt(this.bonus);
        for (int i = 0; i < extras.length; i++) {
            out.writeInt(this.extras[i]);
        }
        out.writeInt(this.lastStage);
        out.writeByte(this.difficulty);
    }

    /**
     * Fields are replaced as they are read; a short stream throws EOFException and leaves the
     * fields read so far already replaced.
     */
    public final void load(DataInputStream in) throws IOException {
        this.rank = in.readInt();
        this.progress = in.readInt();
        this.money = in.readInt();
        for (int i = 0; i < times.length; i++) {
            this.times[i] = in.readInt();
        }
        this.unlocked = in.readBoolean();
        this.bonus = in.readInt();
        for (int i = 0; i < extras.length; i++) {
            this.extras[i] = in.readInt();
        }
        this.lastStage = in.readInt();
        this.difficulty = in.readByte();
    }
}
