/**
 * Visual particle
 */
public final class Particle {
    /**
     * Particle X position
     */
    public int x;
    /**
     * Particle Y position
     */
    public int y;
    /**
     * Particle width
     */
    public int width;
    /**
     * Particle height
     */
    public int height;
    /**
     * Particle rgb color
     */
    public int color;
}
