/*
 * Packages a SendCodeCallback with an int code so that running this Runnable later passes that
 * code to the callback's showError.
 */
package account.ui;

public final class EmailActionRunnable implements Runnable {
    public final SendCodeCallback owner;
    public final int code;

    public EmailActionRunnable(SendCodeCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        owner.showError(code);
    }
}
