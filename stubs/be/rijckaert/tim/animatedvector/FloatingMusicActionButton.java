package be.rijckaert.tim.animatedvector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the unserved animated play/stop button library: a plain ImageButton. Its look
 * follows the mode through the activated state (activated = stop), which the layout's drawable
 * selects on; no animation.
 */
public class FloatingMusicActionButton extends ImageButton {

    public enum a_2 {PLAY_TO_STOP, STOP_TO_PLAY}

    public FloatingMusicActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the change that b() plays next and shows the look it starts from. */
    public void a(a_2 mode) {
        setActivated(mode == a_2.STOP_TO_PLAY);
    }

    /** Plays the change: play becomes stop, or stop becomes play. */
    public void b() {
        a(isActivated() ? a_2.PLAY_TO_STOP : a_2.STOP_TO_PLAY);
    }
}
