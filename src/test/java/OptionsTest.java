import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.samsung.util.AudioClip;

/** Options, the card pickers, saving, sound and resume. */
public class OptionsTest extends PokerTestBase {

    @Before
    public void fromTheMainMenu() {
        tipsSeen();
        // Each test starts and ends on the main menu.
        assertEquals(0, PokerGame.menu.menuId);
    }

    @After
    public void backToTheMainMenu() {
        press(51);
        waitFor("the main menu", () -> PokerGame.state == 11 && PokerGame.menu.menuId == 0);
    }

    static void options() {
        select(2);
        waitFor("the options", () -> PokerGame.menu.menuId == 1);
    }

    static byte[] record() throws Exception {
        // false: the store is not created, so this throws if the game never saved.
        RecordStore store = RecordStore.openRecordStore("Poker", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void togglesShowTheirStateAndLeavingSavesThem() throws Exception {
        // Tips start on, so the two toggles below turn them off and then on again.
        game.optionFlags[1] = true;
        options();
        String[] s = PokerGame.strings;
        // An item's label sits one index above its select number. The label ends with s[32] when
        // on and s[33] when off.
        assertTrue(PokerGame.menu.labels[1].endsWith(s[32]));
        select(0);
        assertFalse(game.optionFlags[0]);
        assertTrue(PokerGame.menu.labels[1].endsWith(s[33]));
        // Sound off stops the playing clip. Turning it on again restarts the menu music.
        assertNull("sound off stops all clips", AudioClip.playing);
        select(0);
        assertEquals("/0.mmf", AudioClip.playing);

        select(1);
        assertFalse(game.optionFlags[1]);
        select(1);
        assertTrue(PokerGame.menu.labels[2].endsWith(s[32]));
        assertTrue("tips on re-arms every tip", game.tableTipPending && game.dealTipPending
                && game.lossTipPending && game.winTipPending && game.doubleUpTipPending);
        // Turning tips on re-arms all five tips, so they are cleared again to keep tip menus out
        // of later steps.
        tipsSeen();

        assertTrue(PokerGame.menu.labels[3].endsWith(s[29]));
        select(2);
        assertFalse(game.optionFlags[2]);
        assertTrue(PokerGame.menu.labels[3].endsWith(s[61]));
        // The highlight stays on the toggled item.
        assertEquals(2, PokerGame.menu.selected);
        press(51);
        waitFor("the main menu", () -> PokerGame.menu.menuId == 0);
        byte[] data = record();
        // The record is 65 bytes. The three flags toggled here are read from bytes 0, 1 and 64.
        assertEquals(65, data.length);
        assertEquals(1, data[0]);
        assertEquals(1, data[1]);
        assertEquals(0, data[64]);
        options();
        // Turns the mode flag back on for the tests after this one.
        select(2);
    }

    @Test
    public void pickersChooseTheCardBackAndFaceForTheNextRound() {
        options();
        select(3);
        waitFor("the card back picker", () -> PokerGame.state == 13);
        press(54);
        assertEquals(1, game.cursorPos);
        press(52);
        press(52);
        // Two lefts from 1 go to 0 and then round to 3, the last of four choices.
        assertEquals("left wraps round", 3, game.cursorPos);
        press(53);
        assertEquals(3, game.cardBackChoice);
        press(51);
        waitFor("the options", () -> PokerGame.state == 11 && PokerGame.menu.menuId == 1);
        select(4);
        waitFor("the card face picker", () -> PokerGame.state == 14);
        press(54);
        press(54);
        press(53);
        assertEquals(2, game.cardFaceChoice);
        press(51);
        waitFor("the options", () -> PokerGame.state == 11 && PokerGame.menu.menuId == 1);
        press(51);
        waitFor("the main menu", () -> PokerGame.menu.menuId == 0);
        newGame();
        // The choices take effect only when the next game starts.
        assertEquals(3, game.cardBackSprite.frameIndex);
        // The mark sprite follows the card back choice.
        assertEquals(3, game.markSprite.frameIndex);
        assertEquals(2, game.cardFaceSprite.frameIndex);
    }

    @Test
    public void settingsAndCountersAreReadBackAtTheNextStart() throws Exception {
        game.dealCount = 0x123456;
        // 0x1abcdef needs four bytes, but counters are kept in three, so only 0xabcdef is read
        // back.
        game.totalWon = 0x1abcdef;
        game.startCredits = 777;
        game.cardFaceChoice = 1;
        game.syncRecord(false);
        byte[] data = record();
        assertEquals(65, data.length);
        assertArrayEquals("counters take three bytes, low first",
                new byte[] {0x56, 0x34, 0x12}, new byte[] {data[13], data[14], data[15]});
        // A new PokerGame reads the saved record, so its fields show what was stored.
        PokerGame next = new PokerGame();
        assertEquals(0x123456, next.dealCount);
        assertEquals("a fourth byte is lost", 0xabcdef, next.totalWon);
        assertEquals(777, next.startCredits);
        assertEquals(1, next.cardFaceChoice);
        assertEquals(game.optionFlags[2], next.optionFlags[2]);
    }

    @Test
    public void clipsPlayOnlyWithSoundOnAndEffectsOnlyInEffectsMode() {
        newGame();
        press(53);
        // With default options, the deal plays clip 8.
        waitFor("the deal sound", () -> "/8.mmf".equals(AudioClip.playing));
        waitFor("the dealt hand", () -> PokerGame.state == 4);
        draw();
        endRound();
        press(51);
        waitFor("the main menu", () -> PokerGame.state == 11);

        // With flag 2 off, play has music (/1.mmf) and no deal effect.
        game.optionFlags[2] = false;
        newGame();
        assertEquals("music during play", "/1.mmf", AudioClip.playing);
        deal();
        assertEquals("no effects in music mode", "/1.mmf", AudioClip.playing);
        draw();
        endRound();
        press(51);
        waitFor("the main menu", () -> PokerGame.state == 11);
        game.optionFlags[2] = true;

        game.optionFlags[0] = false;
        // playing is cleared first, so a null afterwards shows that no clip started.
        game.sound.stopAll();
        newGame();
        deal();
        assertNull(AudioClip.playing);
        // Sound is back on before the draw, so the round ends as usual.
        game.optionFlags[0] = true;
        draw();
        endRound();
    }

    @Test
    public void aClipThatFailedToLoadIsPassedOver() {
        SoundPlayer sound = game.sound;
        AudioClip clip = sound.clips[3];
        sound.clips[3] = null;
        // A null clip is skipped, so the menu music keeps playing.
        sound.play(3);
        assertEquals("/0.mmf", AudioClip.playing);
        sound.stopAll();
        assertNull(AudioClip.playing);
        sound.clips[3] = clip;
        // Restarts the menu music for later tests.
        sound.play(0);
    }

    @Test
    public void showNotifyRestartsTheMusicDuringPlayOnly() {
        game.sound.stopAll();
        game.showNotify();
        assertNull("not over a menu", AudioClip.playing);
        newGame();
        game.sound.stopAll();
        game.showNotify();
        assertEquals("/1.mmf", AudioClip.playing);
        SoundPlayer sound = game.sound;
        // showNotify must not throw while there is no sound player.
        game.sound = null;
        game.showNotify();
        game.sound = sound;
    }
}
