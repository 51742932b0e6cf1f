/*
 * Five tests in name order walk through shadow mode on one game: the shadow page on first entry, a
 * slow lap saved as track 0's record, a faster race against its ghost that replaces it, a race
 * left without a record, and deleting the record from the records menu. The static record id, the
 * collected lap messages and the ghost check pass between the race helper and the tests, and each
 * test starts on the menu the one before left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Shadow mode: a lap record alone, a race against it, and the records. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShadowTest extends PhoneTest {
    /**
     * Id of the track 0 record saved in b; c expects it unchanged and e expects it negated after
     * deletion.
     */
    static int record;
    /**
     * Lap messages starting with 你, each appended once however many ticks it stays shown.
     */
    static String lapMessages;
    /**
     * Stays true only while every placement check in race holds.
     */
    static boolean ghostInItsSegment;

    @Test
    public void a_theShadowPageShowsOnTheFirstVisitOnly() {
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        assertEquals("影子模式", ((InfoScreen) Phone.waitFor(InfoScreen.class)).title);
        assertTrue(game.shadowPageShown);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(MenuScreen.gameMenu);
        // Back at the root menu, Fire now goes straight to the game menu, so the page is not shown
        // a second time.
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(MenuScreen.gameMenu);
        assertEquals(1, game.mode);
    }

    /** Drives three laps, braking now and then when slow is set, and keeps the lap messages. */
    private static RaceScreen race(boolean slow) {
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(SelectMenu.class);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        RaceScreen race = Phone.toRace();
        Phone.hold();
        lapMessages = "";
        ghostInItsSegment = true;
        // initPhase 2 is the finished race, as in RaceTest's three-lap run.
        while (race.initPhase < 2) {
            int sample = race.recordCount;
            if (race.msgLastText.startsWith("你") && !lapMessages.endsWith(race.msgLastText)) {
                lapMessages += race.msgLastText;
            }
            // In slow mode, DOWN is pressed to brake on each tick that is a multiple of 12.
            if (slow && race.tick % 12 == 0) {
                game.keyPressed(Phone.DOWN);
            }
            Phone.drive(race, 1);
            // where the ghost is placed on a sample before the lap's end, it stands at the sampled
            // offset in segment 4 * sample
            int offset = (race.ghostCar.seq + race.lapLength) % race.lapLength - race.recordCount * 800;
            // The check is skipped on ticks where the sample did not change, and at the last
            // record.
            ghostInItsSegment &= race.recordCount == sample || race.recordCount == race.records.length - 1
                    || offset >= 0 && offset < 200;
        }
        return race;
    }

    /** Fire skips the message and quits the race; returns the screen it hands on to. */
    private static Screen finish(RaceScreen race) {
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.release();
        return race.nextScreen;
    }

    @Test
    public void b_aLapAloneIsSavedAsTheTracksShadow() {
        // Before any lap is saved, the best-lap text is the no-record message.
        assertEquals("这个赛道没有影子记录!", BestLapDialog.bestLapText(0));
        // the saved career's car, which shadow mode races, has the top engine
        game.savedCareer.partLevels[3] = 3;
        RaceScreen race = race(true);
        assertTrue(race.newRecord);
        assertTrue(race.msgLastText.startsWith("恭喜!你创造了一个新的单圈记录:"));
        assertNotNull(game.lapToSave);
        assertEquals("保存影子", ((InfoScreen) finish(race)).title);
        Phone.waitFor(MenuScreen.gameMenu);
        record = game.lapRecordIds[0];
        assertTrue(record > 0);
        // One stored sample per four segments, plus a final entry whose timeValue holds the lap
        // time; 40 segments give 11 entries.
        CarState[] lap = new CarState[race.segmentCount / 4 + 1];
        assertTrue(MainCanvas.loadLapTimes(0, lap));
        assertEquals(race.lapTimes[race.bestLap], lap[lap.length - 1].timeValue);
        assertTrue(BestLapDialog.bestLapText(0).startsWith("最好的单圈记录:"));
    }

    @Test
    public void c_theGhostDrivesTheStoredLapAndAFasterLapReplacesIt() {
        int best = BestLapDialog.bestLapText(0).length();
        RaceScreen race = race(false);
        assertEquals(2, race.carCount);
        // carCount 2 is the player and the ghost; a ghost seq past two lap lengths shows that it
        // kept driving the stored lap on each lap.
        assertTrue(race.ghostCar.seq > 2 * race.lapLength);
        assertTrue(ghostInItsSegment);
        // ahead after the first lap, which beats the slow shadow
        assertTrue(lapMessages.startsWith("你已领先!保持!!"));
        assertTrue(race.newBestLap);
        assertFalse(race.newRecord);
        assertTrue(race.msgLastText.startsWith("好极了!你更新了上圈记录"));
        assertSame(race.records, game.lapToSave);
        assertEquals("保存影子", ((InfoScreen) finish(race)).title);
        Phone.waitFor(MenuScreen.gameMenu);
        // A faster lap reuses the track's record id and leaves the best-lap text the same length.
        assertEquals(record, game.lapRecordIds[0]);
        CarState[] lap = new CarState[race.segmentCount / 4 + 1];
        MainCanvas.loadLapTimes(0, lap);
        assertEquals(race.lapTimes[race.bestLap], lap[lap.length - 1].timeValue);
        assertEquals(best, BestLapDialog.bestLapText(0).length());
    }

    @Test
    public void d_leavingWithoutANewRecordSavesNothing() {
        String best = BestLapDialog.bestLapText(0);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(SelectMenu.class);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        RaceScreen race = Phone.toRace();
        assertNotNull(race.records);
        Phone.hold();
        // Braking on every 12th tick keeps the player behind the ghost, so no lap is put up for
        // saving.
        while (race.lapCount < 2) {
            if (race.tick % 12 == 0) {
                game.keyPressed(Phone.DOWN);
            }
            Phone.drive(race, 1);
        }
        assertEquals("你落后了!加油!!", race.msgLastText);
        assertNull(game.lapToSave);
        Phone.release();
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.inGameMenu);
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        Phone.waitFor(MenuScreen.gameMenu);
        assertEquals(best, BestLapDialog.bestLapText(0));
    }

    @Test
    public void e_onlyATrackWithARecordCanBePickedAndDeleteRemovesItsShadow() {
        // The second game menu item opens the records list.
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        SelectMenu records = (SelectMenu) Phone.waitFor(SelectMenu.class);
        assertEquals("选择", records.leftLabel);
        // The next track has no record, so its select label is gone and Fire leaves the list open.
        Phone.keys(new int[] {Phone.RIGHT, Phone.FIRE});
        assertNull(records.leftLabel);
        assertSame(records, Phone.ready());
        Phone.keys(new int[] {Phone.LEFT, Phone.FIRE});
        Phone.waitFor(MenuScreen.deleteShadowMenu);
        // The second delete item keeps the record; the first, chosen below, negates its id.
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        Phone.waitFor(SelectMenu.class);
        assertEquals(record, game.lapRecordIds[0]);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(MenuScreen.deleteShadowMenu);
        Phone.keys(new int[] {Phone.UP, Phone.FIRE});
        Phone.waitFor(SelectMenu.class);
        assertEquals(-record, game.lapRecordIds[0]);
        assertEquals("这个赛道没有影子记录!", BestLapDialog.bestLapText(0));
        game.trackIndex = 0;
        // With the record deleted, a new race on track 0 loads no ghost records.
        assertNull(Phone.newRace().records);
    }
}
