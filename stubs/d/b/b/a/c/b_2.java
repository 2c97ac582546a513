// Stand-in for an obfuscated library interface that util.text.TextHelpers reads from a binder.
package d.b.b.a.c;

public interface b_2 {
}
