/*
 * Starts a phone and checks that it opens on the splash screen, that the root menu has 7 labels,
 * that every image in resourceNames loaded, and that the game is not exiting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoSplashAndLoadingLeadToTheRootMenu() {
        MainCanvas game = Phone.start();
        assertSame(SplashScreen.class, game.screen.getClass());
        Phone.toRootMenu();
        assertEquals(7, MenuScreen.rootMenu.labels.length);
        for (int i = 0; i < game.images.length; i++) {
            assertEquals(GameTables.resourceNames[i], true, game.images[i] != null);
        }
        assertEquals(false, game.exiting);
    }
}
