/*
 * Packages a BindCallback with an int code so that running this Runnable later passes that code to
 * the callback's showError.
 */
package account.ui;

public final class EmailStepRunnable implements Runnable {
    public final BindCallback owner;
    public final int code;

    public EmailStepRunnable(BindCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        owner.showError(code);
    }
}
