/*
 * Timer task that calls refresh on the DialogScreen it was given on each run.
 */
package unnamed;

import java.util.TimerTask;

public final class OwnerRefreshTask extends TimerTask {
    public DialogScreen owner;

    public OwnerRefreshTask(DialogScreen owner) {
	this.owner = owner;
    }

    public final void run() {
	this.owner.refresh();
    }
}
