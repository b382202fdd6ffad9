/*
 * Selects item 5 on the main menu and waits until the emulator's current MIDlet is no longer the
 * Poker MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends PokerTestBase {

    @Test
    public void exitEndsTheMidlet() {
        select(5);
        waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Poker));
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Poker);
    }
}
