package unnamed;

import java.util.TimerTask;

public final class FrenchHelpScrollTask extends TimerTask {
    public FrenchHelpCanvas owner;

    public FrenchHelpScrollTask(FrenchHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.autoScroll();
    }
}
