package d.a.a.a.a;

/**
 * Stand-in for the unserved guide view library: what dismisses the guide. b: a touch anywhere.
 */
public enum a_2 {
    b
}
