/*
 * Checks the game's hand scoring directly, without playing a round. score writes five cards into
 * the shared hand, calls evaluateHand and reads handRank back. Some tests also compare the keep
 * flags evaluateHand sets for the cards that make the hand. Ranks run from 0 for no win up to 8
 * for a straight flush on the top rank.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** evaluateHand: each rank and the cards it marks as part of the hand. */
public class EvaluateHandTest extends PokerTestBase {

    /**
     * Short names keep each expected keep array lined up with the five cards.
     */
    static final boolean T = true;
    static final boolean F = false;

    /** Scores the cards, given as {suit, rank} pairs, as the game does after a deal. */
    static int score(int... suitRank) {
        for (int i = 0; i < 5; i++) {
            // Values are read in pairs, suit first: 0, 3 is card 3 and 2, 3 is card 29.
            game.hand[i] = card(suitRank[2 * i], suitRank[2 * i + 1]);
        }
        game.handRank = 0;
        game.evaluateHand();
        return game.handRank;
    }

    @Test
    public void fourOfAKindAtEitherEndOfTheRanksMarksAllButTheOddCard() {
        // Rank 3 four times with a 9 at index 1 leaves only index 1 unmarked.
        assertEquals(6, score(0, 3, 1, 9, 2, 3, 3, 3, 1, 3));
        assertArrayEquals(new boolean[] {T, F, T, T, T}, game.keep);
        // The same on the top rank, 12, with the odd card on the lowest rank, 0.
        assertEquals(6, score(0, 12, 1, 12, 2, 0, 3, 12, 2, 12));
        assertArrayEquals(new boolean[] {T, T, F, T, T}, game.keep);
    }

    @Test
    public void twoDistinctRanksAreAFullHouse() {
        assertEquals(5, score(0, 9, 1, 5, 2, 9, 3, 5, 1, 9));
    }

    @Test
    public void twoPairAndThreeOfAKindAreToldApartAndTheSinglesUnmarked() {
        assertEquals(1, score(0, 4, 1, 7, 2, 11, 3, 4, 1, 7));
        assertArrayEquals(new boolean[] {T, T, F, T, T}, game.keep);
        assertEquals(1, score(0, 4, 1, 11, 2, 7, 3, 4, 1, 11));
        assertArrayEquals("a single between the pairs", new boolean[] {T, T, F, T, T}, game.keep);
        assertEquals(2, score(0, 6, 1, 2, 2, 6, 3, 10, 1, 6));
        assertArrayEquals(new boolean[] {T, F, T, F, T}, game.keep);
    }

    @Test
    public void straightsAndFlushesAndTheTopStraightFlush() {
        assertEquals("straight", 3, score(0, 9, 1, 12, 2, 10, 3, 8, 1, 11));
        assertEquals("flush", 4, score(2, 0, 2, 5, 2, 9, 2, 3, 2, 11));
        assertEquals("straight flush", 7, score(3, 5, 3, 3, 3, 7, 3, 4, 3, 6));
        // Ranks 8 to 12 of one suit reach the top rank and score 8 rather than 7.
        assertEquals("royal flush on the top rank", 8, score(1, 10, 1, 12, 1, 8, 1, 11, 1, 9));
    }

    @Test
    public void noStraightWrapsRoundAndOnePairPaysNothing() {
        // Ranks 12, 0, 1, 2, 3 would be a straight only if the top rank wrapped round to the
        // bottom, so the hand scores 0.
        assertEquals(0, score(0, 12, 1, 0, 2, 1, 3, 2, 1, 3));
        assertEquals(0, score(0, 5, 1, 5, 2, 1, 3, 8, 1, 10));
        assertArrayEquals(new boolean[] {F, F, F, F, F}, game.keep);
        // A single pair of 5s ranks 0, and payouts[0] is 0, so it wins nothing and marks no card.
        assertEquals(0, game.payouts[0]);
    }
}
