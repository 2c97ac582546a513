// Stand-in for an obfuscated library helper that util.text.TextHelpers calls (a logger and a
// checker); its code is not available, so both do nothing.
package b.b.k;

public class j0 {

    public static void c4(String msg, Throwable t) {
    }

    public static void q2(Object value, String name) {
    }
}
