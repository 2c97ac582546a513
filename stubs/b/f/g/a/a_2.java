// Stand-in for AndroidX's support menu interface (SupportMenu): a menu that can show dividers
// between its groups on every API level.
package b.f.g.a;

public interface a_2 {
    void setGroupDividerEnabled(boolean enabled);
}
