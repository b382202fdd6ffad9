/*
 * MIDlet entry point: startApp runs once, creates the PokerGame canvas, links it back, shows it
 * and starts play; the static instance lets the menu's quit call end the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Poker extends MIDlet {

    private PokerGame canvas = null;
    private static Poker instance;

    public Poker() {
    }

    public void startApp() {
        if (instance != null) {
            return;
        }
        instance = this;

        canvas = new PokerGame();
        canvas.poker = this;

        Display.getDisplay(this).setCurrent(canvas);
        canvas.startGame();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean flag) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
