package unnamed;

import java.util.TimerTask;

public final class KeyRepeatTask extends TimerTask {
    public EquationCanvas owner;

    public KeyRepeatTask(EquationCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while an arrow key is held down.
     */
    public final void run() {
	this.owner.onTimerTick();
    }
}
