package unnamed;

import java.util.TimerTask;

public final class PauseTask extends TimerTask {
    public SolverCanvas owner;

    public PauseTask(SolverCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs once, after a message has been shown for its time, and removes it.
     */
    public final void run() {
	this.owner.stopTimer();
    }
}
