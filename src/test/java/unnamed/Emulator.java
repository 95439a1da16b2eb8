/*
 * Builds a headless MicroEmulator for the tests. setUp installs the device and display context
 * once per JVM, then gives each call a fresh in-memory record store manager, so stored records do
 * not survive from one setUp to the next. start launches the MIDlet through the emulator's
 * command-line path and keeps its DisplayAccess. key, keys and current need that DisplayAccess, so
 * start must run before them.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Test set-up: the emulator's device without a window, and record stores kept in memory. */
public final class Emulator {

    /**
     * Stays null until the first setUp creates it, and is reused after that.
     */
    public static EmulatorContext context;

    /** Installs the device (once) and a new, empty in-memory record store manager. */
    public static void setUp() throws Exception {
	// The device is installed only once, so later calls keep the same context and display.
	if (context == null) {
	    context = new EmulatorContext() {
		final DisplayComponent dc = new NoUiDisplayComponent();
		final InputMethod im = new J2SEInputMethod();
		final DeviceDisplay dd = new J2SEDeviceDisplay(this);
		final FontManager fm = new J2SEFontManager();
		public DisplayComponent getDisplayComponent() { return dc; }
		public InputMethod getDeviceInputMethod() { return im; }
		public DeviceDisplay getDeviceDisplay() { return dd; }
		public FontManager getDeviceFontManager() { return fm; }
		public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
		public boolean platformRequest(String u) { return false; }
	    };
	    DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
		    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
	}
	// This manager is new on every call, so each setUp begins with no record stores.
	final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
	MicroEmulator emu = new MicroEmulator() {
	    public RecordStoreManager getRecordStoreManager() { return rms; }
	    public Launcher getLauncher() { return null; }
	    public String getAppProperty(String key) { return null; }
	    public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
	    public void notifyDestroyed(MIDletContext c) { }
	    public void destroyMIDletContext(MIDletContext c) { }
	    // Answers 1 to every permission check, and refuses platform requests.
	    public int checkPermission(String permission) { return 1; }
	    public boolean platformRequest(String url) { return false; }
	};
	// The store manager is tied to this emulator before the bridge makes the emulator current.
	rms.init(emu);
	MIDletBridge.setMicroEmulator(emu);
    }

    /** As setUp(), and makes the MIDlet current so that it finds its resources. */
    public static void setUp(MIDlet midlet) throws Exception {
	setUp();
	MIDletBridge.setCurrentMIDlet(midlet);
    }

    public static DisplayAccess display;

    /** Starts the MIDlet the way the emulator's headless start does; returns the main canvas. */
    public static SolverCanvas start() throws Exception {
	setUp();
	Common common = new Common(context);
	// These are the arguments a headless launch would get: record stores in memory, classes from
	// the system class loader, then the MIDlet class to run.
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
	// Gives the MIDlet time to show its first screen; the cast below fails if the screen shown is
	// not a SolverCanvas.
	Thread.sleep(700);
	return (SolverCanvas) current();
    }

    /** Presses and releases a key and lets the canvas paint. */
    public static void key(int code) throws Exception {
	display.keyPressed(code);
	// The pauses let the MIDlet's event thread handle each event and repaint before the next key
	// arrives.
	Thread.sleep(150);
	display.keyReleased(code);
	Thread.sleep(150);
    }

    public static void keys(int[] codes) throws Exception {
	for (int i = 0; i < codes.length; i++) {
	    key(codes[i]);
	}
    }

    /** The text of Calculator.exprChars after its '\t' start mark, up to the '\f'. */
    public static String exprText() {
	// Index 0 holds the '\t' mark. The buffer must hold a '\f' after it, or the scan runs off the
	// end and throws ArrayIndexOutOfBoundsException.
	int end = 1;
	while (Calculator.exprChars[end] != '\f') {
	    end++;
	}
	return new String(Calculator.exprChars, 1, end - 1);
    }

    public static Displayable current() {
	return display.getCurrent();
    }

    /** A pixel of the shown screen, as 0xRRGGBB. */
    public static int pixel(int x, int y) {
	int[] rgb = new int[1];
	context.getDisplayComponent().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
	// getRGB gives ARGB, and the mask drops the alpha byte, so an opaque white pixel reads
	// 0xFFFFFF.
	return rgb[0] & 0xFFFFFF;
    }
}
