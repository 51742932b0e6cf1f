/*
 * Six tests in name order share one career. Test a drives the first race from the grid to the
 * result screen, and b checks the prize on that screen, its save and the next garage. Tests c to f
 * start fresh races through Phone.newRace to check every track, the manual gearbox, slowdowns and
 * the tick limit. They set game.mode, the career and the flags themselves, and d puts flags[2]
 * back to 0 at its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A championship race driven with the keys, its results, and the rules it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest extends PhoneTest {

    @Test
    public void a_threeLapsFromTheGridToTheResults() {
        Phone.newCareer();
        RaceScreen race = Phone.toRace();
        Phone.hold();
        assertEquals(20, race.carCount);
        assertEquals(18, race.playerCar.rank);
        assertEquals(1, race.initPhase);
        Phone.drive(race, 6000);
        // If the race has not reached initPhase 2 after 6000 ticks, the message reports damage,
        // fuel and tyres.
        assertEquals("damage " + race.damage + ", fuel " + race.fuel + ", tyres " + race.tyres, 2, race.initPhase);
        for (int i = 0; i < 3; i++) {
            assertTrue(race.lapTimes[i] > 300 && race.lapTimes[i] < 700);
        }
        assertEquals(race.lapTimes[0] + race.lapTimes[1] + race.lapTimes[2], race.raceTime);
        Phone.press(Phone.FIRE);
        Phone.release();
        ResultScreen result = (ResultScreen) Phone.waitFor(ResultScreen.class);
        // The result stage is the player's final rank less one, and the elapsed time is raceTime
        // times 100.
        assertEquals(race.playerCar.rank - 1, result.stage);
        assertEquals(race.raceTime * 100, result.elapsedTime);
        assertEquals(null, RaceScreen.instance);
    }

    @Test
    public void b_prizeAndBonusCountIntoTheSavedCareerAndTheGarageOpensForTheNextTrack() {
        // Works on the result screen that test a left open.
        ResultScreen result = (ResultScreen) Phone.ready();
        int prize = result.stagePrize + result.timeBonus;
        assertTrue(prize > 0);
        assertEquals(prize, game.career.money);
        assertEquals(result.rankBonus, game.career.bonus);

        Phone.keys(new int[] {Phone.FIRE});
        assertEquals(2, result.phase);
        Phone.hold();
        // The result screen is updated 100 times directly; after that its running totals are
        // expected to equal the career money and bonus.
        for (int i = 0; i < 100; i++) {
            result.update();
        }
        assertEquals(game.career.money, result.totalPrize);
        assertEquals(game.career.bonus, result.totalBonus);
        Phone.release();

        Phone.keys(new int[] {Phone.FIRE});
        assertEquals(3, result.phase);
        for (int i = 1; i < 20; i++) {
            assertTrue(result.rankings[i - 1].count >= result.rankings[i].count);
        }
        assertEquals(0, result.rankings[result.rank].value);
        assertEquals(game.playerName, result.rankings[result.rank].name);

        assertEquals(1, game.career.progress);
        assertEquals(1, game.trackIndex);
        assertTrue(game.careerSaved);
        assertEquals(game.career.money, game.topScores[0].score);
        // Blanking the in-memory career and top score and then calling loadSettings proves that
        // both were written out: the reload must bring back progress 1 and the prize.
        game.savedCareer = new SaveData();
        game.topScores[0].score = 0;
        game.loadSettings();
        assertEquals(1, game.savedCareer.progress);
        assertEquals(prize, game.savedCareer.money);
        assertEquals(prize, game.topScores[0].score);

        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        assertEquals(LabelTable.titles[1], ((CarouselMenuScreen) Phone.waitFor(CarouselMenuScreen.class)).title);
        Phone.hold();
    }

    @Test
    public void c_everyTrackCanBeDrivenRound() {
        // Mode 1 is the mode that ShadowTest reaches through the shadow page. Each of the 16
        // tracks must be finished within 6000 ticks, without a crash and with a third lap under
        // 600.
        game.mode = 1;
        for (int track = 0; track < 16; track++) {
            game.trackIndex = track;
            RaceScreen race = Phone.newRace();
            Phone.drive(race, 6000);
            assertEquals("track " + track, 2, race.initPhase);
            assertFalse("track " + track, race.crashed);
            assertTrue("track " + track, race.lapTimes[2] < 600);
        }
    }

    @Test
    public void d_manualGearboxShowsItsHintOnceAndShiftsWithThreeAndNine() {
        game.mode = 0;
        // flags[2] = 1 turns on the manual gearbox this test checks. The first race clears
        // gearHint, so a second RaceScreen shows no hint.
        game.flags[2] = 1;
        game.gearHint = true;
        RaceScreen race = Phone.newRace();
        assertEquals("按3和9进行换挡!", race.msgLastText);
        assertFalse(game.gearHint);
        assertEquals("", new RaceScreen().msgLastText);
        IF_Racing2.gameCanvas.screen = race;
        Phone.drive(race, 6);
        assertEquals(0, race.initPhase);
        Phone.drive(race, 10);
        assertEquals(0, race.gear);
        // In gear 0 the speed is one sixth of speedStep. '3' shifts up only after shiftDelay
        // ticks, while the '9' shift is checked at once.
        assertEquals(race.speedStep / 6, race.speed);
        Phone.press('3');
        Phone.drive(race, race.shiftDelay);
        assertEquals(1, race.gear);
        Phone.press('9');
        assertEquals(0, race.gear);
        game.flags[2] = 0;
    }

    @Test
    public void e_brakeOffRoadAndCollisionsSlowTheCar() {
        RaceScreen race = Phone.newRace();
        Phone.drive(race, 60);
        int speed = race.speed;
        game.keyPressed(Phone.DOWN);
        race.update();
        assertTrue(race.speed < speed);
        game.keyReleased(Phone.DOWN);

        // Setting playerCar.number to 80 is enough to set riderState 1 and cut the speed in one
        // update; setting it to 0 puts it back.
        race.playerCar.number = 80;
        speed = race.speed;
        race.update();
        assertEquals(1, race.riderState);
        assertTrue(race.speed < speed);
        race.playerCar.number = 0;

        // a slower car just ahead in the same line
        Sprite car = race.carsByPosition[race.playerCar.flags + 1];
        // The next car in carsByPosition is placed 30 past the player's seq plus tag, with kind,
        // number and tag zeroed, so one update must add exactly 60 damage.
        car.seq = race.playerCar.seq + race.playerCar.tag + 30;
        car.number = 0;
        car.tag = 0;
        car.kind = 0;
        int damage = race.damage;
        race.update();
        assertEquals(damage + 60, race.damage);
    }

    @Test
    public void f_theTickLimitEndsTheRaceLastAndTheLeaderKeepsFirstPlace() {
        game.mode = 0;
        game.career = new SaveData();
        game.career.rank = 17;
        RaceScreen race = Phone.newRace();
        Phone.drive(race, 50);
        Sprite leader = race.carsByRank[19];
        Sprite last = race.carsByRank[0];
        int place = race.playerCar.rank;
        assertEquals(1, leader.rank);
        // Setting tick to 6000 ends the race on the next update with the player last, the leader
        // given 10 points, and the career rank going from 17 to 19.
        race.tick = 6000;
        race.update();
        assertEquals(3, race.initPhase);
        assertEquals("比赛结束", ((InfoScreen) race.nextScreen).title);
        assertEquals(20, race.playerCar.rank);
        assertEquals(1, leader.rank);
        assertEquals(place, last.rank);
        assertEquals(10, game.career.points[leader.carId]);
        assertEquals(0, game.career.points[0]);
        assertEquals(19, game.career.rank);
    }
}
