package unnamed;

import java.util.TimerTask;

public final class RepaintTask3 extends TimerTask {
    public SolverCanvas owner;

    public RepaintTask3(SolverCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while an arrow key is held down.
     */
    public final void run() {
	this.owner.tick();
    }
}
