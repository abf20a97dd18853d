package account.ui;

public final class EmailStepRunnable implements Runnable {
    public final BindCallback owner;
    public final int step;

    public EmailStepRunnable(BindCallback owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public final void run() {
        owner.showError(step);
    }
}
