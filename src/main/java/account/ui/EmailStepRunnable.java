package account.ui;

public final class EmailStepRunnable implements Runnable {
    public final EmailActivity.BindCallback owner;
    public final int step;

    public EmailStepRunnable(EmailActivity.BindCallback owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public final void run() {
        EmailActivity.BindCallback.handleError(owner, step);
    }
}
