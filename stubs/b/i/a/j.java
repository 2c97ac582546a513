// Stand-in for an obfuscated library class that util.text.TextHelpers takes as a parameter type.
package b.i.a;

public class j {
}
