/*
 * Two tests in name order on one career. The first wrecks the car with damage above 1000 and
 * checks the race-over page, the ranks and the career after Fire. The second starts at progress
 * 15, ends the race with negative fuel and expects the season-end standings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A championship race that is over before its finish. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceOverTest extends PhoneTest {

    @Test
    public void a_aWreckShowsTheRaceOverPageAndFireMovesTheCareerOnToTheGarage() {
        Phone.newCareer();
        RaceScreen race = Phone.toRace();
        Phone.hold();
        Phone.drive(race, 200);
        assertEquals(1, race.lapCount);
        // Damage 1001 makes a single update set riderState 4; the race then runs on unfinished for
        // 29 ticks and ends on the 30th.
        race.damage = 1001;
        race.update();
        assertEquals(4, race.riderState);
        Phone.drive(race, 29);
        assertTrue(!race.finished);
        Sprite leader = race.carsByRank[19];
        Sprite last = race.carsByRank[0];
        int place = race.playerCar.rank;
        Phone.drive(race, 1);
        assertEquals(3, race.initPhase);
        // The wrecked player is ranked 20th, the leader keeps first, and the car that was last
        // takes the player's former place.
        assertEquals(20, race.playerCar.rank);
        assertEquals(1, leader.rank);
        assertEquals(place, last.rank);
        Phone.release();
        InfoScreen over = (InfoScreen) Phone.waitFor(InfoScreen.class);
        assertEquals("比赛结束", over.title);
        Phone.keys(new int[] {Phone.FIRE});
        Phone.waitFor(GarageScreen.class);
        assertEquals(1, game.career.progress);
        assertEquals(1, game.trackIndex);
        assertEquals(19, game.career.rank);
    }

    @Test
    public void b_emptyFuelEndsTheRaceAndASeasonsEndLeadsToTheStandings() {
        game.career.progress = 15;
        RaceScreen race = Phone.toRace();
        Phone.hold();
        Phone.drive(race, 100);
        race.fuel = -1;
        race.update();
        assertEquals(3, race.initPhase);
        Phone.release();
        Phone.waitFor(InfoScreen.class);
        Phone.keys(new int[] {Phone.FIRE});
        ResultScreen standings = (ResultScreen) Phone.waitFor(ResultScreen.class);
        assertTrue(standings.seasonEnd);
        assertEquals(16, game.career.progress);
    }
}
