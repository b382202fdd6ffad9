/*
 * Drives the double up through the running game. Each test starts from a hand scored as two pair
 * on a bet of one and enters the guessing state. It forces the outcome of every guess by moving a
 * card of the wanted colour to the top of the deck before pressing the key. The tests check the
 * win after right and wrong guesses, the payout after seven right guesses, and the game-over path
 * when the chips run out. All tests share one game, and each leaves it at the table taking a bet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Double up: right and wrong guesses with either key, collecting, seven guesses; game over. */
public class DoubleUpTest extends PokerTestBase {

    @Before
    public void aWinningHand() {
        tipsSeen();
        // On the first test the game is still on the main menu, so a new game is started. Later
        // tests go on from the table the previous test left.
        if (PokerGame.state != 1) {
            newGame();
        }
        deal();
        // Two pair on the bet of one gives the handWin of 2 checked below.
        arrange(TWO_PAIR);
        draw();
        assertEquals(2, game.handWin);
    }

    /** Starts the double up and waits for the first guess. */
    static void doubleUp() {
        press(49);
        waitFor("the first guess", () -> PokerGame.state == 9);
    }

    /**
     * Puts a red (cards 0..25) or black card from the deck on its top, guesses with the key and
     * waits for the guess to end.
     */
    static void guess(boolean red, int key) {
        int i = 0;
        // Scans up from the bottom of the deck for the first card of the wanted colour, with cards
        // below 26 counting as red.
        while (game.deck[i] < 26 != red) {
            i++;
        }
        int card = game.deck[i];
        put(card, game.deck, 0);
        // Key 49 guesses red and key 51 black: red with 49 or black with 51 doubles the win.
        press(key);
        // A right guess shows the card in hand[4], and a wrong one ends in state 10, so either
        // ends the wait.
        waitFor("the guessed card", () -> game.hand[4] == card || PokerGame.state == 10);
    }

    @Test
    public void rightGuessesDoubleTheWinAndFiveCollectsIt() {
        int rounds = game.roundsPlayed;
        int right = game.doubleUpCount;
        int chips = game.chips;
        doubleUp();
        // Entering the double up counts as a played round.
        assertEquals(rounds + 1, game.roundsPlayed);
        guess(true, 49);
        assertEquals(4, game.handWin);
        // During the double up, handRank holds 9 rather than the hand's rank.
        assertEquals(9, game.handRank);
        guess(false, 51);
        assertEquals(8, game.handWin);
        // Each right guess counts once and doubles the win: 2, then 4, then 8.
        assertEquals(right + 2, game.doubleUpCount);
        assertEquals(9, PokerGame.state);
        // Key 53 collects: the chips rise by 8 and the guessed cards go back into the deck.
        press(53);
        waitFor("the next round", () -> PokerGame.state == 1);
        assertEquals(chips + 8, game.chips);
        assertTrue(fullDeck());
    }

    @Test
    public void aWrongGuessWithEitherKeyLosesTheWin() {
        int chips = game.chips;
        doubleUp();
        guess(false, 49);
        assertEquals(10, PokerGame.state);
        assertEquals(0, game.handWin);
        assertTrue(fullDeck());
        // Running the before-method again deals a second winning hand. Only this deal happens
        // inside the test, so losing both wins leaves the chips one bet lower than recorded.
        endRound();
        aWinningHand();
        doubleUp();
        guess(true, 51);
        assertEquals(10, PokerGame.state);
        assertEquals(0, game.handWin);
        assertTrue(fullDeck());
        endRound();
        assertEquals("the second round's bet", chips - 1, game.chips);
    }

    @Test
    public void afterSevenRightGuessesTheWinIsPaidByItself() {
        int chips = game.chips;
        int collected = game.cashOutCount;
        doubleUp();
        // Two doubled seven times is 2 << 7 = 256. After the seventh right guess the game pays it
        // with no key press and counts one cash-out.
        for (int i = 0; i < 7; i++) {
            guess(true, 49);
        }
        waitFor("the payout", () -> PokerGame.state == 10);
        assertEquals(2 << 7, game.handWin);
        assertEquals(chips + (2 << 7), game.chips);
        assertEquals(collected + 1, game.cashOutCount);
        assertTrue(fullDeck());
        endRound();
    }

    @Test
    public void withNoChipsLeftTheGameEndsAndTheSavedCreditsReset() {
        // Collects the before-method's win, then leaves one chip, so the bet of one at the deal
        // empties them.
        endRound();
        game.chips = 1;
        deal();
        arrange(NO_WIN);
        draw();
        assertEquals(0, game.chips);
        // Passing a lost hand with no chips goes to the game over screen, not the next round.
        press(53);
        waitFor("the game over screen", () -> PokerGame.state == 15);
        assertEquals("/2.mmf", com.samsung.util.AudioClip.playing);
        // Saved credits and bet reset to 1000 and 1, so Continue starts the table from them.
        assertEquals(1000, game.startCredits);
        assertEquals(1, game.startBet);
        waitFor("the main menu", () -> PokerGame.state == 11 && PokerGame.menu.menuId == 0);
        select(1);
        waitFor("the table", () -> PokerGame.state == 1);
        assertEquals(1000, game.chips);
    }
}
