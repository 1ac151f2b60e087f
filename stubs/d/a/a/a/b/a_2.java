package d.a.a.a.b;

import android.view.View;

/**
 * Stand-in for the unserved guide view library: told when a guide is dismissed, with its target.
 */
public interface a_2 {
    void a(View view);
}
