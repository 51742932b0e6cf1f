/*
 * Runs one race of a pseudo-3D racing game drawn with the MIDP lcdui API. The constructor turns
 * the track's tile list into a per-segment curve table. It then sets up either the player against
 * a recorded ghost lap (mode 1) or a 20-car grid (mode 0). update advances one tick: it moves the
 * player, moves the ghost or the other cars, keeps carsByPosition and carsByRank ordered with
 * sortCars, and counts laps. render draws the frame, and the key handlers only set input flags.
 * initPhase sequences the screen, and quitRace, endRace and endRaceFailed clear the static
 * instance and release the car arrays, so no update or render may follow them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all race state in public fields that update, render and the key handlers share. Track
 * distance (seq) uses 200 units per segment, and each car's lateral offset is held in
 * Sprite.number.
 */
public final class RaceScreen extends Screen {

    /**
     * Set by the constructor and cleared by quitRace, endRace and endRaceFailed, so getInstance
     * builds a fresh race after any of them.
     */
    public static RaceScreen instance;

    public Image crashImage;
    public Image offRoadImage;
    public Image digitImage;
    public Image uiImage;
    public Image playerImage;
    public Image wreckImage;
    public Image sceneryImage;
    public Image[] carImages = new Image[2];
    public String trackName;
    /**
     * Y offsets of the far and near scenery rows, fixed once by computeTrackBounds.
     */
    public int topRowY;
    public int bottomRowY;
    public int trackIndex;
    /**
     * Copied from game at construction; it picks the sky colour, decides which tyreType earns the
     * larger tyrePenalty, and in weather 1 makes riderState 3 possible above tag 35.
     */
    public int weather;
    /**
     * 1 runs the player against a recorded ghost lap; 0 runs a 20-car field where damage, fuel and
     * tyres can end the race and points are awarded.
     */
    public int mode;
    /**
     * Track units per lap, 200 per segment; positions are compared modulo this value.
     */
    public int lapLength;
    public int carCount;
    /**
     * 0 racing, 1 start lights (mode 0 only), 2 results after the third lap, 3 once the race has
     * been ended.
     */
    public int initPhase;
    /**
     * Counts update calls and is reset to 0 when lap 1 begins, so from then on it is the race
     * clock; formatted times treat one tick as a tenth of a second.
     */
    public int tick;
    /**
     * Track distance of the camera, 90 units behind the player while driving and frozen during a
     * crash; every Sprite.state is measured from it.
     */
    public int cameraPos;
    /**
     * Running sum of curve drift in thousandths of a pixel, which render turns into scenery
     * scroll.
     */
    public int scrollPos;
    public boolean leftKey;
    public boolean rightKey;
    /**
     * Starts true, so the car accelerates from the start with no key held; braking, a crash,
     * reaching the top-gear cap and leaving for a menu or the pit clear it.
     */
    public boolean throttleHeld;
    public boolean brakeHeld;
    public int segmentCount;
    /**
     * Signed curvature per segment; segment i takes entry i mod 32 of the curve row for tile i /
     * 32.
     */
    public int[] curves;
    public byte[] tiles;
    public boolean pitRequested;
    /**
     * Top speed: gear g caps speed at (g + 1) * speedStep / 6, and applyDrag derives the gear as 6
     * * speed / speedStep.
     */
    public int speedStep;
    public int tyrePenalty;
    /**
     * Larger values subtract more of inputLean from the steering angle in update, so the same lean
     * turns the car less.
     */
    public int gripLevel;
    public int currentRacePos;
    /**
     * Derived each tick from seq: 0 while seq is negative, 1 on the first lap, clamped to 3 at the
     * finish.
     */
    public int lapCount;
    /**
     * Number of throttle ticks an upshift takes; applyThrottle spends them counting shiftTimer
     * down instead of accelerating.
     */
    public int shiftDelay;
    public int shiftTimer;
    /**
     * Cars ordered by distance ahead of the camera (Sprite.state), nearest first; each car's flags
     * field holds its index here, which checkCollision uses to find the player.
     */
    public Sprite[] carsByPosition = new Sprite[20];
    /**
     * Cars ordered by seq ascending, so the last entry leads; rank is carCount minus the index.
     */
    public Sprite[] carsByRank = new Sprite[20];
    /**
     * The run of carsByPosition lying within 1333 units ahead of the camera, rebuilt by sortCars;
     * visibleCount is its length.
     */
    public Sprite[] visibleCars = new Sprite[20];
    public Sprite ghostCar;
    public int visibleCount;
    /**
     * Ticks since the current lap began in mode 1; it times ghost playback and, at the line, the
     * lap compared with bestTime.
     */
    public int raceTicks;
    /**
     * raceTicks value at which the ghost reaches its next sample.
     */
    public int ghostEndTick;
    /**
     * Best lap in ticks, read from stored records or set by saveGhostRecord; 0 when there is no
     * record.
     */
    public int bestTime;
    /**
     * Index of the sample the ghost is moving away from.
     */
    public int recordCount;
    public int ghostLateralStep;
    /**
     * Last recordBuffer slot written this lap; -1 so the next recordGhostFrame fills slot 0.
     */
    public int sampleIndex;
    public boolean newRecord;
    /**
     * Ghost lap being replayed: one CarState per four segments plus a final one holding the lap
     * time. It is null until a record is loaded or the first lap is completed.
     */
    public CarState[] records;
    /**
     * Samples of the lap in progress, written by recordGhostFrame and copied into records when the
     * lap beats bestTime.
     */
    public CarState[] recordBuffer;
    public int lastLapTick;
    /**
     * Ticks taken by each of the three laps, indexed by lap number minus 1.
     */
    public int[] lapTimes = new int[3];
    public int raceTime;
    public int bestLap;
    /**
     * Time drawLapResult compares against in mode 1; nothing sets it in mode 0, where it stays 0.
     */
    public int prevBest;
    public int trackColor;
    public int riderState;
    public int tyreType;
    public boolean progressiveSteering;
    public boolean drivingAid;
    public boolean autoGearbox;
    /**
     * Ticks left to show drawLapResult after a lap; it only counts down while no message is up.
     */
    public int lapResultTimer;
    /**
     * Its sign gives the direction of the bend eight segments ahead. render steps it away from 0
     * each time it flashes the sign, stopping at ±7, and update resets it to 0 on a straight.
     */
    public int curveWarnDir;
    public int curveSignFrame;
    /**
     * Current message wrapped to 152 pixels; msgLastText lets setMessage skip rewrapping the same
     * text.
     */
    public String[] msgLines;
    public String msgLastText = "";
    public int msgTimer;
    /**
     * True on the career's first mode 0 race until the pit key is used; render then shows text in
     * place of the pit icon.
     */
    public boolean showPitText;
    /**
     * Best time before this session's first saved lap; the finish message reports the improvement
     * against it.
     */
    public int bestRecordTime;
    public Particle[] recordEffects;
    public Sprite playerCar;
    /**
     * Steering lean from -30 to 30. Besides turning the car, half its size is taken off the
     * forward distance covered each tick.
     */
    public int inputLean;
    /**
     * Track units per tick before the steering loss, from 0 to speedStep.
     */
    public int speed;
    public int gear;
    public int fuelCapacity;
    public int fuel;
    /**
     * Grows with collisions, off-road driving and crashes; above 1000 in mode 0 the car is
     * wrecked.
     */
    public int damage;
    /**
     * Wear counter starting at 13000; below 6500 steering loses grip, and below 0 a mode 0 race is
     * lost.
     */
    public int tyres;
    public boolean inPit;
    /**
     * Set when the car passes ±89 sideways at tag over 80; updateRiderState clears it once speed
     * reaches 0.
     */
    public boolean crashed;
    public boolean newBestLap;

    public static final RaceScreen getInstance() {
        if (instance == null) {
            instance = new RaceScreen();
        }
        return instance;
    }

    public RaceScreen() {
        instance = this;
        rightLabel = "\u83dc\u5355";
        initPhase = 0;
        weather = game.weather;
        mode = game.mode;
        speed = 0;
        // Each part level shortens upshifts by one tick: level 3 gives 1, level 0 gives 4.
        shiftDelay = 4 - game.career.partLevels[0];
        // The top speed in gear 5 equals speedStep. partLevels[3] = 3 gives 144, and 0 gives 108.
        speedStep = 144 - (3 - game.career.partLevels[3]) * 12;
        sampleIndex = -1;
        trackIndex = game.trackIndex;
        trackName = LabelTable.titles[trackIndex];
        riderState = 0;
        sceneryImage = game.images[0];
        uiImage = game.images[16];
        // Depends on trackIndex, set just above.
        computeTrackBounds();
        byte[] settings = game.flags;
        tyreType = settings[0];
        // A setting of 0 turns each option on.
        progressiveSteering = settings[3] == 0;
        drivingAid = settings[1] == 0;
        autoGearbox = settings[2] == 0;
        // partLevels[2] = 3 gives 13000 fuel, and 0 gives 6400.
        fuelCapacity = 13000 - (3 - game.career.partLevels[2]) * 2200;
        fuel = fuelCapacity;
        tyres = 13000;
        // tyrePenalty is subtracted from both acceleration and drag; gripLevel adds it below.
        tyrePenalty = tyreType == 1 ? 1
                : (tyreType == 2 && weather == 0) || (tyreType == 0 && weather == 1) ? 2 : 0;
        brakeHeld = false;
        rightKey = false;
        leftKey = false;
        throttleHeld = true;
        // Example: partLevels[4] = 3 with tyrePenalty 2 gives 3.
        gripLevel = 4 - game.career.partLevels[4] + tyrePenalty;
        // Shown once: gearHint is cleared, so later races skip it.
        if (game.gearHint && !autoGearbox) {
            setMessage("按3和9进行换挡!");
            msgTimer = 120;
            game.gearHint = false;
        }
        showPitText = mode == 0 && game.career.firstTime;
        trackColor = GameTables.roadsideColors[GameTables.trackRoadside[trackIndex]];
        int mapLength = GameTables.trackTiles[trackIndex].length;
        wreckImage = game.images[5];
        crashImage = game.images[4];
        playerImage = game.images[3];
        carImages[0] = game.images[7];
        offRoadImage = game.images[8];
        digitImage = game.images[13];
        // Each tile expands into 32 segments of 200 units.
        segmentCount = mapLength * 32;
        curves = new int[segmentCount];
        lapLength = 200 * segmentCount;
        tiles = GameTables.trackTiles[trackIndex];
        for (int tile = 0; tile < mapLength; tile++) {
            for (int step = 0; step < 32; step++) {
                curves[tile * 32 + step] = GameTables.tileCurves[tiles[tile]][step];
            }
        }
        if (mode == 1) {
            // Only the player and the ghost exist here. carCount stays 1, keeping the ghost out of
            // sorting and drawing, until it is given a lap to follow.
            playerCar = carsByPosition[0] = new Sprite(null, 50, 0, 2, 0);
            ghostCar = carsByPosition[1] = new Sprite(null, 4000, 0, 1, 1);
            game.lapToSave = null;
            recordBuffer = new CarState[segmentCount / 4 + 1];
            for (int i = 0; i < segmentCount / 4 + 1; i++) {
                recordBuffer[i] = new CarState();
            }
            carCount = 1;
            playerCar.rank = 1;
            // Starts twelve segments before the line, so the car is already moving when lap 1 and
            // the recording begin.
            playerCar.seq = -2400;
            loadRecords();
            ghostCar.image = LoadingScreen.loadImage("ghost");
            recordEffects = Screen.createParticles(15, 0);
        } else {
            // AI top speeds (kind) rise with the career stage, and each later pair of grid slots
            // draws from a range one wider.
            int fastest = 98 + game.career.lastStage;
            int slowest = 55 + game.career.lastStage;
            carCount = 20;
            carImages[1] = LoadingScreen.loadImage("f1carB");
            for (int i = 0; i < 20; i++) {
                carsByPosition[i] = new Sprite(carImages[game.randomInt(carImages.length)],
                        (i + 1 - 20) / 2 * 1000 + (i & 1) - 2, -45 + 90 * (i & 1), 20 - i, i);
                carsByPosition[i].kind = game.randomInt(fastest + i / 2 - slowest) + slowest;
            }
            // the player starts at the grid slot matching the previous race's result
            int start = 20 - game.career.rank - 1;
            playerCar = carsByPosition[start];
            // With the player in slot 0 and carId 0, awardPoints credits career.points[0] to the
            // player. The car from slot 0 takes over the player's former grid slot and id.
            carsByPosition[start] = carsByPosition[0];
            carsByPosition[0] = playerCar;
            carsByPosition[start].carId = playerCar.carId;
            playerCar.carId = 0;
            // Mode 0 begins with the start lights; mode 1 races at once.
            initPhase = 1;
        }
        // Both orderings start from the same list. In mode 1 the entries after the first two are
        // null, and the loops that read them stop at carCount.
        for (int i = 0; i < 20; i++) {
            carsByRank[i] = carsByPosition[i];
        }
        playerCar.image = carImages[0];
        // Camera sits 90 units behind. Adding lapLength on the next line keeps the modulo
        // non-negative for the negative starting seq.
        cameraPos = playerCar.seq - 90;
        currentRacePos = (playerCar.seq + lapLength) % lapLength / 200;
        playerCar.tag = 0;
        // A full sort first, since sortCars only repairs small displacements.
        sortCarsByPosition();
        sortCars();
        game.playMidi(game.tunes[1]);
    }

    public final void computeTrackBounds() {
        int minTop = 0;
        int maxBottom = 0;
        final short[] far = GameTables.farScenery[trackIndex];
        // Patterns are triples of frame, x and y, and sceneryFrames holds six values per frame.
        // The lowest top edge of the far row sets topRowY.
        for (int i = 0; i < far.length / 3; ++i) {
            final short frame = (short) (far[3 * i] * 6);
            final int top = far[3 * i + 2] + GameTables.sceneryFrames[frame + 1] + GameTables.sceneryFrames[frame + 5];
            if (minTop > top) {
                minTop = top;
            }
        }
        topRowY = 35 + minTop;
        final short[] near = GameTables.nearScenery[trackIndex];
        for (int j = 0; j < near.length / 3; ++j) {
            final short frame = (short) (near[3 * j] * 6);
            final int bottom = near[3 * j + 2] + GameTables.sceneryFrames[frame + 3] - GameTables.sceneryFrames[frame + 5];
            if (maxBottom < bottom) {
                maxBottom = bottom;
            }
        }
        // Mirrors the far row: the near pattern's deepest bottom edge is lifted to end at y 135.
        // Both limits start from 0, so patterns lying wholly inside them leave 35 and 135.
        bottomRowY = 135 - maxBottom;
    }

    /**
     * Drops the car and record arrays as the screen ends. update, render and the sorts all index
     * these arrays, so none may run afterwards; the Image fields are left as they are.
     */
    public final void releaseImages() {
        carImages = null;
        carsByPosition = null;
        carsByRank = null;
        visibleCars = null;
        msgLines = null;
        records = null;
        recordBuffer = null;
        recordEffects = null;
    }

    /**
     * One tick of racing. The player moves first, then the ghost or AI cars; sortCars then
     * refreshes state and visibility for the collision check, and lap counting runs last. Because
     * of that order, recordGhostFrame still sees the old lapCount on the tick the line is crossed.
     */
    public final void update() {
        tick++;
        if (initPhase == 0) {
            int prevPos = currentRacePos;
            // Units left before the current segment ends, used to split this tick's drift between
            // two segments. Adding lapLength keeps the negative starting seq non-negative.
            int segmentRest = 200 - (playerCar.seq + lapLength) % 200;
            int curve;
            // Absolute curvature sets the driving aid's limit: with curve 3 it brakes above speed
            // 120.
            if ((curve = curves[currentRacePos]) < 0) {
                curve = -curve;
            }
            // Timeout at 6000 ticks; tick restarts when lap 1 begins, so the limit counts from
            // there.
            if (tick >= 6000) {
                endRace();
                return;
            }
            // riderState 4 is the wreck; tick was reset when it began, so the wreck plays for 30
            // ticks before the race is lost.
            if (riderState == 4 && tick >= 30) {
                endRaceFailed();
                return;
            }
            if (!inPit) {
                // While a message is up the lap result waits, so it appears after the message
                // rather than under it.
                if (msgTimer == 0 && lapResultTimer > 0) {
                    lapResultTimer--;
                }
                if (!crashed && riderState != 4) {
                    if (progressiveSteering) {
                        if (leftKey) {
                            inputLean -= 10;
                            if (inputLean < -30) {
                                inputLean = -30;
                            }
                        } else if (rightKey) {
                            inputLean += 10;
                            if (inputLean > 30) {
                                inputLean = 30;
                            }
                        } else {
                            // With no key held, lean decays toward 0: 30 becomes 22, 16, 12, 9, 6,
                            // 4, 3, 2, 1, 0.
                            inputLean = inputLean * 3 / 4;
                        }
                    }
                    // Brake wins. With the driving aid on, the car accelerates without throttle
                    // and brakes instead whenever speed exceeds 150 - 10 * |curve|.
                    if (brakeHeld) {
                        applyDrag(8);
                    } else if (drivingAid && speed > 150 - curve * 10) {
                        applyDrag(8);
                    } else if (drivingAid || throttleHeld) {
                        applyThrottle(5);
                    }
                }
                // Fuel burns faster with speed: 1 per tick at rest, 3 at speed 100.
                fuel -= speed / 50 + 1;
                tyres -= 2;
                // Steering costs forward motion: speed 100 with lean 30 advances 85 units.
                playerCar.tag = speed - (inputLean < 0 ? -inputLean / 2 : inputLean / 2);
                if (playerCar.tag < 0) {
                    playerCar.tag = 0;
                }
                playerCar.seq += playerCar.tag;
                if (!crashed) {
                    cameraPos = playerCar.seq - 90;
                } else if (playerCar.seq - cameraPos >= 1333) {
                    playerCar.seq = cameraPos + 1333 - 1;
                }
                currentRacePos = (playerCar.seq + lapLength) % lapLength / 200;
                int drift;
                // Crossing a boundary weights each segment's curvature by the units driven in it.
                // Without a crossing, curve 2 at speed 100 gives 2 * 100 * 1000 * 2 / 200 = 2000.
                if (currentRacePos != prevPos) {
                    drift = (curves[prevPos] * segmentRest * 1000
                            + curves[currentRacePos] * (speed - segmentRest) * 1000) * 2 / 200;
                } else {
                    drift = curves[prevPos] * speed * 1000 * 2 / 200;
                }
                scrollPos -= drift;
                // Sideways movement follows the sine of twice the lean, minus a grip term scaled
                // by gripLevel (plus 1 once tyres fall below 6500), minus a hundredth of the
                // drift. A bend therefore pushes the car toward the side opposite its curvature's
                // sign unless the player leans against it; drift 2000 takes 20 off the angle.
                playerCar.number += speed * Screen.sinDegrees(2 * inputLean
                        - inputLean * (gripLevel + (tyres < 6500 ? 1 : 0)) / 8 - drift * 10 / 1000) / 1500;
                // Runs after the move, so the off-road, crash and recovery checks see this tick's
                // lateral position.
                updateRiderState();
                // warn about the curve eight segments ahead
                int ahead = (currentRacePos + 8) % segmentCount;
                int aheadCurve = curves[ahead];
                byte aheadTile = tiles[ahead / 32];
                // A warning fires once per bend, since it triggers only when the direction differs
                // from the last one seen; the listed tiles select an alternate sign frame.
                if (aheadCurve < 0 && curveWarnDir >= 0) {
                    curveWarnDir = -1;
                    if (aheadTile != 10 && aheadTile != 7) {
                        curveSignFrame = 14;
                    } else {
                        curveSignFrame = 20;
                    }
                } else if (aheadCurve > 0 && curveWarnDir <= 0) {
                    curveWarnDir = 1;
                    if (aheadTile != 5 && aheadTile != 2) {
                        curveSignFrame = 15;
                    } else {
                        curveSignFrame = 21;
                    }
                } else if (aheadCurve == 0) {
                    curveWarnDir = 0;
                }
            }
            // The ghost runs only after the line. It moves by fixed steps until ghostEndTick, then
            // takes the next sample; after the last sample carCount drops to 1, hiding it.
            if (mode == 1) {
                if (lapCount > 0) {
                    raceTicks++;
                    if (!crashed) {
                        recordGhostFrame();
                    }
                    if (records != null) {
                        if (raceTicks < ghostEndTick) {
                            ghostCar.number += ghostLateralStep;
                            ghostCar.seq += ghostCar.tag;
                        } else if (raceTicks == ghostEndTick) {
                            recordCount++;
                            interpolateGhost();
                        } else {
                            carCount = 1;
                        }
                    }
                }
            } else {
                updateCars();
            }
            sortCars();
            if (mode == 0) {
                // Collisions, wrecks and running out of fuel or tyres apply to mode 0 only.
                checkCollision();
                // Passing 1000 damage starts the wreck once; tick restarts, so the check above
                // ends the race 30 ticks later.
                if (damage > 1000 && riderState != 4) {
                    riderState = 4;
                    tick = 0;
                    MainCanvas.vibrate(1000);
                }
                if (tyres < 0 || fuel < 0) {
                    endRaceFailed();
                    return;
                }
            }
            // Laps are not counted while crashed, so the seq reset during recovery cannot change
            // lapCount.
            if (!crashed) {
                int prevLap = lapCount;
                // seq from -lapLength to -1 gives 0, from 0 to lapLength - 1 gives 1, and so on.
                lapCount = (playerCar.seq + lapLength) / lapLength;
                if (lapCount != prevLap) {
                    if (lapCount > 1) {
                        if (mode == 1) {
                            // Compares the finished lap with the ghost, then restarts the ghost
                            // and the recording from sample 0 on the new lap; the ghost first
                            // heads for sample 1.
                            prevBest = bestTime;
                            saveGhostRecord();
                            raceTicks = 0;
                            recordCount = 0;
                            ghostEndTick = records[1].timeValue;
                            interpolateGhost();
                            carCount = 2;
                            sortCarsByPosition();
                            sortCars();
                            sampleIndex = -1;
                            recordGhostFrame();
                        }
                        lapTimes[lapCount - 2] = tick - lastLapTick;
                        lastLapTick = tick;
                    } else {
                        // Crossing into lap 1 starts the race clock.
                        tick = 0;
                        if (mode == 1) {
                            if (records != null) {
                                carCount = 2;
                                // puts the ghost on lap 1: loadRecords placed it while lapCount was 0
                                interpolateGhost();
                                playerCar.rank = playerCar.seq > ghostCar.seq ? 1 : 2;
                                sortCarsByPosition();
                                sortCars();
                            }
                            recordGhostFrame();
                        }
                    }
                    // After lap 3 the race is over: the clock stops, the fastest of the three laps
                    // is picked, and mode 1 shows one of three result messages.
                    if (lapCount > 3) {
                        lapCount = 3;
                        raceTime = tick;
                        bestLap = 0;
                        for (int i = 1; i < 3; i++) {
                            if (lapTimes[i] < lapTimes[bestLap]) {
                                bestLap = i;
                            }
                        }
                        if (mode == 1) {
                            if (newRecord) {
                                setTimeMessage("恭喜!你创造了一个新的单圈记录:", lapTimes[bestLap]);
                            } else if (newBestLap) {
                                setTimeMessage("好极了!你更新了上圈记录", bestRecordTime - lapTimes[bestLap]);
                            } else {
                                setMessage("朋友,你没能创造新成绩!");
                            }
                            msgTimer = 18;
                        }
                        playerCar.tag = 0;
                        riderState = 0;
                        game.setStatus("确定", null);
                        // Phase 2 stops driving; onKeyPressed then waits to leave.
                        initPhase = 2;
                        game.playMidi(game.tunes[2]);
                        return;
                    }
                    if (lapCount > 1) {
                        // Shows the lap time for 40 ticks.
                        lapResultTimer = 40;
                        // The pit key sets pitRequested. Completing a lap with it set stops the
                        // car, sets inPit (which skips physics in update) and hands over to the
                        // upgrade screen.
                        if (mode == 0 && pitRequested) {
                            speed = 0;
                            playerCar.tag = 0;
                            gear = 0;
                            inputLean = 0;
                            pitRequested = false;
                            inPit = true;
                            brakeHeld = false;
                            throttleHeld = false;
                            rightKey = false;
                            leftKey = false;
                            nextScreen = new UpgradeScreen();
                            finished = true;
                            return;
                        }
                    }
                }
            }
        } else if (initPhase == 1 && tick > 5) {
            // After five ticks of start lights, racing begins and tick restarts.
            tick = 0;
            initPhase = 0;
        }
    }

    /**
     * Scenery patterns are frame, x, y triples drawn from sceneryImage, shifted by the given
     * offset.
     */
    public final void drawSegments(Graphics g, short[] segments, int offsetX, int offsetY) {
        for (int i = 0; i < segments.length / 3; i++) {
            Screen.drawSprite(g, sceneryImage, GameTables.sceneryFrames, segments[3 * i],
                    segments[3 * i + 1] + offsetX, segments[3 * i + 2] + offsetY);
        }
    }

    /**
     * Draws the sky, two scenery rows, the road and cars, then the HUD and whichever overlay
     * initPhase selects. Some state advances here rather than in update: msgTimer and curveWarnDir
     * change on frames chosen by bit 1 of tick.
     */
    public final void render(Graphics g) {
        // The far row scrolls at 200/260 of the near row's rate for parallax; both patterns repeat
        // every 200 pixels.
        int scroll1 = (scrollPos / 1000) * 200 / 260 % 200;
        int scroll2 = (scrollPos / 1000) % 200;
        g.setFont(GameTables.boldSmallFont);
        g.setColor(weather == 0 ? 0xccccff : 0x737373);
        g.fillRect(0, 0, 176, 185);
        drawSegments(g, GameTables.farScenery[trackIndex], scroll1, topRowY);
        // A second copy 200 pixels to the side fills the gap the scroll opens. scrollPos can be
        // negative, which makes the offsets negative and selects the +200 copy.
        if (scroll1 > 0) {
            drawSegments(g, GameTables.farScenery[trackIndex], scroll1 - 200, topRowY);
        } else {
            drawSegments(g, GameTables.farScenery[trackIndex], scroll1 + 200, topRowY);
        }
        drawSegments(g, GameTables.nearScenery[trackIndex], scroll2, bottomRowY);
        if (scroll2 > 0) {
            drawSegments(g, GameTables.nearScenery[trackIndex], scroll2 - 200, bottomRowY);
        } else {
            drawSegments(g, GameTables.nearScenery[trackIndex], scroll2 + 200, bottomRowY);
        }
        // The road shifts opposite the player's lateral offset, so the player's car stays near the
        // centre.
        drawTrackAndCars(g, (-playerCar.number) * 200);
        drawSprite(g, uiImage, GameTables.frameData, 0, 0, 2);
        drawSprite(g, uiImage, GameTables.frameData, 3, 0, 0);
        // Speed bar: u pixels are cut from its top, 26 at rest, 13 at speed 72, 0 at 144.
        int u = (26 - (26 * speed / 144));
        drawClippedImage(g, uiImage, 176 - GameTables.frameData[82], GameTables.frameData[83] + u, GameTables.frameData[80], GameTables.frameData[81] - u, GameTables.frameData[78], GameTables.frameData[79] + u);
        drawSprite(g, uiImage, GameTables.frameData, GameTables.gearFrames[gear], 176, 0);
        if (mode == 0) {
            drawSprite(g, uiImage, GameTables.frameData, 11, 0, 0);
            // The pit prompt flashes in the last 16 segments of laps 1 and 2.
            if (currentRacePos % segmentCount + 16 >= segmentCount && (tick & 2) != 0 && lapCount < 3 && lapCount > 0) {
                if (showPitText) {
                    setMessage("按5维修!");
                    drawMessage(g);
                } else {
                    drawSprite(g, uiImage, GameTables.frameData, 10, 88, 92);
                }
            }
            if (initPhase == 1 || initPhase == 0) {
                int v;
                // Gauges have levels 0 to 5. Levels 3 and below blink, faster as the level drops,
                // and level 0 swaps to its empty frame. Damage 500 gives level 2, drawn when bit 2
                // of tick + 10 is set.
                v = ((1000 - damage) * 5) / 1000;
                if (v > 3 || ((tick + 10) >> v & 1) != 0) {
                    drawSprite(g, uiImage, GameTables.frameData, v > 0 ? 19 : 18, 69, 0);
                }
                v = (tyres * 5 / 13000);
                if (v > 3 || ((tick + 3) >> v & 1) != 0) {
                    drawSprite(g, uiImage, GameTables.frameData, v > 0 ? 17 : 16, 88, 0);
                }
                v = (fuel * 5) / fuelCapacity;
                if (v > 3 || ((tick + 7) >> v & 1) != 0) {
                    drawSprite(g, uiImage, GameTables.frameData, v > 0 ? 2 : 1, 107, 0);
                }
            }
        } else {
            drawSprite(g, uiImage, GameTables.frameData, 34, 0, 0);
        }
        drawNumber(g, digitImage, 12, 12, lapCount, 24, 2, 0);
        drawNumber(g, digitImage, 12, 12, playerCar.rank, 24, 16, 0);
        if (pitRequested) {
            drawSprite(g, uiImage, GameTables.frameData, 12, 88, 15);
        }
        // Each flash frame moves curveWarnDir one step further from 0, so the sign shows on six
        // flash frames and stops at ±7.
        if (curveWarnDir < 0 && curveWarnDir > -7 && (tick & 2) != 0) {
            curveWarnDir--;
            drawSprite(g, uiImage, GameTables.frameData, curveSignFrame, 88, 92);
        } else if (curveWarnDir > 0 && curveWarnDir < 7 && (tick & 2) != 0) {
            curveWarnDir++;
            drawSprite(g, uiImage, GameTables.frameData, curveSignFrame, 88, 92);
        }
        // A message takes priority over the lap result, and msgTimer counts down only on frames
        // where the message is drawn.
        if (initPhase == 0) {
            if (msgTimer > 0) {
                if ((tick & 2) == 0) {
                    msgTimer--;
                    drawMessage(g);
                }
            } else if (lapResultTimer > 0) {
                drawLapResult(g);
            }
        } else if (initPhase == 2) {
            // At the finish the message comes first, counting down at half that rate, then the
            // results table.
            if (msgTimer <= 0) {
                drawResults(g);
            } else {
                if (newBestLap) {
                    Screen.drawParticles(g, recordEffects);
                }
                if ((tick & 2) == 0) {
                    if ((tick & 1) == 0) {
                        msgTimer--;
                    }
                    drawMessage(g);
                }
            }
        } else if (initPhase == 1) {
            drawStartLights(g);
        }
    }

    // 32513..32516 are the direction codes returned by mapKey, -21/-22 the soft keys
    public final void onKeyPressed(int code) {
        int keyCode = mapKey(code);
        if (initPhase == 0) {
            // 32515 steers left, 32516 right, 32514 brakes and 32513 accelerates.
            if (keyCode == 32515) {
                // With progressive steering keys only set flags and update ramps lean. Otherwise
                // each press steps lean by 10 at once.
                if (progressiveSteering) {
                    leftKey = true;
                    rightKey = false;
                } else if (!crashed && riderState != 4) {
                    inputLean -= 10;
                    if (inputLean < -30) {
                        inputLean = -30;
                    }
                    leftKey = true;
                    rightKey = false;
                }
            } else if (keyCode == 32516) {
                if (progressiveSteering) {
                    leftKey = false;
                    rightKey = true;
                } else if (!crashed && riderState != 4) {
                    inputLean += 10;
                    if (inputLean > 30) {
                        inputLean = 30;
                    }
                    leftKey = false;
                    rightKey = true;
                }
            } else if (keyCode == 32514) {
                brakeHeld = true;
                throttleHeld = false;
            } else if (keyCode == 32513) {
                throttleHeld = true;
                brakeHeld = false;
            } else if (keyCode == '9') {
                // '9' downshifts at once. '3' arms shiftTimer, and the gear rises once
                // applyThrottle has counted it down. Neither works while a shift is pending.
                if (!autoGearbox && shiftTimer == 0 && gear > 0) {
                    gear--;
                }
            } else if (keyCode == '3') {
                if (!autoGearbox && shiftTimer == 0 && gear < 5) {
                    shiftTimer = shiftDelay;
                }
            } else if (keyCode == '*' || keyCode == 8) {
                // Toggles the pit request, which update acts on at the next completed lap.
                if (mode == 0) {
                    pitRequested = !pitRequested;
                    showPitText = false;
                    game.career.firstTime = false;
                }
            } else if (keyCode == -21) {
                // All inputs are released before the menu opens, so no input stays held.
                brakeHeld = false;
                throttleHeld = false;
                rightKey = false;
                leftKey = false;
                nextScreen = MenuScreen.getInGameMenu(this);
                finished = true;
            }
        } else if (initPhase == 1) {
            if (keyCode == -21) {
                brakeHeld = false;
                throttleHeld = false;
                rightKey = false;
                leftKey = false;
                nextScreen = MenuScreen.getInGameMenu(this);
                finished = true;
            }
        } else if (initPhase == 2) {
            // The first key other than -21 skips the finish message; after that -22 or 8 leaves
            // the race.
            if (keyCode != -21 && msgTimer > 0) {
                msgTimer = 0;
            } else if (keyCode == -22 || keyCode == 8) {
                quitRace();
            }
        }
    }

    /**
     * Throttle stays latched on release. Without progressive steering the steering flags stay set
     * until the other direction is pressed.
     */
    public final void onKeyReleased(int key) {
        key = mapKey(key);
        if (key == 32514) {
            brakeHeld = false;
        } else if (progressiveSteering) {
            if (key == 32515) {
                leftKey = false;
            } else if (key == 32516) {
                rightKey = false;
            }
        }
    }

    /**
     * Full selection sort of both orderings, used at setup and when the ghost joins, where the
     * order can change a lot. Adding 3 * lapLength keeps the modulo non-negative for cars up to
     * three laps behind the camera.
     */
    public final void sortCarsByPosition() {
        for (int i = 0; i < this.carCount; i++) {
            this.carsByPosition[i].state = (this.carsByPosition[i].seq - this.cameraPos + 3 * this.lapLength) % this.lapLength;
        }
        for (int j = 0; j < this.carCount - 1; j++) {
            int carPosIndex = j;
            int carRankIndex = j;

            for (int k = j + 1; k < this.carCount; k++) {
                if (this.carsByPosition[k].state < this.carsByPosition[carPosIndex].state) {
                    carPosIndex = k;
                }
                if (this.carsByRank[k].seq < this.carsByRank[carRankIndex].seq) {
                    carRankIndex = k;
                }
            }
            if (carPosIndex != j) {
                Sprite s = this.carsByPosition[j];
                this.carsByPosition[j] = this.carsByPosition[carPosIndex];
                this.carsByPosition[j].flags = j;
                this.carsByPosition[carPosIndex] = s;
                this.carsByPosition[carPosIndex].flags = carPosIndex;
            }
            if (carRankIndex != j) {
                Sprite s = this.carsByRank[j];
                this.carsByRank[j] = this.carsByRank[carRankIndex];
                // Ranks count down from carCount: index 0, the lowest seq, is last place.
                this.carsByRank[j].rank = this.carCount - j;
                this.carsByRank[carRankIndex] = s;
                this.carsByRank[carRankIndex].rank = this.carCount - carRankIndex;
            }
        }
    }

    /**
     * Cheap per-tick re-sort: one forward bubble pass over both arrays and a backward pass over
     * carsByPosition. This is enough while cars move only a little relative to each other between
     * ticks. state is refreshed inside the first pass just before each comparison.
     */
    public final void sortCars() {
        int visibleCount = this.carCount;
        int endVisible = -1;
        this.carsByPosition[0].state = (this.carsByPosition[0].seq - this.cameraPos + 3 * this.lapLength) % this.lapLength;
        int i;
        for (i = 0; i < this.carCount - 1; i++) {
            this.carsByPosition[i + 1].state = (this.carsByPosition[i + 1].seq - this.cameraPos + 3 * this.lapLength) % this.lapLength;
            if (this.carsByRank[i].seq > this.carsByRank[i + 1].seq) {
                this.carsByRank[i].rank = (this.carCount - 1 - i);
                this.carsByRank[i + 1].rank = (this.carCount - i);
                Sprite temp = this.carsByRank[i];
                this.carsByRank[i] = this.carsByRank[i + 1];
                this.carsByRank[i + 1] = temp;
            }
            if (this.carsByPosition[i].state > this.carsByPosition[i + 1].state) {
                Sprite temp = this.carsByPosition[i];
                this.carsByPosition[i] = this.carsByPosition[i + 1];
                this.carsByPosition[i].flags = i;
                this.carsByPosition[i + 1] = temp;
                this.carsByPosition[i + 1].flags = i + 1;
            }
        }
        for (; i > 0; i--) {
            if (this.carsByPosition[i].state < this.carsByPosition[i - 1].state) {
                Sprite temp = this.carsByPosition[i];
                this.carsByPosition[i] = this.carsByPosition[i - 1];
                this.carsByPosition[i].flags = i;
                this.carsByPosition[i - 1] = temp;
                this.carsByPosition[i - 1].flags = i - 1;
            }
        }
        // Cars with state 0 to 1332 are visible; since carsByPosition is sorted by state, they
        // form one run from the first visible index to the last.
        for (int x = 0; x < this.carCount; x++) {
            if (this.carsByPosition[x].state >= 0 && this.carsByPosition[x].state < 1333) {
                if (visibleCount > x) {
                    visibleCount = x;
                }
                if (endVisible < x) {
                    endVisible = x;
                }
            }
        }
        // With no visible car this gives -carCount, so the copy loop and the drawing loops run
        // zero times.
        this.visibleCount = endVisible - visibleCount + 1;
        for (int y = 0; y < this.visibleCount; y++) {
            this.visibleCars[y] = this.carsByPosition[visibleCount + y];
        }
    }

    /**
     * Draws 50 scanlines from y 184 upward, each standing for a depth that grows with the square
     * of the row. Row 30 lies 500 units ahead and row 49 lies 1333, the visibility limit in
     * sortCars. Each depth's curvature bends the road through shift, and cars are placed in the
     * row whose depth band holds them.
     */
    public final void drawTrackAndCars(Graphics g, int shift) {
        int prevDepth = 0;
        int carIdx = 0;
        for (int i = 0; i < 50; i++) {
            int segLen = i * i * 2000 / 60 / 60;
            int trackPos;
            int tileIdx = (trackPos = this.cameraPos + this.lapLength + segLen) % this.lapLength / 200;
            // The sideways bend grows with the square of depth, which gives the curve its shape.
            shift += (segLen * segLen / 200 - prevDepth * prevDepth / 200) * this.curves[tileIdx] / 4;
            int screenX = 88 + shift / 200;
            // Road half-width shrinks from 75 pixels at the bottom to 13 at the top, and kerbs
            // shrink from 14 to 2.
            int roadHalfW = 150 * (60 - i) / 60 / 2;
            int edgeW = 14 * (60 - i) / 60;
            int curY = 185 - i - 1;
            int dz;
            // visibleCars is ordered by distance, so one index walks through it as the depth bands
            // advance. Each car gets this row's screen position and a size group from 0 to 6.
            for (; carIdx < this.visibleCount
                    && ((dz = (this.visibleCars[carIdx].seq - this.cameraPos - prevDepth + 3 * this.lapLength)
                            % this.lapLength) >= 0
                    && dz < segLen - prevDepth); carIdx++) {
                // While crashed the player's offset is scaled by a fixed 8/10 rather than by row.
                if (this.crashed && this.visibleCars[carIdx] == this.playerCar) {
                    this.playerCar.screenX = screenX + this.playerCar.number * 8 / 10;
                } else {
                    this.visibleCars[carIdx].screenX = screenX
                            + this.visibleCars[carIdx].number * (60 - i) / 60;
                }
                this.visibleCars[carIdx].screenY = 185 - i - 1;
                this.visibleCars[carIdx].group = i * 7 / 50;
            }

            // Colours darken with distance by subtracting shade from each channel; row 40
            // subtracts 60.
            int shade = 3 * i / 2;
            int shadeRgb = shade + (shade << 8) + (shade << 16);
            // Alternate segments use alternate road and kerb colours, and segment 0 of the lap
            // draws in white.
            if ((trackPos / 200 & 1) != 0) {
                g.setColor((tileIdx != 0 ? 0xB0B0B0 : 0xFFFFFF) - shadeRgb);
                g.drawLine(screenX - roadHalfW, curY, screenX + roadHalfW, curY);
                g.setColor(0xFFFFFF - shadeRgb);
            } else {
                g.setColor((tileIdx != 0 ? 0x969696 : 0xFFFFFF) - shadeRgb);
                g.drawLine(screenX - roadHalfW, curY, screenX + roadHalfW, curY);
                g.setColor(255 - shade, 36, 0);
            }

            // Each kerb is drawn only while its road edge is on screen.
            if (screenX + roadHalfW < 176) {
                g.drawLine(screenX + roadHalfW, curY, screenX + roadHalfW + edgeW, curY);
            }
            if (screenX - roadHalfW >= 0) {
                g.drawLine(screenX - roadHalfW - edgeW, curY, screenX - roadHalfW, curY);
            }

            g.setColor(this.trackColor - shadeRgb);
            g.drawLine(0, curY, screenX - roadHalfW - edgeW - 1, curY);
            g.drawLine(screenX + roadHalfW + edgeW + 1, curY, 176, curY);

            prevDepth = segLen;
        }
        // Drawn from the farthest visible car to the nearest, so nearer sprites cover farther
        // ones.
        for (int list = this.visibleCount - 1; list >= 0; list--) {
            if (this.visibleCars[list] == this.playerCar) {
                if (this.crashed) {
                    if (this.playerCar.group > 3) {
                        Screen.drawSprite(g, this.crashImage, GameTables.crashFrames, this.tick % 9, this.playerCar.screenX,
                                this.playerCar.screenY);
                    } else {
                        Screen.drawSprite(g, this.playerCar.image, GameTables.carFrames, this.playerCar.group,
                                this.playerCar.screenX, this.playerCar.screenY);
                    }
                } else {
                    // The rider frame comes from the lean pose, index 0 to 6 for lean -30 to 30,
                    // and alternates every tick above tag 10.
                    Screen.drawSprite(g, this.playerImage, GameTables.playerFrames,
                            2 * GameTables.leanPoses[(this.inputLean - -30) / 10]
                                    + (this.playerCar.tag > 10 ? (this.tick & 1) : 0),
                            this.playerCar.screenX, this.playerCar.screenY);
                }
                // riderState 4 overlays the wreck animation; other non-zero states pick a pair of
                // offRoad frames.
                if (this.riderState != 0) {
                    if (this.riderState == 4) {
                        Screen.drawSprite(g, this.wreckImage, GameTables.wreckFrames, this.tick % 6, this.playerCar.screenX,
                                this.playerCar.screenY);
                    } else {
                        Screen.drawSprite(g, this.offRoadImage, GameTables.offRoadFrames,
                                (this.riderState - 1) * 2 + (this.tick & 1), this.playerCar.screenX, this.playerCar.screenY);
                    }
                }
            } else {
                Screen.drawSprite(g, this.visibleCars[list].image, GameTables.carFrames,
                        this.visibleCars[list].group, this.visibleCars[list].screenX, this.visibleCars[list].screenY);
            }
        }
    }

    /**
     * White box with a border; with bars, the track name is drawn on coloured strips at the top
     * and bottom.
     */
    public final void drawMessageBox(Graphics g, boolean bars) {
        g.setColor(0xFFFFFF);
        g.fillRect(10, 45, 156, 94);
        g.setColor(0x6B6DFF);
        g.drawRect(10, 45, 155, 93);
        if (bars) {
            g.fillRect(10, 45, 156, 20);
            g.fillRect(10, 119, 156, 20);
            g.setColor(0xFFFFFF);
            g.drawString(this.trackName, 88, 45, 17);
            g.drawString(this.trackName, 88, 119, 17);
        }
    }

    /**
     * One more lamp lights per tick of phase 1: lamps below tick are lit, the rest of the five are
     * not.
     */
    public final void drawStartLights(Graphics g) {
        int t = 0;
        while (t < this.tick) {
            Screen.drawSprite(g, this.uiImage, GameTables.frameData, 23, 38 + t * 20, 83);
            t++;
        }
        while (t < 5) {
            Screen.drawSprite(g, this.uiImage, GameTables.frameData, 22, 38 + t * 20, 83);
            t++;
        }
    }

    /**
     * Lap rows are 18 pixels apart, and the best lap blinks. Ticks are shown as minutes, seconds
     * and thousandths, so 1234 reads 2'03''400.
     */
    public final void drawResults(Graphics g) {
        drawMessageBox(g, true);
        g.setColor(0);
        int i = 0;
        while (i < 3) {
            int sec = this.lapTimes[i];
            int y1 = 45 + (i + 1) * 18;
            y1 += 2;
            Screen.drawSprite(g, this.uiImage, GameTables.frameData, 0, 12, y1 + 3);
            Screen.drawNumber(g, this.digitImage, 12, 12, i + 1, 35, y1 + 2, 0);
            if (this.bestLap != i || (this.tick & 2) != 0) {
                g.drawString("" + sec / 600 + "'" + Screen.padNumber(sec / 10 % 60, 2) + "''"
                        + Screen.padNumber(sec % 10 * 100, 3), 163, y1, 24);
            }
            i++;
        }
    }

    /**
     * Compares the lap just finished with the previous lap in mode 0 from lap 3 on, otherwise with
     * prevBest. With no reference the difference is 0 and is drawn without a sign.
     */
    public final void drawLapResult(Graphics g) {
        int sec = this.lapTimes[this.lapCount - 2];
        int diff = 0;
        if (this.mode == 0 && this.lapCount > 2) {
            diff = sec - this.lapTimes[this.lapCount - 3];
        } else if (this.prevBest != 0) {
            diff = sec - this.prevBest;
        }
        String str = "" + sec / 600 + "'" + Screen.padNumber(sec / 10 % 60, 2) + "\""
                + Screen.padNumber(sec % 10 * 100, 3);
        g.setColor(0xFFFFFF);
        g.fillRect(113, 80, 63, 38);
        g.setColor(0x808000);
        g.drawString(str, 174, 82, 24);
        if ((this.tick & 2) != 0) {
            int absDiff = Math.abs(diff);
            String str2 = new StringBuffer().append(absDiff / 600).append("'")
                    .append(Screen.padNumber(absDiff / 10 % 60, 2)).append("\"")
                    .append(Screen.padNumber(absDiff % 10 * 100, 3)).toString();
            // A slower lap gets a plus sign and a faster one a minus, each in its own colour.
            if (diff > 0) {
                str2 = new StringBuffer().append("+").append(str2).toString();
                g.setColor(12255232);
            } else if (diff < 0) {
                str2 = new StringBuffer().append("-").append(str2).toString();
                g.setColor(47872);
            }
            g.drawString(str2, 174, 100, 24);
        }
    }

    /**
     * Rewraps only when the text changes, since render may call this every frame.
     */
    public final void setMessage(String text) {
        if (text.compareTo(this.msgLastText) != 0) {
            this.msgLines = Screen.wrapText(text, GameTables.boldSmallFont, 152);
            this.msgLastText = text;
        }
    }

    /**
     * Minutes are left out below 600 ticks: 455 gives 45"500.
     */
    public final void setTimeMessage(String text, int ms) {
        String msStr;
        if (ms < 600) {
            msStr = "";
        } else {
            msStr = "" + ms / 600 + "'";
        }
        msStr = msStr + Screen.padNumber(ms / 10 % 60, 2);
        msStr = msStr + "\"" + Screen.padNumber(ms % 10 * 100, 3);
        msStr = "" + text + msStr + "!";
        setMessage(msStr);
    }

    public final void drawMessage(Graphics g) {
        int x = 88;
        // Centres the lines vertically on the 185-pixel screen at 17 pixels each; two lines start
        // at y 73.
        int y = (185 - this.msgLines.length * 17) / 2 - 2;
        if (this.initPhase == 2) {
            drawMessageBox(g, false);
            g.setColor(0);
        } else {
            g.setColor(0xFFFFFF);
        }
        for (int line = 0; line < this.msgLines.length; line++) {
            g.drawString(this.msgLines[line], x, y + line * 17, 17);
        }
    }

    public final void applyDrag(int drag) {
        // tyrePenalty softens every drag, but speed always drops by at least 1. The gear is then
        // recomputed from speed, which is how braking downshifts.
        if (drag <= this.tyrePenalty) {
            this.speed--;
        } else {
            this.speed -= drag - this.tyrePenalty;
        }
        if (this.speed < 0) {
            this.speed = 0;
        }
        // speed never exceeds speedStep and drops by at least 1 above, so the gear comes out at
        // most 5. Example: speedStep 144 and speed 100 give gear 4.
        this.gear = 6 * this.speed / this.speedStep;
    }

    public final void applyThrottle(int accel) {
        // While an upshift is pending, each throttle tick only counts it down, and the gear rises
        // when it reaches 0.
        if (this.shiftTimer > 0) {
            this.shiftTimer--;
            if (this.shiftTimer == 0 && this.gear < 5) {
                this.gear++;
            }
        } else {
            this.speed += accel - this.tyrePenalty;
            // Example: speedStep 144 in gear 2 caps speed at 72. At the top gear's cap
            // throttleHeld is cleared, so the car coasts until throttle is pressed again.
            if (this.speed > (this.gear + 1) * this.speedStep / 6) {
                this.speed = (this.gear + 1) * this.speedStep / 6;
                if (this.gear == 5) {
                    this.throttleHeld = false;
                }
            }
            // The automatic gearbox arms the same delayed upshift once speed reaches the next
            // gear's band. speedStep is a multiple of 12, so each gear's cap lands exactly on that
            // band.
            if (this.autoGearbox && this.gear < 6 * this.speed / this.speedStep) {
                this.shiftTimer = this.shiftDelay;
                // With a shiftDelay of 0 the shift happens at once.
                if (this.shiftTimer == 0 && this.gear < 5) {
                    this.gear++;
                }
            }
        }
    }

    /**
     * Called at each completed lap of a time trial. A first or faster lap replaces the ghost and
     * sets game.lapToSave, which makes quitRace go to the saving screen.
     */
    public final void saveGhostRecord() {
        // raceTicks here is the full time of the lap just finished. When nothing was loaded the
        // first completed lap becomes the record, and newRecord marks that case.
        if (this.records == null || this.raceTicks < this.bestTime) {
            if (this.records == null) {
                this.records = new CarState[this.recordBuffer.length];
                this.bestRecordTime = this.bestTime;
                this.prevBest = this.raceTicks;
                this.newRecord = true;
            } else if (this.lapCount <= 3) {
                setMessage("你已领先!保持!!");
                this.msgTimer = 18;
            }
            for (int i = 0; i < this.recordBuffer.length; i++) {
                this.records[i] = new CarState(this.recordBuffer[i]);
            }
            this.bestTime = this.raceTicks;
            this.newBestLap = true;
            // quitRace offers the saving screen whenever lapToSave is set.
            game.lapToSave = this.records;

        } else if (this.lapCount <= 3) {
            setMessage("你落后了!加油!!");
            this.msgTimer = 18;
        }
    }

    /**
     * Fills records from storage; the final sample's time is the stored lap time and becomes both
     * best times. The ghost is placed while lapCount is still 0, a lap back, and is re-placed when
     * lap 1 begins. Without stored records, the ghost joins only once the first lap sets one.
     */
    public final void loadRecords() {
        this.records = new CarState[this.segmentCount / 4 + 1];
        if (MainCanvas.loadLapTimes(this.trackIndex, this.records)) {
            this.bestRecordTime = (this.bestTime = this.records[this.segmentCount / 4].timeValue);
            this.prevBest = this.bestTime;
            this.ghostCar.seq = 0;
            interpolateGhost();
        } else {
            this.records = null;
        }
    }

    public final void interpolateGhost() {
        // Samples are four segments (800 units) apart. The ghost moves linearly from one sample to
        // the next at a rate fixed by integer division. Example: positions 10 and 30, 40 ticks
        // apart, give (30 + 800 - 10) / 40 = 20 units per tick. Sample times must strictly
        // increase, or sampleTicks is zero.
        if (this.recordCount < this.records.length - 1) {
            CarState c1 = this.records[this.recordCount];
            CarState c2 = this.records[this.recordCount + 1];
            int sampleTicks = c2.timeValue - c1.timeValue;
            this.ghostEndTick = c2.timeValue;
            // The ghost jumps to the sample's lateral offset and then moves by ghostLateralStep
            // per tick.
            this.ghostCar.number = c1.lap;
            // Rebuilds absolute seq from the lap base, the sample index times 800, and the offset
            // inside the sampled segment (0 to 199, which the byte holds unsigned).
            this.ghostCar.seq = (this.lapCount - 1) * this.lapLength + this.recordCount * 4 * 200 + (c1.position & 0xFF);
            this.ghostLateralStep = (c2.lap - c1.lap) / sampleTicks;
            this.ghostCar.tag = ((c2.position & 0xFF) + 800 - (c1.position & 0xFF)) / sampleTicks;
        }
    }

    /**
     * Writes one sample each time the player enters a segment whose lap-relative index is a
     * multiple of 4; with tag at most 144, no segment is skipped. update calls this before
     * recomputing lapCount, so on the tick the line is crossed section equals segmentCount. The
     * last slot then receives the whole lap's time, which loadRecords reads back as the best time.
     */
    public final void recordGhostFrame() {
        int section = (this.playerCar.seq - (this.lapCount - 1) * this.lapLength) / 200;
        if (section % 4 == 0 && section / 4 > this.sampleIndex) {
            this.sampleIndex++;
            CarState s = this.recordBuffer[this.sampleIndex];
            s.timeValue = (short) this.raceTicks;
            // The lateral offset is clamped to ±89 to fit a byte. The offset within the segment, 0
            // to 199, is stored as a byte and read back with & 0xFF.
            s.lap = (byte) (this.playerCar.number > 89 ? 89 : (this.playerCar.number < -89 ? -89 : this.playerCar.number));
            s.position = (byte) (this.playerCar.seq % 200);
        }
    }

    /**
     * Moves each AI car in mode 0 against the next car in carsByPosition, the one just ahead of
     * it. The farthest car compares with the nearest. Closing on a slower car within 1333 units,
     * it drifts 3 per tick, clamped to ±65. It goes negative when the car ahead is at 26 or more,
     * or is level with or on its positive side while above -26. Otherwise it goes positive. Each
     * car then gains 4 up to its kind and advances.
     */
    public final void updateCars() {
        int i = 0;
        while (i < 20) {
            Sprite sprite = this.carsByPosition[i];
            Sprite s = i < 19 ? this.carsByPosition[i + 1] : this.carsByPosition[0];

            if (sprite != this.playerCar) {
                if (sprite.state + 1333 > s.state && sprite.tag > s.tag) {
                    if ((s.number >= sprite.number && s.number > -26) || s.number >= 26) {
                        sprite.number -= 3;
                        if (sprite.number < -65) {
                            sprite.number = -65;
                        }
                    } else {
                        sprite.number += 3;
                        if (sprite.number > 65) {
                            sprite.number = 65;
                        }
                    }
                    if (sprite.state + 600 > s.state && sprite.number - 18 < s.number + 18
                            && sprite.number + 18 > s.number - 18) {
                        // A negative result becomes -4, which the +4 below turns into 0, so the
                        // car stops instead of reversing.
                        sprite.tag = s.tag - 8;
                        if (sprite.tag < 0) {
                            sprite.tag = -4;
                        }
                    }
                }
                sprite.tag += 4;
                if (sprite.tag > sprite.kind) {
                    sprite.tag = sprite.kind;
                }
                sprite.seq += sprite.tag;
            }
            i++;
        }
    }

    /**
     * Checks the cars just ahead of the player, starting after its own index, while they are
     * within 60 units and no faster than it. The first one whose centre is under 36 apart sideways
     * is shoved forward by three times half the gap plus the speed difference. The player is
     * pulled back by half the gap, loses the speed difference and takes 60 damage. Example: gap
     * 40, tags 100 and 80: car +80, player -20.
     */
    public final void checkCollision() {
        int i = this.playerCar.flags + 1;
        while (i < this.carCount && this.carsByPosition[i].state < this.playerCar.state + 60
                && this.carsByPosition[i].tag <= this.playerCar.tag) {
            if (!(this.carsByPosition[i].number - 18 >= this.playerCar.number + 18
                    || this.carsByPosition[i].number + 18 <= this.playerCar.number - 18)) {
                int transfer = (this.carsByPosition[i].state - this.playerCar.state) / 2;
                int speedDiff = this.playerCar.tag - this.carsByPosition[i].tag;

                this.carsByPosition[i].seq += 3 * transfer + speedDiff;
                this.playerCar.seq -= transfer;
                applyDrag(speedDiff);
                this.playerCar.tag = this.speed;
                this.damage += 60;

                // No vibration once damage is past 1000, where update starts the wreck with its
                // own longer vibration.
                if (this.damage <= 1000) {
                    MainCanvas.vibrate(200);
                }
                return;
            }

            i++;
        }
    }

    /**
     * Maps each carId to its finishing index (rank - 1), then adds placePoints for the first eight
     * places to career.points by carId; the player's carId is 0.
     */
    public final void awardPoints() {
        int[] carPos = new int[20];
        for (int i = 0; i < this.carCount; i++) {
            carPos[this.carsByRank[i].carId] = this.carsByRank[i].rank - 1;
        }
        for (int j = 0; j < this.carCount; j++) {
            game.career.points[j] += carPos[j] < 8 ? GameTables.placePoints[carPos[j]] : (byte) 0;
        }
    }

    /**
     * Leaves the race from the results phase. Mode 0 awards points and passes the player's place
     * index and the race time in milliseconds (ticks times 100). Mode 1 goes to the saving screen
     * only if saveGhostRecord set lapToSave, which the constructor cleared.
     */
    public final void quitRace() {
        this.initPhase = 3;
        instance = null;

        if (this.mode == 0) {
            int rank = this.playerCar.rank - 1;
            int timeMs = this.raceTime * 100;
            game.career.firstTime = false;
            awardPoints();
            game.screen = null;
            this.finished = true;
            this.releaseImages();
            game.nextScreen = new ResultScreen(rank, timeMs, false);
        } else if (game.lapToSave == null) {
            this.nextScreen = MenuScreen.getGameMenu();
            this.finished = true;
            this.releaseImages();
        } else {
            this.nextScreen = InfoScreen.createSaving();
            this.finished = true;
            this.releaseImages();
        }
    }

    /**
     * Timeout: in mode 0 the player is dropped to 20th by swapping ranks with the car in last
     * place, carsByRank[0], and points follow those ranks.
     */
    public final void endRace() {
        this.initPhase = 3;
        if (this.mode == 0) {
            this.carsByRank[0].rank = this.playerCar.rank;
            this.playerCar.rank = 20;
            // With rank 19 the next race starts from slot 0, the back of the grid.
            game.career.rank = 19;
            awardPoints();
        }
        game.playMidi(game.tunes[3]);
        instance = null;
        this.nextScreen = InfoScreen.createRaceTimeout();
        this.finished = true;
        this.releaseImages();
    }

    /**
     * Same ranking as a timeout, with no mode check, then the failure screen.
     */
    public final void endRaceFailed() {
        this.initPhase = 3;
        this.carsByRank[0].rank = this.playerCar.rank;
        this.playerCar.rank = 20;
        game.career.rank = 19;
        awardPoints();
        game.playMidi(game.tunes[3]);
        instance = null;
        this.nextScreen = InfoScreen.createRaceFailed();
        this.finished = true;
        this.releaseImages();
    }

    /**
     * Runs each driving tick after the lateral move. riderState 0 is normal, 1 is off-road or at
     * full lean, 3 is above tag 35 in weather 1, and 4 is the wreck; render picks its overlay from
     * it.
     */
    public final void updateRiderState() {
        if (this.crashed || this.riderState == 4) {
            this.damage += 5;
            applyDrag(this.speed / 10 + 1);
            if (this.speed == 0 && this.riderState != 4) {
                this.riderState = 0;
                this.crashed = false;
                this.playerCar.number = 0;
                this.playerCar.seq = this.cameraPos + 90;
            }
        } else if (this.playerCar.number > 56) {
            this.riderState = 1;
            if (this.playerCar.number > 89) {
                if (this.playerCar.tag > 80) {
                    this.crashed = true;
                    this.inputLean = 0;
                    this.throttleHeld = false;
                } else {
                    this.playerCar.number = 89;
                }
            }
            if (this.playerCar.tag > 50) {
                applyDrag(6);
            }
            this.damage += 2;
            this.tyres -= 8;
        } else if (this.playerCar.number < -56) {
            this.riderState = 1;
            if (this.playerCar.number < -89) {
                if (this.playerCar.tag > 80) {
                    this.crashed = true;
                    this.inputLean = 0;
                    this.throttleHeld = false;
                } else {
                    this.playerCar.number = -89;
                }
            }
            if (this.playerCar.tag > 50) {
                applyDrag(6);
            }
            this.damage += 2;
            this.tyres -= 8;
        } else {
            if (this.inputLean == 30 || this.inputLean == -30) {
                this.riderState = 1;
            } else if (this.weather == 1 && this.playerCar.tag > 35) {
                this.riderState = 3;
            } else {
                this.riderState = 0;
            }
        }
    }
}
