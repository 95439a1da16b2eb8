package unnamed;

import java.util.TimerTask;

public final class ScrollTask extends TimerTask {
    public SpanishHelpCanvas owner;

    public ScrollTask(SpanishHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.autoScroll();
    }
}
