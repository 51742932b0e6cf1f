/*
 * Proves that what the game writes survives a restart. It points user.home at a new, empty
 * temporary directory, starts the game with "file", moves a career on by one race, records a
 * shadow lap on track 0, turns the sound off and exits. Phone.restart then starts the game again,
 * and the test expects the same sound setting, shadow page flag, lap record, career progress and
 * rank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the game saves survives its end and a new start. */
public class RestartTest {
    static MainCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        // createTempFile reserves a unique name; deleting that file and calling mkdirs turns the
        // name into an empty directory.
        File home = File.createTempFile("phone", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        game = Phone.start("file");
        Phone.toRootMenu();
    }

    @Test
    public void theCareerTheShadowAndTheSettingsSurviveARestart() {
        // a first start with no store keeps the defaults
        assertTrue(game.soundOn);
        assertFalse(game.careerSaved);
        assertEquals(1, game.flags[0]);

        // a career moved on by one race
        Phone.newCareer();
        RaceScreen race = Phone.toRace();
        Phone.hold();
        // Negative fuel ends the race within the 10 ticks, as in RaceOverTest.
        race.fuel = -1;
        Phone.drive(race, 10);
        Phone.release();
        Phone.waitFor(InfoScreen.class);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.continueMenu);
        Phone.keys(new int[] {Phone.LEFT_SOFT});

        // a shadow lap on track 0
        Phone.openRoot(1);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(MenuScreen.gameMenu);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(SelectMenu.class);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        race = Phone.toRace();
        Phone.hold();
        Phone.drive(race, 6000);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.release();
        Phone.waitFor(MenuScreen.gameMenu);
        // The record id and the best-lap text are kept so they can be compared after the restart.
        int record = game.lapRecordIds[0];
        String best = BestLapDialog.bestLapText(0);
        Phone.keys(new int[] {Phone.LEFT_SOFT});

        // sound off, then exit
        Phone.keys(new int[] {'#'});
        Phone.openRoot(6);
        Phone.keys(new int[] {Phone.FIRE});

        game = Phone.restart();
        Phone.toRootMenu();
        assertFalse(game.soundOn);
        assertTrue(game.shadowPageShown);
        assertEquals(record, game.lapRecordIds[0]);
        assertEquals(best, BestLapDialog.bestLapText(0));
        // With a saved career, the first root item opens the continue menu, and Fire leads to the
        // garage for track 1.
        Phone.openRoot(0);
        assertSame(MenuScreen.continueMenu, Phone.ready());
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        assertEquals(1, game.career.progress);
        assertEquals(1, game.trackIndex);
        assertEquals(19, game.career.rank);
    }
}
