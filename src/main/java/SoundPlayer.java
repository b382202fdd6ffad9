import com.samsung.util.AudioClip;
import com.samsung.util.LCDLight;

//Sound manager for the Samsung audio API.
public class SoundPlayer {

    AudioClip[] clips = null;

    PokerGame game;
    int clipCount = 10;
    int currentClip;

    // -----------------------------------------------------------------------
    // constructor
    // -----------------------------------------------------------------------
    SoundPlayer(PokerGame game) {
        this.game = game;

        currentClip = -1;

        clips = new AudioClip[clipCount];

        if (LCDLight.isSupported()) {
            //samsung brightness
            LCDLight.on(0xffffff);
        }

        if (AudioClip.isSupported()) {
            for (int i = 0; i < clipCount; i++) {
                try {
                    // Clips are loaded from /0.mmf to /9.mmf. A clip that fails leaves its slot
                    // null, and play and stopAll pass over it.
                    clips[i] = new AudioClip(0, "/" + i + ".mmf");
                } catch (Exception e) {
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // play
    // -----------------------------------------------------------------------
    //Plays the clip with the given index.
    //
    public void play(int index) {
        if (!game.optionFlags[0] || clips[index] == null) {
            return;
        }

        // Clips 0 and 1 are looped music (2000 repeats); asking for the one already playing does
        // not restart it.
        if (index < 2) { //repeat 0,1
            if (currentClip != index) {
                if (currentClip >= 0) {
                    clips[currentClip].stop();
                }
                clips[index].play(2000, 255);
            }

        } else { //play once
            if (currentClip >= 0) {
                clips[currentClip].stop();
            }
            clips[index].play(1, 255);
        }
        currentClip = index;
    }

    // -----------------------------------------------------------------------
    // stopAll
    // -----------------------------------------------------------------------
    //Stops all current play.
    //
    public void stopAll() {
        //stop all sounds
        for (int i = 0; i < clipCount; i++) {
            if (clips[i] != null) {
                clips[i].stop();
            }
        }
        currentClip = -1;
    }
}
