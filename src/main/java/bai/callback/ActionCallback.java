package bai.callback;

import listener.DialogListener;

/**
 * Hears the confirm and cancel buttons of a ConfirmDialog.
 */
public interface ActionCallback extends DialogListener {
}
