/*
 * Drives a fresh career into its first race once for the class, then runs three tests in name
 * order that share that race and the game: a pit stop requested with '*', the in-game menu opened
 * from the race, and a pit exit late in a career. Each test starts on the screen the one before
 * left, so c leaves the resume menu that b reached by pressing Fire twice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pit stop and the in-game menu of a championship race. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PitTest extends PhoneTest {
    static RaceScreen race;

    @BeforeClass
    public static void toRace() {
        Phone.newCareer();
        race = Phone.toRace();
    }

    @Test
    public void a_aRequestedPitStopRepairsFitsTyresRefuelsAndReturnsToTheRace() {
        Phone.hold();
        Phone.drive(race, 20);
        Phone.press('*');
        assertTrue(race.pitRequested);
        // A damage of 500 gives repairLevel 500 * 9 / 1000 = 4 on the pit screen, which is the
        // lower bound asserted below.
        race.damage = 500;
        Phone.drive(race, 2000);
        assertTrue(race.inPit);
        assertEquals(2, race.lapCount);
        Phone.release();
        UpgradeScreen pit = (UpgradeScreen) Phone.waitFor(UpgradeScreen.class);
        Phone.hold();
        assertTrue(pit.repairLevel >= 4);
        assertEquals(race.damage * 9 / 1000, pit.repairLevel);
        // the leading rival drives on while the player stands in the pit
        Sprite rival = race.carsByRank[race.carsByRank[19] == race.playerCar ? 18 : 19];
        int seq = rival.seq;
        // The pit screen is updated directly, not through the phone; 60 updates are expected to
        // end repair, tyres and fuel and to move the rival's seq forward.
        for (int i = 0; i < 60; i++) {
            pit.update();
        }
        assertFalse(pit.repairActive || pit.tyreActive || pit.fuelActive);
        assertTrue(rival.seq > seq);
        assertEquals(0, pit.repairLevel);
        assertEquals(9, pit.tyreLevel);
        assertEquals(9, pit.fuelLevel);
        // the in-game menu from the pit continues in the pit
        Phone.release();
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.inGameMenu);
        assertSame(pit, MenuScreen.inGameMenu.parentScreen);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(pit);
        Phone.hold();
        Phone.press(Phone.FIRE);
        // Leaving the pit clears damage and the crash, and sets tyres and fuel back to 13000. Here
        // the exit speed equals the car's kind; test c shows it is held to speedStep when kind is
        // larger.
        assertSame(race, pit.nextScreen);
        assertFalse(race.inPit);
        assertFalse(race.crashed);
        assertEquals(0, race.damage);
        assertEquals(13000, race.tyres);
        assertEquals(13000, race.fuel);
        assertEquals(race.playerCar.kind, race.speed);
        Phone.release();
        Phone.waitFor(race);
        Phone.hold();
        seq = race.playerCar.seq;
        Phone.drive(race, 10);
        // More than 500 seq in 10 ticks shows that the car is back at racing pace after the pit
        // exit.
        assertTrue(race.playerCar.seq > seq + 500);
        Phone.release();
    }

    @Test
    public void b_theInGameMenuContinuesTheRaceOrLeavesIt() {
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.inGameMenu);
        assertSame(race, MenuScreen.inGameMenu.parentScreen);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(race);
        Phone.keys(new int[] {Phone.LEFT_SOFT});
        Phone.waitFor(MenuScreen.inGameMenu);
        Phone.keys(new int[] {Phone.DOWN, Phone.FIRE});
        Phone.waitFor(MenuScreen.getResumeMenu());
        // The second in-game menu item ends the race, so the static instance and the menu's parent
        // are both cleared.
        assertNull(RaceScreen.instance);
        assertNull(MenuScreen.inGameMenu.parentScreen);
    }

    @Test
    public void c_leavingThePitLateInACareerKeepsToTheCarsTopSpeedAndFiveGears() {
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        // the cars are faster the later the stage
        game.career.lastStage = 100;
        race = Phone.toRace();
        Phone.hold();
        Phone.drive(race, 20);
        Phone.press('*');
        Phone.drive(race, 2000);
        assertTrue(race.playerCar.kind > race.speedStep);
        Phone.release();
        Phone.waitFor(UpgradeScreen.class);
        Phone.hold();
        Phone.press(Phone.FIRE);
        assertEquals(race.speedStep, race.speed);
        // the next tick the driving aid brakes or speeds up, and the gear follows the speed
        Phone.drive(race, 1);
        assertTrue(race.gear <= 5);
        Phone.release();
    }
}
