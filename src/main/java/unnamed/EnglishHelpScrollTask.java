package unnamed;

import java.util.TimerTask;

public final class EnglishHelpScrollTask extends TimerTask {
    public EnglishHelpCanvas owner;

    public EnglishHelpScrollTask(EnglishHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.autoScroll();
    }
}
