package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import ValdaLin.TextInputMIDlet;

/** Starts the MIDlet the way the emulator's headless start does, then uses it with keys. */
public class StartupTest {
    static DisplayAccess display;

    static void start() throws Exception {
	Emulator.setUp();
	Common common = new Common(Emulator.context);
	List params = new ArrayList();
	params.add("--rms");
	params.add("memory");
	params.add("--appclassloader");
	params.add("system");
	params.add("ValdaLin.TextInputMIDlet");
	common.initParams(params, new DeviceEntry("Default device", null,
		"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
	common.initMIDlet(true);
	display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key and lets the canvas paint. */
    static void key(int code) throws Exception {
	display.keyPressed(code);
	Thread.sleep(150);
	display.keyReleased(code);
	Thread.sleep(150);
    }

    static Displayable current() {
	return display.getCurrent();
    }

    static int pixel(int x, int y) {
	int[] rgb = new int[1];
	Emulator.context.getDisplayComponent().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
	return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void splashThenStartGridThenStatisticsAndToolsGrids() throws Exception {
	start();
	Thread.sleep(700);
	SolverCanvas canvas = (SolverCanvas) current();
	assertTrue(canvas.visible);
	key('1');
	assertFalse(canvas.visible);
	assertEquals(1, canvas.screenMode);
	// the first cell is selected: the magenta fill stands in the grid
	boolean highlighted = false;
	for (int y = 20; y < 200 && !highlighted; y += 2) {
	    highlighted = pixel(40, y) == 0xFF00FF;
	}
	assertTrue(highlighted);
	int[] modes = {2, 3, 2};
	for (int i = 0; i < modes.length; i++) {
	    // down, down, right: the last cell (More, or Back on the tools grid)
	    key(-2);
	    key(-2);
	    key(-4);
	    key(-5);
	    assertEquals(modes[i], canvas.screenMode);
	}
    }
}
