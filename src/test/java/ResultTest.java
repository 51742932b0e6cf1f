import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The result screen after a championship race, and the season's end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultTest extends PhoneTest {

    @Test
    public void a_prizeAndBonusCountIntoTheSavedCareerAndTheGarageOpensForTheNextTrack() {
        Phone.newCareer();
        RaceScreen race = Phone.toRace();
        Phone.hold();
        Phone.drive(race, 6000);
        Phone.press(Phone.FIRE);
        Phone.release();
        ResultScreen result = (ResultScreen) Phone.waitFor(ResultScreen.class);
        int prize = result.stagePrize + result.timeBonus;
        assertTrue(prize > 0);
        assertEquals(prize, game.prefs.money);
        assertEquals(result.rankBonus, game.prefs.bonus);

        Phone.keys(new int[] {Phone.FIRE});
        assertEquals(2, result.phase);
        Phone.hold();
        for (int i = 0; i < 100; i++) {
            result.update();
        }
        assertEquals(game.prefs.money, result.totalPrize);
        assertEquals(game.prefs.bonus, result.totalBonus);
        Phone.release();

        Phone.keys(new int[] {Phone.FIRE});
        assertEquals(3, result.phase);
        for (int i = 1; i < 20; i++) {
            assertTrue(result.rankings[i - 1].count >= result.rankings[i].count);
        }
        assertEquals(0, result.rankings[result.rank].value);
        assertEquals(game.playerName, result.rankings[result.rank].name);

        assertEquals(1, game.prefs.progress);
        assertEquals(1, game.unusedY);
        assertTrue(game.flagK);
        assertEquals(game.prefs.money, game.topScores[0].score);
        game.scoreCursor = new SaveData();
        game.topScores[0].score = 0;
        game.loadSettings();
        assertEquals(1, game.scoreCursor.progress);
        assertEquals(prize, game.scoreCursor.money);
        assertEquals(prize, game.topScores[0].score);

        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        assertEquals(LabelTable.titles[1], ((CarouselMenuScreen) toSetup()).title);
    }

    private static Screen toSetup() {
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        return Phone.waitFor(CarouselMenuScreen.class);
    }

    @Test
    public void b_theSixteenthStageShowsTheSeasonEndPlaceAndStartsANewSeason() {
        game.prefs.progress = 15;
        ResultScreen result = new ResultScreen(0, 100000, false);
        assertTrue(result.qualified);
        assertEquals(16, game.prefs.progress);
        assertEquals(17, game.prefs.rank);
        assertEquals(0, game.unusedY);
        assertNotNull(result.rankImage);
        result.phase = 0;
        result.ticks = 60;
        result.update();
        assertEquals(1, result.phase);
    }

    @Test
    public void c_phaseZeroDrawsATwoDigitStageWhole() {
        ResultScreen result = new ResultScreen(9, 100000, false);
        assertTrue(result.rank <= 8);
        Image image = Image.createImage(176, 205);
        Graphics g = image.getGraphics();
        result.render(g);
        int[] pixel = new int[1];
        // the tens digit stands between x 3 and 15, the units between 15 and 27
        image.getRGB(pixel, 0, 1, 20, 20, 1, 1);
        assertEquals(0xFAFAFA, pixel[0] & 0xFFFFFF);
        image.getRGB(pixel, 0, 1, 8, 20, 1, 1);
        assertEquals(0xFAFAFA, pixel[0] & 0xFFFFFF);
    }
}
