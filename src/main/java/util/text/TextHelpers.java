/*
 * Static helpers that mostly build strings, many by appending to a StringBuilder presized by the
 * caller. A few do more: run two checks before a map put, turn a parcel's strong binder into an
 * interface and recycle the parcel, or return a fresh RemoteException after passing a message and
 * cause on.
 */
package util.text;

import android.os.Parcel;
import android.os.RemoteException;

import b.b.k.j0;
import b.i.a.j;

import d.b.b.a.c.b_2;
import d.b.b.a.c.c_2;
import d.b.b.a.e.a.ci1;
import d.b.b.a.e.a.k72;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextHelpers {
    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatWithObject(String first, j obj, String third) {
        return first + obj + third;
    }

    /**
     * String.valueOf turns null into "null", so a null s counts as 4 characters.
     */
    public static int lengthOffset(String s, int val) {
        return String.valueOf(s).length() + val;
    }

    /**
     * Appends to the caller's builder, so sb keeps the added text; the result is its whole
     * content, not just the new part.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String append) {
        sb.append(parser.getPositionDescription());
        sb.append(append);
        return sb.toString();
    }

    /**
     * cap only presizes the builder; longer text still fits.
     */
    public static String joinThreeSized(int cap, String first, String second, String third) {
        return new StringBuilder(cap).append(first)
                                     .append(second)
                                     .append(third)
                                     .toString();
    }

    /**
     * The returned exception carries neither msg nor t; they reach only the call before it.
     */
    public static RemoteException remoteError(String msg, Throwable t) {
        j0.c4(msg, t);
        return new RemoteException();
    }

    /**
     * The checks run on keyExtra and keyVal with their names, but the stored entry is mapKey to
     * mapVal, which need not be the checked objects.
     */
    public static void putValidated(ci1 keyExtra, String keyName, k72 keyVal, String valName, LinkedHashMap map, ci1 mapKey, k72 mapVal) {
        j0.q2(keyExtra, keyName);
        j0.q2(keyVal, valName);
        map.put(mapKey, mapVal);
    }

    /**
     * Same pattern as putValidated for a String key.
     */
    public static void putStringValidated(String kObj, String tag1, k72 val1, String tag2, LinkedHashMap map, String mapKey, k72 mapVal) {
        j0.q2(kObj, tag1);
        j0.q2(val1, tag2);
        map.put(mapKey, mapVal);
    }

    public static StringBuilder startBuilder(String base) {
        return new StringBuilder().append(base);
    }

    /**
     * The binder is read and converted before recycle, after which the caller must not use source.
     */
    public static b_2 readBinder(Parcel source) {
        b_2 res = c_2.V0(source.readStrongBinder());
        source.recycle();
        return res;
    }

    public static String joinTwoSized(int cap, String p1, String p2) {
        return new StringBuilder(cap).append(p1).append(p2)
                                     .toString();
    }

    public static String joinIntSized(int cap, String prefix, int val) {
        return new StringBuilder(cap).append(prefix).append(val)
                                     .toString();
    }

    public static String joinMixedSized(int cap, String first, int second, String third, int fourth) {
        return new StringBuilder(cap).append(first).append(second).append(third)
                                     .append(fourth)
                                     .toString();
    }

    /**
     * Returns the builder itself, so callers can keep appending.
     */
    public static StringBuilder joinFourSized(int cap, String first, String second, String third, String fourth) {
        return new StringBuilder(cap).append(first).append(second).append(third)
                                     .append(fourth);
    }
}
