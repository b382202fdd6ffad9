/*
 * Stand-in for the Samsung handset's com.samsung.util.AudioClip, with only the members that
 * SoundPlayer calls. It opens the named clip resource as the handset does, but plays no sound:
 * it keeps which clip is playing and prints one line for each play and stop.
 */
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

public class AudioClip {

    /** The name of the clip playing now, or null when none is. */
    public static String playing;

    private final String name;

    public AudioClip(int type, String name) throws IOException {
        InputStream in = AudioClip.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no clip " + name);
        }
        in.close();
        this.name = name;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Ignores loops and volume and plays nothing. The handset's clip sounds.
     */
    public void play(int loops, int volume) {
        playing = name;
        System.out.println("play " + name);
    }

    public void stop() {
        if (name.equals(playing)) {
            playing = null;
            System.out.println("stop " + name);
        }
    }
}
