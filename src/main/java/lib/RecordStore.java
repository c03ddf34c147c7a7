package lib;

import javax.microedition.rms.RecordStoreException;

/** Opens the game's record stores through the javax RecordStore. */
public final class RecordStore {
    private RecordStore() {
    }

    public static javax.microedition.rms.RecordStore ipenRecordStore(String name, boolean create)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, create);
    }
}
