/*
 * Keeps a five-entry high score table, an unlocked flag and a difficulty byte in one record of a
 * record store, written as five ints, a boolean and a byte in that order. load opens the store,
 * creating it if absent: an empty store gets the current in-memory values written as its first
 * record, otherwise that record is read back into the fields. insertScore places a score in the
 * descending table and calls save, which overwrites record 1 with the same layout, so load must
 * have created that record before any save can succeed.
 */
package fighter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores {
    
	/**
	 * Kept in descending order by insertScore. A new instance holds five zeros, which is what the
	 * first load writes when the store is empty.
	 */
	int[] highScores = new int[5];
    boolean unlocked;
    byte difficulty;
                
    public final void load() {   	
        RecordStore s = null;
        int nr;
        try {
            // No records means the store is new, so the defaults are written out instead of read.
            if ((nr = (s = RecordStore.openRecordStore("famousgen", true)).getNumRecords()) <= 0) { 
            	
                ByteArrayOutputStream b;
                DataOutputStream d = new DataOutputStream((b = new ByteArrayOutputStream()));
                for (int i = 0; i < highScores.length; i++) d.writeInt(highScores[i]);  
                d.writeBoolean(unlocked);
                d.writeByte(difficulty);
                d.flush();
                byte[] array = b.toByteArray();
                s.addRecord(array, 0, array.length);
                d.close();
                
                return;
            }else {
                // Record IDs start at 1, so this reads the first record added, the one the branch
                // above creates.
                byte[] array = s.getRecord(1);
                ByteArrayInputStream b = new ByteArrayInputStream(array);
                DataInputStream d = new DataInputStream(b);
                for (int i = 0; i < highScores.length; i++)
                    highScores[i] = d.readInt();
                unlocked = d.readBoolean();
                difficulty = d.readByte();
                d.close();
                return;
            }
        } catch (RecordStoreException rse) {
            // A store or stream error ends loading silently. Fields read before the failure keep
            // their new values and the rest stay as they were.
            return;
        } catch (IOException e) {
            return;
        } finally {
            close(s);
        }
    }
    
    private void save() {
        RecordStore s = null;
        try {
            // same store that load() reads and creates record 1 in
            s = RecordStore.openRecordStore("famousgen", true);
            
            ByteArrayOutputStream b;
            DataOutputStream d = new DataOutputStream((b = new ByteArrayOutputStream()));
            for (int i = 0; i < highScores.length; i++)
                d.writeInt(highScores[i]);
            d.writeBoolean(unlocked);
            d.writeByte(difficulty);
            d.flush();
            byte[] array = b.toByteArray();
            // Replaces record 1 in place rather than adding one, so the store never grows past a
            // single record.
            s.setRecord(1, array, 0, array.length);
            d.close();
            return;
        } catch (RecordStoreException rse) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            close(s);
        }
    }
    
    /**
     * Closes the store if it was opened. load and save call it on every path, errors included, so
     * a failed attempt leaves no store open.
     */
    private static void close(RecordStore s) {
        if (s != null) {
            try {
                s.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
        }
    }
    
    /**
     * Scans from the top for the first entry not above s, so a tie goes ahead of the equal score.
     * Entries from that slot down shift one place and the last drops off. Example: table
     * 50,40,30,20,10 with s=35 stops at a=2 and becomes 50,40,35,30,20. A score below all five
     * changes nothing and skips the save.
     */
    public final void insertScore(int s) {
        for (int a = 0; a < 5; a++) {
            if (s >= highScores[a]) {
                for (int i = 4; i > a; i--)
                    highScores[i] = highScores[i - 1];
                highScores[a] = s;
                save();
                return;
            }
        }
    }
}
