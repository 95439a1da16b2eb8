package unnamed;

import java.util.TimerTask;

public final class ItalianHelpScrollTask extends TimerTask {
    public ItalianHelpCanvas owner;

    public ItalianHelpScrollTask(ItalianHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs every 100 ms while a scroll key is held down.
     */
    public final void run() {
	this.owner.onRepeatTick();
    }
}
