package unnamed;

import java.util.TimerTask;

public final class SolverKeyRepeatTask extends TimerTask {
    public SolverCanvas owner;

    public SolverKeyRepeatTask(SolverCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while an arrow key is held down.
     */
    public final void run() {
	this.owner.tick();
    }
}
