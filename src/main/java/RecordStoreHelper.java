/*
 * Wraps one record store, opened or created by name, and stores strings as bytes in the platform
 * default encoding.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHelper {

	public RecordStore store = null;

	public RecordStoreHelper(String s) {
		try {
			store = RecordStore.openRecordStore(s, true);
		} catch (RecordStoreException rse) {
			System.out.println("RecordStoreException");
		}
	}

	public final int addRecord(String s) {
		int i = -1;
		try {
			byte[] bs = s.getBytes();
			// Gives the new record ID, or -1 on any failure.
			i = store.addRecord(bs, 0, bs.length);
		} catch (Exception e) {
		}
		return i;
	}

	public final String readRecord(int i) {
		String s = "";
		try {
			store.getRecordSize(i);
			byte[] bs = store.getRecord(i);
			s = new String(bs);
		} catch (Exception e) {
			// A missing or unreadable record yields "", the same result as an empty record.
			s = "";
		}
		return s;
	}

}// end record store class
