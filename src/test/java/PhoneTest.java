import org.junit.BeforeClass;

/** A test class that plays the game from the root menu, on a phone of its own. */
public abstract class PhoneTest {
    static MainCanvas game;

    @BeforeClass
    public static void startToRootMenu() {
        game = Phone.start();
        Phone.toRootMenu();
    }
}
