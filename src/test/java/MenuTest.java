/*
 * Plays the root menu's rows, and the keys every screen shares, through Phone. The tests run in
 * name order and share one running game, so settings such as the sound carry over from test to
 * test. Tests a to e end by waiting for the root menu, which the next test starts from. The last
 * test ends the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The root menu's pages, the options, the sound key, pause and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends PhoneTest {

    @Test
    public void a_scoresListTheThreeTopCareersAndScroll() {
        ScoresScreen scores = (ScoresScreen) Phone.openRoot(2);
        assertEquals(3, scores.scores.length);
        assertSame(game.topScores, scores.scores);
        // Pressing without releasing shows the offset after a single step of 5. The release comes
        // before the next key.
        game.keyPressed(Phone.DOWN);
        assertEquals(5, scores.scrollOffset);
        game.keyReleased(Phone.DOWN);
        Phone.keys(new int[] {Phone.UP});
        // One up press brings the offset back to 0.
        assertEquals(0, scores.scrollOffset);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
    }

    @Test
    public void b_optionsSwitchTheSoundAndOpenTheCreditsWhichScrollByThemselves() {
        MenuScreen options = (MenuScreen) Phone.openRoot(3);
        assertSame(MenuScreen.optionsMenu, options);
        // Row 0 is the sound. Value 0 goes with sound on and 1 with sound off.
        assertEquals(0, options.valueIndex[0]);
        Phone.keys(new int[] {Phone.RIGHT});
        assertFalse(game.soundOn);
        assertEquals(1, options.valueIndex[0]);
        Phone.keys(new int[] {Phone.LEFT});
        assertTrue(game.soundOn);
        // Fire on the sound row toggles it, just as left and right do.
        Phone.keys(new int[] {Phone.FIRE});
        assertFalse(game.soundOn);
        Phone.keys(new int[] {Phone.FIRE});
        assertTrue(game.soundOn);
        // Row 1 has no value to cycle, so fire opens the credits.
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        InfoScreen credits = (InfoScreen) Phone.waitFor(InfoScreen.class);
        assertEquals("制作组", credits.title);
        // With no key pressed for half a second, any positive offset shows the credits scrolled by
        // themselves.
        MainCanvas.sleep(500);
        assertTrue(credits.scrollOffset > 0);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(options);
        // The first back returns to the options and the second to the root menu.
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
    }

    @Test
    public void c_helpPagesScrollAndReturnToHelp() {
        MenuScreen help = (MenuScreen) Phone.openRoot(4);
        String[] titles = {"控制", "锦标赛", "影子模式"};
        for (int row = 0; row < 3; row++) {
            Phone.keys(new int[] {Phone.FIRE});
            InfoScreen page = (InfoScreen) Phone.waitFor(InfoScreen.class);
            assertEquals(titles[row], page.title);
            // Pages that fit on the screen have maxScroll 0 and skip the scroll check.
            if (page.maxScroll > 0) {
                game.keyPressed(Phone.DOWN);
                // Help pages scroll 10 per press, not the 5 of the score list.
                assertEquals(10, page.scrollOffset);
                game.keyReleased(Phone.DOWN);
                game.keyPressed(Phone.UP);
                assertEquals(0, page.scrollOffset);
                game.keyReleased(Phone.UP);
            }
            // Back returns to help, and down moves to the next row, so the loop opens rows 0, 1
            // and 2 in turn.
            Phone.keys(new int[] {Phone.LEFT_SOFT, Phone.DOWN});
            assertSame(help, Phone.ready());
        }
        // The controls page is built directly here, so at least one page is sure to be tall enough
        // to scroll.
        assertTrue(InfoScreen.createControlsHelp(help).maxScroll > 0);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
    }

    @Test
    public void d_aboutShowsTheVersionOfTheJad() {
        InfoScreen about = (InfoScreen) Phone.openRoot(5);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < about.textLines.length; i++) {
            text.append(about.textLines[i]);
        }
        // Phone starts the game with Program.jad as its properties, so this version text comes
        // from there.
        assertTrue(text.toString().indexOf("版本 1.0.0") >= 0);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
    }

    @Test
    public void e_theSoundKeyTogglesTheSoundShowsTheToastAndTheOptionsFollow() {
        // The sound key works on the root menu. It also sets the flag for the volume toast.
        Phone.keys(new int[] {'#'});
        assertFalse(game.soundOn);
        assertTrue(game.showVolumeToast);
        MenuScreen options = (MenuScreen) Phone.openRoot(3);
        // The options screen shows the value the key set, and a second press while the options run
        // updates it too.
        assertEquals(1, options.valueIndex[0]);
        Phone.keys(new int[] {'#'});
        assertTrue(game.soundOn);
        assertEquals(0, options.valueIndex[0]);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.rootMenu);
    }

    @Test
    public void f_hidingTheGamePausesItAndShowingItResumes() {
        Phone.newCareer();
        RaceScreen race = Phone.toRace();
        Display display = Display.getDisplay(IF_Racing2.instance);
        // Showing another Displayable hides the canvas. The loop polls up to 100 times, 20 ms
        // apart, for the pause.
        display.setCurrent(new Form("other"));
        for (int i = 0; i < 100 && !IF_Racing2.paused; i++) {
            MainCanvas.sleep(20);
        }
        assertTrue(IF_Racing2.paused);
        // the race has opened the in-game menu, and the game thread stops at its pause
        assertTrue(race.finished);
        assertSame(race, MenuScreen.inGameMenu.parentScreen);
        // hold sets paused again and waits for the game thread to park. Showing the canvas must
        // then clear the flag by itself.
        Phone.hold();
        display.setCurrent(game);
        for (int i = 0; i < 100 && IF_Racing2.paused; i++) {
            MainCanvas.sleep(20);
        }
        assertFalse(IF_Racing2.paused);
        Phone.waitFor(MenuScreen.inGameMenu);
        // Fire on the in-game menu's first row resumes the race.
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(race);
        // Back reopens the in-game menu, and its second row leaves the race for the career's
        // resume menu.
        Phone.keys(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE});
        Phone.waitFor(MenuScreen.resumeMenu);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
    }

    @Test
    public void g_exitAsksFirstAndYesSavesTheSettingsAndEndsTheGame() {
        MenuScreen confirm = (MenuScreen) Phone.openRoot(6);
        assertSame(MenuScreen.confirmMenu, confirm);
        // Down selects no, which returns to the root menu without exiting.
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        Phone.waitFor(MenuScreen.rootMenu);
        Phone.openRoot(6);
        // Setting the name just before yes gives the exit's save a value to write.
        game.playerName = "Tester";
        Phone.keys(new int[] {Phone.UP, Phone.FIRE});
        assertTrue(game.exiting);
        // Clearing the name and loading again shows that the value came back from the record
        // store.
        game.playerName = "";
        game.loadSettings();
        assertEquals("Tester", game.playerName);
        // The game thread gets up to five seconds to end before the check.
        try {
            IF_Racing2.gameThread.join(5000);
        } catch (InterruptedException e) {
        }
        assertFalse(IF_Racing2.gameThread.isAlive());
    }
}
