import javax.microedition.lcdui.Font;

/**
 * Fonts, resource names, frame tables and the numbers of the race and the career. Frame tables
 * hold six shorts a frame: source x, source y, width, height, anchor x, anchor y.
 */
public final class GameTables {
    public static final Font titleFont = Font.getFont(0, 1, 8);
    public static final Font plainSmallFont = Font.getFont(0, 0, 8);
    public static final Font boldMediumFont = Font.getFont(0, 1, 0);
    public static final Font boldSmallFont = Font.getFont(0, 1, 8);

    /**
     * Loaded into MainCanvas.images by index.
     */
    public static final String[] resourceNames = {
        "scenery", "tracks", "car", "player", "crash", "wreck", "cells", "rival", "offroad",
        "title", "backdrop", "titlebar", "arrows", "digits", "tabs", "icons", "hud"};
    /**
     * Tunes: result screen, race start, finish, race over.
     */
    public static final String[] tuneNames = {"result", "start", "finish", "over"};
    /**
     * Season-end place images (1st, 2nd, 3rd, 4th to 8th, other) and where each is drawn.
     */
    public static final String[] placeImageNames = {"place1", "place2", "place3", "place4", "place5"};
    public static final int[] placeImageX = {48, 48, 48, 48, 48};
    public static final int[] placeImageY = {52, 52, 52, 52, 52};

    /**
     * HUD frames in images[16].
     */
    public static final short[] frameData = {
        0, 64, 12, 12, 0, 0,          // 0 lap flag
        0, 32, 16, 16, 8, 0,          // 1 fuel low
        16, 32, 16, 16, 8, 0,         // 2 fuel ok
        128, 0, 42, 30, -134, 0,      // 3 HUD panel
        12, 64, 12, 12, 12, 0,        // 4 gear 0
        24, 64, 12, 12, 12, 0,        // 5 gear 1
        36, 64, 12, 12, 12, 0,        // 6 gear 2
        48, 64, 12, 12, 12, 0,        // 7 gear 3
        60, 64, 12, 12, 12, 0,        // 8 gear 4
        72, 64, 12, 12, 12, 0,        // 9 gear 5
        194, 0, 40, 20, 20, 10,       // 10 pit sign
        84, 64, 12, 12, 0, -16,       // 11 championship HUD
        96, 32, 16, 16, 8, 0,         // 12 pit request
        170, 0, 24, 26, 40, 2,        // 13 speed gauge: x is 176 - 40, y is 2
        0, 0, 32, 32, 16, 16,         // 14 curve left
        32, 0, 32, 32, 16, 16,        // 15 curve right
        32, 32, 16, 16, 8, 0,         // 16 tyres low
        48, 32, 16, 16, 8, 0,         // 17 tyres ok
        64, 32, 16, 16, 8, 0,         // 18 damage bad
        80, 32, 16, 16, 8, 0,         // 19 damage ok
        64, 0, 32, 32, 16, 16,        // 20 sharp curve left
        96, 0, 32, 32, 16, 16,        // 21 sharp curve right
        112, 32, 16, 16, -2, 8,       // 22 start light off
        128, 32, 16, 16, -2, 8,       // 23 start light on
        0, 48, 16, 16, -1, -7,        // 24 pit help
        16, 48, 16, 16, -1, -7,
        32, 48, 16, 16, -20, -7,      // 26 pit leave
        48, 48, 16, 16, -20, -7,
        64, 48, 16, 16, -39, -7,      // 28 pit repair
        80, 48, 16, 16, -39, -7,
        96, 48, 16, 16, -58, -7,      // 30 pit tyres
        112, 48, 16, 16, -58, -7,
        128, 48, 16, 16, -77, -7,     // 32 pit fuel
        144, 48, 16, 16, -77, -7,
        96, 64, 12, 12, 0, -16};      // 34 shadow-mode HUD
    /**
     * Frame of gears 0 to 5, and of the five pit buttons.
     */
    public static final byte[] gearFrames = {4, 5, 6, 7, 8, 9};
    public static final byte[] pitButtonFrames = {24, 26, 28, 30, 32};
    /**
     * Left arrow, right arrow and selection marker in images[12].
     */
    public static final short[] arrowFrames = {
        0, 0, 10, 10, 0, 0,
        10, 0, 10, 10, 0, 0,
        20, 0, 10, 10, 0, 0};

    /**
     * Scenery frames in images[0]: hill, tree, house, cloud, tower.
     */
    public static final short[] sceneryFrames = {
        0, 0, 64, 24, 0, 24,
        64, 0, 12, 28, 0, 28,
        76, 0, 24, 20, 0, 20,
        100, 0, 40, 12, 0, 12,
        140, 0, 12, 40, 0, 40};
    /**
     * Far and near scenery row of each track: triples of frame, x and y on a 200 px row.
     */
    public static final short[][] farScenery = {
        {0, 0, 70, 3, 90, 20, 0, 120, 72},
        {3, 20, 20, 0, 60, 74, 3, 140, 30},
        {0, 10, 72, 0, 110, 70, 3, 70, 24},
        {0, 0, 74, 0, 64, 74, 0, 130, 74},
        {0, 20, 70, 3, 100, 26, 0, 150, 72},
        {3, 10, 30, 4, 80, 74, 3, 150, 22},
        {0, 0, 68, 0, 70, 72, 0, 140, 68},
        {3, 30, 24, 0, 90, 74, 3, 160, 28},
        {0, 0, 64, 0, 64, 66, 0, 128, 64},
        {3, 0, 20, 3, 100, 30, 0, 60, 76},
        {0, 0, 72, 0, 100, 70, 3, 50, 26},
        {0, 0, 66, 0, 66, 64, 0, 132, 66},
        {0, 30, 72, 3, 120, 22, 0, 140, 70},
        {4, 20, 76, 4, 60, 76, 4, 140, 76},
        {3, 40, 24, 0, 100, 74, 3, 170, 30},
        {0, 0, 70, 3, 60, 24, 4, 150, 74}};
    public static final short[][] nearScenery = {
        {1, 10, 0, 2, 80, 0, 1, 150, 0},
        {2, 30, 0, 1, 110, 0},
        {1, 0, 0, 1, 40, 0, 1, 90, 0, 1, 150, 0},
        {2, 60, 0},
        {1, 20, 0, 1, 100, 0, 2, 160, 0},
        {2, 0, 0, 4, 60, 0, 2, 120, 0},
        {1, 50, 0, 1, 170, 0},
        {2, 20, 0, 1, 90, 0, 1, 140, 0},
        {1, 80, 0},
        {2, 100, 0},
        {1, 30, 0, 1, 130, 0},
        {2, 40, 0, 1, 150, 0},
        {1, 0, 0, 1, 30, 0, 1, 60, 0, 1, 110, 0, 1, 160, 0},
        {2, 0, 0, 4, 50, 0, 2, 100, 0, 4, 150, 0},
        {2, 70, 0, 1, 160, 0},
        {1, 10, 0, 2, 90, 0, 4, 160, 0}};

    /**
     * Rival car by distance (group 0 nearest) in images[7].
     */
    public static final short[] carFrames = {
        0, 0, 40, 24, 20, 24,
        40, 0, 34, 20, 17, 20,
        74, 0, 28, 17, 14, 17,
        102, 0, 22, 13, 11, 13,
        124, 0, 18, 11, 9, 11,
        142, 0, 14, 8, 7, 8,
        156, 0, 10, 6, 5, 6};
    /**
     * Player car in images[3]: seven lean poses, each in two frames.
     */
    public static final short[] playerFrames = {
        0, 0, 40, 24, 20, 24, 0, 24, 40, 24, 20, 24,
        40, 0, 40, 24, 20, 24, 40, 24, 40, 24, 20, 24,
        80, 0, 40, 24, 20, 24, 80, 24, 40, 24, 20, 24,
        120, 0, 40, 24, 20, 24, 120, 24, 40, 24, 20, 24,
        160, 0, 40, 24, 20, 24, 160, 24, 40, 24, 20, 24,
        200, 0, 40, 24, 20, 24, 200, 24, 40, 24, 20, 24,
        240, 0, 40, 24, 20, 24, 240, 24, 40, 24, 20, 24};
    /**
     * Lean step (0 full left to 6 full right) to pose.
     */
    public static final byte[] leanPoses = {0, 1, 2, 3, 4, 5, 6};
    public static final short[] crashFrames = {
        0, 0, 32, 32, 16, 32, 32, 0, 32, 32, 16, 32, 64, 0, 32, 32, 16, 32,
        96, 0, 32, 32, 16, 32, 128, 0, 32, 32, 16, 32, 160, 0, 32, 32, 16, 32,
        192, 0, 32, 32, 16, 32, 224, 0, 32, 32, 16, 32, 256, 0, 32, 32, 16, 32};
    public static final short[] wreckFrames = {
        0, 0, 32, 32, 16, 32, 32, 0, 32, 32, 16, 32, 64, 0, 32, 32, 16, 32,
        96, 0, 32, 32, 16, 32, 128, 0, 32, 32, 16, 32, 160, 0, 32, 32, 16, 32};
    public static final short[] offRoadFrames = {
        0, 0, 40, 10, 20, 10, 40, 0, 40, 10, 20, 10, 80, 0, 40, 10, 20, 10,
        120, 0, 40, 10, 20, 10, 160, 0, 40, 10, 20, 10, 200, 0, 40, 10, 20, 10};

    /**
     * sin of 0 to 89 degrees in hundredths.
     */
    public static final byte[] sines = {
        0, 2, 3, 5, 7, 9, 10, 12, 14, 16, 17, 19, 21, 22, 24,
        26, 28, 29, 31, 33, 34, 36, 37, 39, 41, 42, 44, 45, 47, 48,
        50, 52, 53, 54, 56, 57, 59, 60, 62, 63, 64, 66, 67, 68, 69,
        71, 72, 73, 74, 75, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
        87, 87, 88, 89, 90, 91, 91, 92, 93, 93, 94, 95, 95, 96, 96,
        97, 97, 97, 98, 98, 98, 99, 99, 99, 99, 100, 100, 100, 100, 100};
    /**
     * Tile types of each track; a tile is 32 segments of 200 units.
     */
    public static final byte[][] trackTiles = {
        {0, 1, 0, 4, 0, 6, 0, 0},
        {0, 3, 1, 0, 2, 4, 0, 0},
        {0, 1, 6, 3, 8, 0, 9, 0},
        {0, 0, 0, 3, 0, 0, 8, 0, 0},
        {0, 4, 9, 4, 9, 1, 0, 0},
        {0, 2, 0, 0, 7, 0, 1, 0},
        {0, 3, 4, 8, 9, 3, 0, 0},
        {0, 1, 0, 6, 0, 4, 0, 0},
        {0, 2, 7, 5, 10, 0, 0},
        {0, 0, 0, 4, 0, 0, 9, 0, 0},
        {0, 3, 8, 3, 8, 0, 0},
        {0, 5, 0, 10, 2, 0, 7, 0, 0},
        {0, 9, 6, 9, 8, 0, 0},
        {0, 5, 0, 10, 0, 5, 0, 10, 0},
        {0, 4, 1, 4, 2, 0, 5, 0},
        {0, 1, 2, 8, 10, 4, 6, 0, 0}};
    /**
     * Curve of each segment of a tile type: 0 straight, 1 to 5 right, 6 to 10 left; 2, 5, 7 and
     * 10 are sharp.
     */
    public static final byte[][] tileCurves = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0},
        {0, 0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0, 0, 0},
        {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 5, 5, 5, 5, 5, 5, 5, 5, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, -1, -1, -1, -1, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -1, -1, -1, -1, 0, 0},
        {0, 0, -1, -2, -3, -4, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -4, -3, -2, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, -1, -1, -2, -2, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -2, -2, -1, -1, 0, 0, 0, 0},
        {0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, -1, -3, -5, -5, -5, -5, -5, -5, -5, -5, -3, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * Roadside colours, and each track's index into them.
     */
    public static final int[] roadsideColors = {0x50A050, 0xC8B478, 0x808080, 0xE6E6F0, 0x508C50};
    public static final byte[] trackRoadside = {0, 1, 4, 1, 0, 2, 0, 0, 1, 0, 0, 3, 4, 2, 1, 0};
    /**
     * Track raced at each championship stage (progress % 16).
     */
    public static final byte[] stageTracks = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /**
     * x and y of each garage part on the car image.
     */
    public static final int[] partX = {28, 48, 68, 20, 76};
    public static final int[] partY = {112, 60, 104, 40, 40};
    /**
     * Price of part i from level L to L + 1; part 1 has no level.
     */
    public static final int[][] partPrices = {
        {400, 800, 1600},
        {0, 0, 0},
        {300, 600, 1200},
        {600, 1200, 2400},
        {350, 700, 1400}};
    /**
     * Place bonus for places 1 to 8.
     */
    public static final int[] placeBonus = {100, 80, 60, 50, 40, 30, 20, 10};
    /**
     * Result-screen particles for places 1 to 3, and the season podium colours.
     */
    public static final int[] placeParticles = {40, 25, 15};
    public static final int[] podiumColors = {0xFFD700, 0xC0C0C0, 0xCD7F32};
    /**
     * Championship points for places 1 to 8.
     */
    public static final byte[] placePoints = {10, 8, 6, 5, 4, 3, 2, 1};
}
