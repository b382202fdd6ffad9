import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless runner in this JVM (one per test class) and
 * drives the running game through its key handlers.
 */
public abstract class PokerTestBase {

    static PokerGame game;

    @BeforeClass
    public static void startMidlet() {
        // The system class loader makes the MIDlet's classes the ones the tests read; a separate
        // loader would give separate statics. The MIDlet runs once per class, so each test starts
        // where the last left the game.
        Headless.main(new String[] {"--usesystemclassloader", "--quiet", "Poker"});
        waitFor("main menu", () -> PokerGame.menu != null && PokerGame.state == 11);
        game = PokerGame.menu.game;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 s. A failure names what never came.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the key down until the game loop has taken it once (it then sets keyCooldown), or for
     * more than one 100 ms pass where the screen takes no keys.
     */
    static void press(int code) {
        // A key pressed during the cooldown would be lost.
        waitFor("the key cooldown", () -> PokerGame.keyCooldown == 0);
        game.keyPressed(code);
        // 250 ms is more than two 100 ms passes of the loop.
        long end = System.currentTimeMillis() + 250;
        while (PokerGame.keyCooldown == 0 && System.currentTimeMillis() < end) {
            sleep(1);
        }
        game.keyReleased(code);
        // Gives the loop time to act on the key before the caller checks the result.
        sleep(150);
    }

    /** Moves the highlight of the menu on screen to the item and selects it. */
    static void select(int item) {
        while (PokerGame.menu.selected < item) {
            // An item past the end fails here instead of pressing down forever.
            assertTrue("no item " + item, item < PokerGame.menu.itemCount);
            press(56);
        }
        while (PokerGame.menu.selected > item) {
            press(50);
        }
        press(53);
    }

    /** Marks every tip as seen, so no tip menu comes between the steps of a round. */
    static void tipsSeen() {
        game.tableTipPending = false;
        game.dealTipPending = false;
        game.lossTipPending = false;
        game.winTipPending = false;
        game.doubleUpTipPending = false;
    }

    /** From the main menu: New Game, then waits for the table to take a bet. */
    static void newGame() {
        select(0);
        waitFor("the table", () -> PokerGame.state == 1);
    }

    /** Deals and waits until the five cards can be changed. */
    static void deal() {
        press(53);
        waitFor("the dealt hand", () -> PokerGame.state == 4);
    }

    /** A card as the game numbers them: suits 0 and 1 are red, rank 12 is the top rank. */
    static int card(int suit, int rank) {
        // For example, card(1, 11) = 24, the last red card, and card(2, 0) = 26, the first black
        // one.
        return suit * 13 + rank;
    }

    /** Five cards that score nothing, and two pair, which pays 2 per chip bet. */
    static final int[] NO_WIN = {card(0, 0), card(1, 3), card(2, 7), card(3, 9), card(0, 11)};
    static final int[] TWO_PAIR = {card(0, 5), card(1, 5), card(2, 8), card(3, 8), card(0, 1)};

    /**
     * Swaps the card into hand[idx] (where is hand) or onto the top of the deck, counted from the
     * top (where is deck), so hand and deck stay one set of 52 cards.
     */
    static void put(int card, int[] where, int idx) {
        if (where == game.deck) {
            // The top of the deck is its highest used index, so top 0 is deckSize - 1.
            idx = game.deckSize - 1 - idx;
        }
        for (int[] from : new int[][] {game.hand, game.deck}) {
            // Only the five hand cards and the deckSize deck cards count.
            int size = from == game.hand ? 5 : game.deckSize;
            for (int i = 0; i < size; i++) {
                if (from[i] == card) {
                    // A swap, so each card is still held once.
                    from[i] = where[idx];
                    where[idx] = card;
                    return;
                }
            }
        }
        throw new AssertionError("card " + card + " is not in the hand or the deck");
    }

    /** In a dealt hand: the five cards given, the sixth on top of the deck. */
    static void arrange(int... cards) {
        for (int i = 0; i < 5; i++) {
            put(cards[i], game.hand, i);
        }
        if (cards.length > 5) {
            put(cards[5], game.deck, 0);
        }
    }

    /** Draws replacements for the marked cards and waits for the hand to be scored. */
    static void draw() {
        press(49);
        waitFor("the scored hand", () -> PokerGame.state == 7 || PokerGame.state == 10);
    }

    /** Collects a win or passes a lost hand, and waits for the next round's bet. */
    static void endRound() {
        // State 7 shows a win, which 51 collects. Otherwise 53 passes the lost hand.
        press(PokerGame.state == 7 ? 51 : 53);
        waitFor("the next round", () -> PokerGame.state == 1);
    }

    /** The deck holds all 52 cards again, each once. */
    static boolean fullDeck() {
        boolean[] seen = new boolean[52];
        for (int i = 0; i < game.deckSize; i++) {
            seen[game.deck[i]] = true;
        }
        for (boolean b : seen) {
            if (!b) {
                return false;
            }
        }
        // Every card seen, with exactly 52 in the deck, means no card is repeated.
        return game.deckSize == 52;
    }
}
