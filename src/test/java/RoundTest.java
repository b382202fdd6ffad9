/*
 * Plays single rounds through the key handlers, starting from the main menu. The tests cover a new
 * game's chips, bet and deck, and Continue after a round. They also cover the bet's range and key
 * repeat, the deal, and marking and replacing cards. The last two tests collect a win and pass a
 * lost hand. Each test ends at the table taking a bet, and the after-method's key 51 returns from
 * there to the main menu for the next test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** New Game, Continue, the bet, the deal, changing cards, a lost hand and collecting a win. */
public class RoundTest extends PokerTestBase {

    @Before
    public void fromTheMainMenu() {
        tipsSeen();
        assertEquals(0, PokerGame.menu.menuId);
    }

    @After
    public void backToTheMainMenu() {
        press(51);
        waitFor("the main menu", () -> PokerGame.state == 11 && PokerGame.menu.menuId == 0);
    }

    @Test
    public void newGameStartsWithAThousandChipsBetOneAndAFreshDeck() {
        newGame();
        assertEquals(1000, game.chips);
        assertEquals(1, game.bet);
        assertEquals(52, game.deckSize);
        for (int i = 0; i < 52; i++) {
            assertEquals(i, game.deck[i]);
        }
    }

    @Test
    public void continueStartsFromTheCreditsAndBetOfTheLastRound() {
        newGame();
        // Raises the bet to 2, so the deal takes 1000 - 2 = 998, the chips and bet that Continue
        // must restore.
        press(54);
        deal();
        arrange(NO_WIN);
        draw();
        press(53);
        waitFor("the next round", () -> PokerGame.state == 1);
        // Key 51 at the table goes back to the main menu.
        press(51);
        waitFor("the main menu", () -> PokerGame.state == 11);
        select(1);
        waitFor("the table", () -> PokerGame.state == 1);
        assertEquals(998, game.chips);
        assertEquals(2, game.bet);
    }

    @Test
    public void betStepsFasterWhileHeldAndStaysWithinOneToFiftyAndTheChips() {
        newGame();
        // The key is held, not pressed, so the game's repeat keeps raising the bet. Sampling every
        // 5 ms records the largest jump between two samples.
        game.keyPressed(54);
        int last = game.bet;
        int biggestStep = 0;
        long end = System.currentTimeMillis() + 10000;
        while (game.bet < 50 && System.currentTimeMillis() < end) {
            biggestStep = Math.max(biggestStep, game.bet - last);
            last = game.bet;
            sleep(5);
        }
        // Holds the key on past 50 to show the bet stops there.
        sleep(400);
        game.keyReleased(54);
        assertEquals(50, game.bet);
        assertTrue("the step grows while the key is held", biggestStep >= 2);
        sleep(300);
        // Key 52 lowers the bet, and a fresh press moves it by one: 50 to 49.
        press(52);
        assertEquals("a new press starts at a step of one", 49, game.bet);
        game.keyPressed(52);
        waitFor("the lowest bet", () -> game.bet == 1);
        sleep(400);
        game.keyReleased(52);
        assertEquals(1, game.bet);
        // With 3 chips, four raises from a bet of 1 stop at 3, the chips on hand.
        game.chips = 3;
        for (int i = 0; i < 4; i++) {
            press(54);
        }
        assertEquals(3, game.bet);
    }

    @Test
    public void dealTakesTheBetShufflesAndDealsFiveCardsThatAreScored() {
        newGame();
        press(54);
        int deals = game.dealCount;
        deal();
        // The bet of 2 is taken at the deal, and five cards dealt leave 47.
        assertEquals(998, game.chips);
        assertEquals(deals + 1, game.dealCount);
        assertEquals(47, game.deckSize);
        boolean ordered = true;
        for (int i = 0; i < 47; i++) {
            ordered &= game.deck[i] == i;
        }
        assertFalse("the deck is shuffled", ordered);
        // The 47 deck cards and the 5 hand cards must be 52 different cards.
        boolean[] seen = new boolean[52];
        for (int i = 0; i < 47; i++) {
            seen[game.deck[i]] = true;
        }
        for (int c : game.hand) {
            assertFalse("each card once", seen[c]);
            seen[c] = true;
        }
        // The deal scores the hand at once, paying payouts[rank] times the bet of 2.
        assertEquals(game.payouts[game.handRank] * 2, game.handWin);
        draw();
        endRound();
        assertTrue(fullDeck());
    }

    @Test
    public void markedCardsAreReplacedAndTheWinIsCountedAndCollected() {
        newGame();
        press(54);
        press(54);
        deal();
        // Three 12s, an 11 and a rank 0, with another 11 on top of the deck: replacing only the
        // last card makes a full house. The two presses before the deal make the bet 3.
        arrange(card(0, 12), card(1, 12), card(2, 12), card(0, 11), card(3, 0), card(1, 11));
        int fullHouses = game.flushCount;
        press(52);
        assertEquals("the cursor wraps to the last card", 4, game.cursorPos);
        press(54);
        assertEquals("and back to the first", 0, game.cursorPos);
        // Two steps left from card 0 wrap round to card 3. Key 53 marks it and a second press
        // unmarks it, then one step right marks card 4, the only card left marked.
        press(52);
        press(52);
        press(53);
        press(53);
        press(54);
        press(53);
        assertArrayEquals(new boolean[] {false, false, false, false, true}, game.marked);
        draw();
        // The marked card 4 takes the card put on top of the deck, while the unmarked card 2
        // stays.
        assertEquals(card(1, 11), game.hand[4]);
        assertEquals(card(2, 12), game.hand[2]);
        assertEquals(5, game.handRank);
        // A full house on the bet of 3 wins 30, which is 10 per chip.
        assertEquals(30, game.handWin);
        // the statistics count rank 5 in the fifth counter, shown as strings[7]
        assertEquals(fullHouses + 1, game.flushCount);
        assertEquals(7, PokerGame.state);

        int won = game.totalWon;
        // In state 7, key 51 collects the win.
        press(51);
        waitFor("the next round", () -> PokerGame.state == 1);
        // 1000 less the bet of 3 leaves 997, plus the 30 won.
        assertEquals(997 + 30, game.chips);
        assertEquals(won + 30, game.totalWon);
        assertTrue(game.bestWin >= 30);
        assertTrue(fullDeck());
    }

    @Test
    public void aLostHandWaitsForAnyKeyThenTheNextRound() {
        newGame();
        deal();
        arrange(NO_WIN);
        draw();
        assertEquals(10, PokerGame.state);
        assertEquals(0, game.handWin);
        assertEquals(999, game.chips);
        assertTrue(fullDeck());
        // The lost hand stays in state 10 while no key is pressed.
        sleep(300);
        assertEquals(10, PokerGame.state);
        // Any key, here 55, passes the lost hand. The chips stay at 999 because the bet was
        // already taken at the deal.
        press(55);
        waitFor("the next round", () -> PokerGame.state == 1);
        assertEquals(999, game.chips);
    }
}
