package unnamed;

import java.util.TimerTask;

public final class GermanHelpScrollTask extends TimerTask {
    public GermanHelpCanvas owner;

    public GermanHelpScrollTask(GermanHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.tick();
    }
}
