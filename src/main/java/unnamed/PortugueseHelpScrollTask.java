/*
 * Timer task that calls repeatKey on the PortugueseHelpCanvas it was constructed with on each run.
 */
package unnamed;

import java.util.TimerTask;

public final class PortugueseHelpScrollTask extends TimerTask {
    public PortugueseHelpCanvas owner;

    public PortugueseHelpScrollTask(PortugueseHelpCanvas owner) {
	this.owner = owner;
    }

    public final void run() {
	this.owner.repeatKey();
    }
}
