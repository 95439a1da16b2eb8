package unnamed;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
    public SolverCanvas owner;

    public RepaintTask(SolverCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 500 ms from the MIDlet's start; the repaint blinks the caret.
     */
    public final void run() {
	this.owner.refresh();
    }
}
