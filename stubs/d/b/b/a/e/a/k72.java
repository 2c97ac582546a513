// Stand-in for an obfuscated library class that util.text.TextHelpers takes as a parameter type.
package d.b.b.a.e.a;

public class k72 {
}
