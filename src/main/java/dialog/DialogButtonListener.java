package dialog;

import app.dialog.ResultCallback;

/**
 * The buttons' listener of a MessageDialog, under the name its screens use.
 */
public interface DialogButtonListener extends ResultCallback {
}
