package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The program's settings, kept in two record stores of one record each: the registration and the
 * key mapping of ScreenIndex. The program is registered while load() equals Calculator.menuName.
 */
public final class CalcInit {

    public static final String REGISTRATION_STORE = "registration";
    public static final String KEYS_STORE = "keys";

    /**
     * The stored registration, read once by load(); null until then, "" when none is stored.
     */
    private static String registration;

    /**
     * Reads the settings at start-up: the registration and the key mapping. It also makes the
     * serial shown on the activation screen.
     */
    public static void initialize() {
	registration = null;
	load();
	byte[] data = readRecord(KEYS_STORE);
	if (data != null) {
	    try {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		for (int i = 0; i < ScreenIndex.entries.length; i++) {
		    ScreenIndex.entries[i][1] = in.readInt();
		}
	    } catch (Exception e) {
	    }
	}
	SolverCanvas.generateRandomString();
    }

    /**
     * Returns the stored registration, or "" when none is stored or the store cannot be read.
     * The store is read on the first call only, since paint calls this for every grid cell.
     */
    public static String load() {
	if (registration == null) {
	    registration = "";
	    byte[] data = readRecord(REGISTRATION_STORE);
	    if (data != null) {
		try {
		    registration = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
		} catch (Exception e) {
		}
	    }
	}
	return registration;
    }

    /**
     * Stores the registration. load() returns it only once it has been written.
     */
    public static void store(String value) {
	try {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    new DataOutputStream(bytes).writeUTF(value);
	    if (writeRecord(REGISTRATION_STORE, bytes.toByteArray())) {
		registration = value;
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Stores the raw key codes of ScreenIndex.entries.
     */
    public static void commit() {
	try {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(bytes);
	    for (int i = 0; i < ScreenIndex.entries.length; i++) {
		out.writeInt(ScreenIndex.entries[i][1]);
	    }
	    writeRecord(KEYS_STORE, bytes.toByteArray());
	} catch (Exception e) {
	}
    }

    /**
     * Returns record 1 of the store (the first one added), or null when there is none or it cannot be read.
     */
    private static byte[] readRecord(String name) {
	RecordStore rs = null;
	try {
	    rs = RecordStore.openRecordStore(name, false);
	    if (rs.getNumRecords() > 0) {
		return rs.getRecord(1);
	    }
	} catch (Exception e) {
	} finally {
	    close(rs);
	}
	return null;
    }

    /**
     * Writes data as the store's only record; false when it could not be written.
     */
    private static boolean writeRecord(String name, byte[] data) {
	RecordStore rs = null;
	try {
	    rs = RecordStore.openRecordStore(name, true);
	    if (rs.getNumRecords() > 0) {
		rs.setRecord(1, data, 0, data.length);
	    } else {
		rs.addRecord(data, 0, data.length);
	    }
	    return true;
	} catch (Exception e) {
	    return false;
	} finally {
	    close(rs);
	}
    }

    private static void close(RecordStore rs) {
	if (rs != null) {
	    try {
		rs.closeRecordStore();
	    } catch (Exception e) {
	    }
	}
    }
}
