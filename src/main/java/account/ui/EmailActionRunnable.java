package account.ui;

public final class EmailActionRunnable implements Runnable {
    public final EmailActivity.SendCodeCallback owner;
    public final int code;

    public EmailActionRunnable(EmailActivity.SendCodeCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        EmailActivity.SendCodeCallback.handleError(owner, code);
    }
}
