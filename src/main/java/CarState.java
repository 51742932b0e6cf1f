/**
 * Holds a car's time value, lap and position; the copy constructor duplicates all three fields.
 */
public final class CarState {
    public short timeValue;
    public byte lap;
    public byte position;

    public CarState() {
    }

    public CarState(CarState other) {
        this.timeValue = other.timeValue;
        this.lap = other.lap;
        this.position = other.position;
    }
}
