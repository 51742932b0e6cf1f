import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new career, its garage and the race setup, played with the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest extends PhoneTest {

    @Test
    public void a_newCareerOpensTheGarageWithNoMoneyOnTrackZero() {
        Phone.press(Phone.FIRE);
        assertSame(MenuScreen.resumeMenu, MenuScreen.getResumeMenu());
        Phone.keys(new int[] {Phone.FIRE});
        assertEquals("锦标赛", ((InfoScreen) Phone.waitFor(InfoScreen.class)).title);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        assertEquals(0, game.career.money);
        assertEquals(0, game.trackIndex);
        assertEquals(17, game.career.rank);
    }

    @Test
    public void b_garageBuysAPartWithEnoughMoneyAndWarnsWithout() {
        GarageScreen garage = (GarageScreen) Phone.ready();
        game.career.money = 500;
        // from the race entry, left to the engine and down to the gearbox
        Phone.keys(new int[] {Phone.LEFT, Phone.DOWN, Phone.FIRE});
        assertEquals(0, garage.selected);
        assertNotNull(garage.dialog);
        Phone.keys(new int[] {Phone.FIRE});
        assertNull(garage.dialog);
        assertEquals(1, game.career.partLevels[0]);
        assertEquals(500 - GameTables.partPrices[0][0], game.career.money);

        // the next level costs more than is left: the warning shows, and fire closes it
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        assertTrue(garage.warned);
        assertNotNull(garage.dialog);
        Phone.keys(new int[] {Phone.FIRE});
        assertNull(garage.dialog);
        assertEquals(1, game.career.partLevels[0]);

        // a part at level 3 opens nothing
        game.career.partLevels[0] = 3;
        Phone.keys(new int[] {Phone.FIRE});
        assertNull(garage.dialog);
        game.career.partLevels[0] = 1;

        // back returns to the career menu, and the garage opens again from it
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.resumeMenu);
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
    }

    @Test
    public void c_raceSetupCyclesItsCellsIntoTheFlagsAndStartsTheRace() {
        GarageScreen garage = (GarageScreen) Phone.ready();
        assertEquals(1, garage.selected);
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        CarouselMenuScreen setup = (CarouselMenuScreen) Phone.waitFor(CarouselMenuScreen.class);
        assertSame(game.flags, setup.choices);
        assertEquals(LabelTable.titles[0], setup.title);
        // cell 1, the tyres: down twice from intermediate wraps to dry
        Phone.keys(new int[] {Phone.RIGHT, Phone.DOWN, Phone.DOWN});
        assertEquals(0, game.flags[0]);
        // cell 3, the gearbox: up from automatic wraps to manual
        Phone.keys(new int[] {Phone.RIGHT, Phone.RIGHT, Phone.UP});
        assertEquals(1, game.flags[2]);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(GarageScreen.class);

        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        Phone.waitFor(CarouselMenuScreen.class);
        Phone.keys(new int[] {Phone.FIRE});
        RaceScreen race = (RaceScreen) Phone.waitFor(RaceScreen.class);
        assertEquals(0, race.tyreType);
        assertTrue(!race.autoGearbox);
        assertEquals(game.weather, race.weather);
    }
}
