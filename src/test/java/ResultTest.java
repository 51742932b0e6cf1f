/*
 * Builds result screens directly. At progress 15 the constructor alone ends the season and resets
 * the track and rank. The second test renders phase 0 into a 176 by 205 image and samples two
 * pixels of the stage number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The season's end on the result screen, and its stage number. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultTest extends PhoneTest {

    @Test
    public void a_theSixteenthStageShowsTheSeasonEndPlaceAndStartsANewSeason() {
        game.career.progress = 15;
        // The constructor moves the career itself: progress 15 becomes 16, rank becomes 17 and the
        // track becomes 0.
        ResultScreen result = new ResultScreen(0, 100000, false);
        assertTrue(result.seasonEnd);
        assertEquals(16, game.career.progress);
        assertEquals(17, game.career.rank);
        assertEquals(0, game.trackIndex);
        assertNotNull(result.rankImage);
        // Phase 0 with ticks at 60 moves to phase 1 on one update.
        result.phase = 0;
        result.ticks = 60;
        result.update();
        assertEquals(1, result.phase);
    }

    @Test
    public void b_phaseZeroDrawsATwoDigitStageWhole() {
        ResultScreen result = new ResultScreen(9, 100000, false);
        assertTrue(result.rank <= 8);
        Image image = Image.createImage(176, 205);
        Graphics g = image.getGraphics();
        result.render(g);
        int[] pixel = new int[1];
        // the tens digit stands between x 3 and 15, the units between 15 and 27
        image.getRGB(pixel, 0, 1, 20, 20, 1, 1);
        // Masking with 0xFFFFFF drops the alpha byte before the colours are compared.
        assertEquals(0xFAFAFA, pixel[0] & 0xFFFFFF);
        image.getRGB(pixel, 0, 1, 8, 20, 1, 1);
        assertEquals(0xFAFAFA, pixel[0] & 0xFFFFFF);
    }
}
