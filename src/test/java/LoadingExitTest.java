/*
 * Starts the game and fires through the splash once its timer reaches 30. It then holds the game
 * thread at the loading screen's pause. The left soft key there must set the exit flag and let the
 * game thread end within five seconds.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadingExitTest {
    @Test
    public void theLeftSoftKeyOnTheLoadingScreenEndsTheGame() {
        MainCanvas game = Phone.start();
        Phone.press(Phone.FIRE);
        while (((SplashScreen) Phone.ready()).timer != 30) {
            MainCanvas.sleep(20);
        }
        // the game thread stops at the loading screen's first pause
        IF_Racing2.paused = true;
        Phone.press(Phone.FIRE);
        synchronized (game) {
            game.notifyAll();
        }
        Phone.hold();
        assertSame(LoadingScreen.class, game.screen.getClass());
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.exiting);
        try {
            IF_Racing2.gameThread.join(5000);
        } catch (InterruptedException e) {
        }
        assertFalse(IF_Racing2.gameThread.isAlive());
        // The last image slot is still empty, so the exit came before that resource was loaded.
        assertSame(null, game.images[GameTables.resourceNames.length - 1]);
    }
}
