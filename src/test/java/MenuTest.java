import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import com.samsung.util.AudioClip;

/** The start, moving through the menus, statistics, rules and about. */
public class MenuTest extends PokerTestBase {

    static MenuScreen menu() {
        return PokerGame.menu;
    }

    @After
    public void backToTheMainMenu() {
        // The main menu has no back, so pressing back stops changing the menu there.
        while (menu().menuId != 0) {
            press(51);
        }
        waitFor("the main menu", () -> PokerGame.state == 11);
    }

    @Test
    public void theStartEndsOnTheMainMenuWithItsMusic() {
        assertEquals(0, menu().menuId);
        assertEquals(62, PokerGame.strings.length);
        // assertSame: the menu holds the very strings objects. after() relies on this when it
        // compares with ==.
        assertSame(PokerGame.strings[21], menu().labels[0]);
        assertEquals(6, menu().itemCount);
        // labels[0] holds the heading. The six items follow in labels[1..6].
        assertSame(PokerGame.strings[26], menu().labels[6]);
        assertEquals("/0.mmf", AudioClip.playing);
        assertEquals(176, game.getWidth());
        assertEquals(220, game.getHeight());
        assertNotNull(menu().logo);
        ImageSprite[] sprites = {game.cardFaceSprite, game.rankSprites, game.suitSprites,
            game.cursorSprite, game.markSprite, game.cardBackSprite, game.tableSprite,
            game.underlineSprite, game.faceSprite, game.aceSprite, game.bottomBar,
            game.splashBottom, game.splashTop, game.footerSprite};
        int[] frames = {4, 26, 4, 1, 4, 4, 1, 1, 12, 4, 1, 1, 1, 1};
        for (int i = 0; i < sprites.length; i++) {
            assertEquals(frames[i], sprites[i].frameCount);
            // Each sprite must have all its frames; a null last frame means loading stopped early.
            assertNotNull("sprite " + i, sprites[i].frames[frames[i] - 1]);
        }
    }

    @Test
    public void spritesLoadFromAStreamThatGivesOneByteARead() {
        InputStream in = new FilterInputStream(Poker.class.getResourceAsStream("/gfx.dat")) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Each read gives at most one byte, so ImageSprite only passes if it reads again
                // until it has the bytes it needs.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        // All fourteen sprites come from the one stream, one after another.
        for (int i = 0; i < 14; i++) {
            ImageSprite sprite = new ImageSprite(in);
            assertNotNull("sprite " + i, sprite.frames[sprite.frameCount - 1]);
        }
    }

    /** Whether the menu, painted now, draws the arrow's tip at (156, y). */
    static boolean arrowAt(int y) {
        // The menu is painted on black, so any pixel that is not black at x 156 means the arrow
        // was drawn.
        Image image = Image.createImage(176, 140);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 140);
        menu().paint(g);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 156, y, 1, 1);
        return (pixel[0] & 0xffffff) != 0;
    }

    @Test
    public void upAndDownMoveSelectOpensAndBackReturnsToTheParent() {
        assertTrue("more below", arrowAt(126));
        assertFalse("nothing above", arrowAt(26));
        press(50);
        // Up on the first item stays at 0 and does not wrap.
        assertEquals(0, menu().selected);
        press(56);
        assertEquals(1, menu().selected);
        assertTrue(arrowAt(26));
        select(4);
        waitFor("help", () -> menu().menuId == 2);
        assertEquals(0, menu().selected);
        select(0);
        waitFor("rules", () -> menu().menuId == 3);
        press(51);
        waitFor("help", () -> menu().menuId == 2);
        press(51);
        waitFor("the main menu", () -> menu().menuId == 0);
        press(51);
        // There is no change to wait for, so the test sleeps long enough for a press to have
        // acted.
        sleep(200);
        assertEquals("the main menu has no back", 0, menu().menuId);
        assertEquals(11, PokerGame.state);
    }

    @Test
    public void statisticsShowEachCounterUnderItsLabel() {
        game.dealCount = 40;
        game.winCount = 15;
        game.totalWon = 300;
        game.roundsPlayed = 9;
        game.cashOutCount = 4;
        game.doubleUpCount = 12;
        game.onePairCount = 7;
        game.royalFlushCount = 1;
        select(3);
        waitFor("statistics", () -> menu().menuId == 5);
        String[] s = PokerGame.strings;
        assertEquals("40", after(s[46]));
        assertEquals("15", after(s[47]));
        // 25 is 40 deals minus 15 wins.
        assertEquals("25", after(s[48]));
        assertEquals("300" + s[0], after(s[49]));
        // 5 is 9 rounds minus 4 cash outs.
        assertEquals("5", after(s[57]));
        assertEquals("12", after(s[58]));
        assertEquals("7", after(s[3]));
        assertEquals("1", after(s[10]));
    }

    static String after(String label) {
        for (int i = 0; i < menu().itemCount; i++) {
            if (menu().labels[i] == label) {
                // The value shows as the row after its label.
                return menu().labels[i + 1];
            }
        }
        throw new AssertionError(label + " is not shown");
    }

    @Test
    public void rulesAreWrappedTextAndAboutScrollsByItself() {
        select(4);
        waitFor("help", () -> menu().menuId == 2);
        select(0);
        waitFor("rules", () -> menu().menuId == 3);
        assertEquals(2, menu().menuType);
        assertTrue(menu().itemCount > 5);
        for (int i = 1; i <= menu().itemCount; i++) {
            // Every wrapped row fits within 170 pixels of the 176-pixel screen.
            assertTrue(menu().fonts[1].stringWidth(menu().labels[i]) <= 170);
        }
        press(51);
        waitFor("help", () -> menu().menuId == 2);
        select(1);
        waitFor("about", () -> menu().menuId == 4);
        assertTrue(menu().locked);
        int scroll = menu().scrollOffset;
        // About scrolls without a key, so its offset drops over 300 ms.
        sleep(300);
        assertTrue("about scrolls up", menu().scrollOffset < scroll);
        boolean logo = false;
        for (int i = 1; i <= menu().itemCount; i++) {
            logo |= menu().isImageItem[i];
        }
        assertTrue(logo);
    }

    @Test
    public void wrappedTextBreaksAtAmpersandsAndTakesColourAndLogoRows() {
        String rules = PokerGame.strings[40];
        String words = "one two three four five six seven eight nine ten eleven twelve thirteen";
        // "&" splits rows, "^c2" and "^c4" set the colour of the rows after them, and "^i0" adds
        // an image row.
        PokerGame.strings[40] = "^c2&Title&^c4&" + words + "&^i0&end ";
        select(4);
        waitFor("help", () -> menu().menuId == 2);
        select(0);
        waitFor("rules", () -> menu().menuId == 3);
        // Restored as soon as the menu is built, before any assert can fail, so other tests see
        // the real rules.
        PokerGame.strings[40] = rules;
        String[] labels = menu().labels;
        assertEquals("Title", labels[1]);
        // ^c2 gives 0xffff00 and ^c4 gives 0xff0000.
        assertEquals(0xffff00, menu().labelColors[1]);
        String joined = "";
        int row = 2;
        for (; !menu().isImageItem[row]; row++) {
            assertTrue(menu().fonts[1].stringWidth(labels[row]) <= 170);
            assertEquals(0xff0000, menu().labelColors[row]);
            joined += labels[row];
        }
        assertTrue("the words take more than one row", row > 3);
        // The rows joined again give back every word with its spaces.
        assertEquals(words, joined.trim());
        assertEquals("end", labels[row + 1].trim());
        // "end" is the last item, on the row after the image.
        assertEquals(row + 1, menu().itemCount);
    }
}
