package unnamed;

import java.util.TimerTask;

public final class SpanishHelpScrollTask extends TimerTask {
    public SpanishHelpCanvas owner;

    public SpanishHelpScrollTask(SpanishHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.autoScroll();
    }
}
