package unnamed;

import java.util.TimerTask;

public final class OwnerTickTask extends TimerTask {
    public PortugueseHelpCanvas owner;

    public OwnerTickTask(PortugueseHelpCanvas owner) {
	this.owner = owner;
    }

    /**
     * Runs on the timer's background thread each time the task fires.
     */
    public final void run() {
	this.owner.repeatKey();
    }
}
