/*
 * Holds one career record and moves it between memory and data streams. The copy constructor
 * copies every field, and copies both arrays element by element into the new object's own arrays.
 * save and load use the same field order, so any new field must go into both at the same place.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {
    public int progress;
    public int rank;
    public int money;
    public int bonus;
    public boolean firstTime = true;
    public int lastStage;
    public int[] partLevels = new int[5];
    public int[] points = new int[20];
    public byte scoreSlot;

    public SaveData() {
    }

    public SaveData(SaveData save) {
        this.progress = save.progress;
        this.rank = save.rank;
        this.money = save.money;
        this.bonus = save.bonus;
        this.firstTime = save.firstTime;
        this.lastStage = save.lastStage;
        this.scoreSlot = save.scoreSlot;
        for (int i = 0; i < partLevels.length; i++) {
            this.partLevels[i] = save.partLevels[i];
        }
        for (int i = 0; i < points.length; i++) {
            this.points[i] = save.points[i];
        }
    }

    /**
     * Writes 122 bytes: three ints, 20 point ints, one boolean byte, one int, five part ints, one
     * int and one byte.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.writeInt(this.rank);
        out.writeInt(this.progress);
        out.writeInt(this.money);
        for (int i = 0; i < points.length; i++) {
            out.writeInt(this.points[i]);
        }
        out.writeBoolean(this.firstTime);
        out.writeInt(this.bonus);
        for (int i = 0; i < partLevels.length; i++) {
            out.writeInt(this.partLevels[i]);
        }
        out.writeInt(this.lastStage);
        out.writeByte(this.scoreSlot);
    }

    /**
     * Reads in save's order. A short stream makes DataInputStream throw EOFException, and the
     * fields read before that point stay overwritten.
     */
    public final void load(DataInputStream in) throws IOException {
        this.rank = in.readInt();
        this.progress = in.readInt();
        this.money = in.readInt();
        for (int i = 0; i < points.length; i++) {
            this.points[i] = in.readInt();
        }
        this.firstTime = in.readBoolean();
        this.bonus = in.readInt();
        for (int i = 0; i < partLevels.length; i++) {
            this.partLevels[i] = in.readInt();
        }
        this.lastStage = in.readInt();
        this.scoreSlot = in.readByte();
    }
}
