import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite {

    public Image[] frames;
    public byte[] xOffsets;
    public byte[] yOffsets;
    public int frameIndex = 0;
    public int frameCount;
    /** The on-screen x position of this animated sprite. */
    public int posX;
    /** The on-screen y position of this animated sprite. */
    public int posY;

    /**
     * Format: a frame count byte, then for each frame a little-endian 16-bit length, signed x and
     * y offset bytes, and the image bytes. On a read error the frames not yet loaded stay null.
     */
    public ImageSprite(InputStream spriteInputStream) {
        try {
            frameCount = spriteInputStream.read();
            xOffsets = new byte[frameCount];
            yOffsets = new byte[frameCount];
            frames = new Image[frameCount];

            for (int i = 0; i < frameCount; i++) {
                int dataLength = (spriteInputStream.read()
                        + (spriteInputStream.read() << 8));
                xOffsets[i] = (byte) spriteInputStream.read();
                yOffsets[i] = (byte) spriteInputStream.read();

                byte[] bytes = new byte[dataLength];
                // A single read may return fewer bytes than asked for, so read until all are in.
                new DataInputStream(spriteInputStream).readFully(bytes);

                this.frames[i] = Image.createImage(bytes, 0, bytes.length);

                //free bytes
                bytes = null;
                System.gc();
            }

            posX = 0;
            posY = 0;
            frameIndex = 0;
        } catch (Exception e2) {

        }
    }

    /**
     * Sets this animated sprite's current on-screen position to the
     * given (x,y) location.
     *
     * @param      x   the x coordinate of the new position.
     * @param      y   the y coordinate of the new position.
     */
    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Renders this animated sprite to the screen. The current frame is
     * drawn at the current position plus that frame's offsets.
     *
     * @param      g   the output graphics object.
     */
    public void draw(Graphics g) {

        // Offsets are signed bytes, so a frame can be shifted -128..127 pixels from the position.
        g.drawImage(this.frames[frameIndex], this.posX + xOffsets[frameIndex], this.posY + yOffsets[frameIndex], 0);
    }
}
