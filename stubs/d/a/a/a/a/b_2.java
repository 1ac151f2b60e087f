package d.a.a.a.a;

/**
 * Stand-in for the unserved guide view library: where the guide's text box goes. a: beside the
 * target, on whichever side has room.
 */
public enum b_2 {
    a
}
