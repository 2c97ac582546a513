package app.sunday.core;

/**
 * Cancels the permission rationale dialog, as CancelDialogListener does.
 */
public class PermissionCancelListener extends CancelDialogListener {
}
