/*
 * Plays the first rounds of a new game with tips turned on. It checks that each of the five tip
 * menus, ids 6 to 10, opens at its own step. It also checks that key 51 returns to the step the
 * tip interrupted. Once every tip has been seen, optionFlags[1] turns off and the next round shows
 * no tip.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The five tips come once each and return to the right screen; then the option turns off. */
public class TipsTest extends PokerTestBase {

    /**
     * A tip is a menu shown in state 11, told apart by its menuId.
     */
    static void tip(int id) {
        waitFor("tip " + id, () -> PokerGame.state == 11 && PokerGame.menu.menuId == id);
    }

    @Test
    public void eachTipShowsOnceAndBackReturnsToTheGame() {
        // The class starts its own MIDlet and never calls tipsSeen, so every tip is still pending
        // here.
        assertTrue(game.optionFlags[1]);
        select(0);
        tip(6);
        press(51);
        waitFor("the table", () -> PokerGame.state == 1);

        press(53);
        tip(7);
        press(51);
        waitFor("the dealt hand", () -> PokerGame.state == 4);
        arrange(TWO_PAIR);
        press(49);
        tip(9);
        press(51);
        waitFor("collect or double", () -> PokerGame.state == 7);
        press(49);
        tip(10);
        press(51);
        waitFor("the guess", () -> PokerGame.state == 9);
        press(53);
        waitFor("the next round", () -> PokerGame.state == 1);
        // Only four of the five tips have been seen so far, so the option stays on.
        assertTrue(game.optionFlags[1]);

        deal();
        arrange(NO_WIN);
        press(49);
        // The lost hand brings the last tip, 8, after the draw.
        tip(8);
        press(51);
        waitFor("the next round", () -> PokerGame.state == 1);
        assertFalse("all tips seen turn the option off", game.optionFlags[1]);

        deal();
        arrange(TWO_PAIR);
        press(49);
        waitFor("collect or double", () -> PokerGame.state == 7);
        press(49);
        waitFor("the guess, with no tip", () -> PokerGame.state == 9);
        assertEquals("no menu opened since the last tip", 8, PokerGame.menu.menuId);
        press(53);
        waitFor("the next round", () -> PokerGame.state == 1);
    }
}
