// Stand-in for AndroidX's support menu interface (SupportMenu): a menu that can show dividers
// between its groups on every API level.
package androidx.core.internal.view;

/**
 * Unlike AndroidX's SupportMenu, this does not extend Menu.
 */
public interface SupportMenu {
    void setGroupDividerEnabled(boolean enabled);
}
