package d.k.a.d;

/**
 * Stand-in for an obfuscated library class: only the static field that the splash sets.
 */
public class c_2 {
    public static int l;
}
