/*
 * Stand-in for the Samsung handset's javax.microedition.lcdui.game.GameCanvas, with only the
 * members the game calls. The game owns the whole 176x220 screen (full-screen mode), draws each
 * piece at the top-left of the buffer, and flushGraphics(x, y, w, h) copies the buffer's
 * top-left w x h pixels to (x, y) on the screen, as the handset did. It compiles ahead of
 * MicroEmulator's own GameCanvas, which it replaces.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;

public abstract class GameCanvas extends Canvas {

    private Image buffer;
    private Image screen;

    protected GameCanvas(final boolean suppressKeyEvents) {
        // MicroEmulator's key dispatch and setFullScreenMode look this up for every GameCanvas.
        MIDletBridge.registerGameCanvasKeyAccess(this, new GameCanvasKeyAccess() {
            public boolean suppressedKeyEvents(GameCanvas canvas) {
                return suppressKeyEvents;
            }

            // Pressed and released keys are not latched in this stub, unlike MIDP's GameCanvas,
            // whose getKeyStates reports them.
            public void recordKeyPressed(GameCanvas canvas, int gameAction) {
            }

            public void recordKeyReleased(GameCanvas canvas, int gameAction) {
            }

            public void setActualKeyState(GameCanvas canvas, int keyState) {
            }

            public void initBuffer() {
                // The game keeps the buffer's Graphics, so the images are made once.
                if (buffer == null) {
                    buffer = Image.createImage(getWidth(), getHeight());
                    screen = Image.createImage(getWidth(), getHeight());
                }
            }
        });
        setFullScreenMode(true);
    }

    protected Graphics getGraphics() {
        return buffer.getGraphics();
    }

    public void flushGraphics() {
        flushGraphics(0, 0, getWidth(), getHeight());
    }

    public void flushGraphics(int x, int y, int width, int height) {
        synchronized (screen) {
            Graphics g = screen.getGraphics();
            g.setClip(x, y, width, height);
            g.drawImage(buffer, x, y, Graphics.TOP | Graphics.LEFT);
        }
        repaint(x, y, width, height);
    }

    public void paint(Graphics g) {
        synchronized (screen) {
            g.drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
