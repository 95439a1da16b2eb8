package unnamed;

import java.util.TimerTask;

public final class TickTask extends TimerTask {
    public EquationCanvas owner;

    public TickTask(EquationCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 500 ms while the canvas lives; the repaint blinks the caret.
     */
    public final void run() {
	this.owner.refresh();
    }
}
