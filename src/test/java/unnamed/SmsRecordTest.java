package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Rules of the SMS purchase: its unlock bit and paid count, and the "ssfeeinfosave" record they
 * are kept in. Only this test marks a purchase paid, through SmsPurchase's own paid path.
 */
public class SmsRecordTest {

	/**
	 * Builds a record in the stored layout: mask byte, paid count byte, phone, product, an empty
	 * string, amount int.
	 */
	private static byte[] record(int mask, int count, String phone, String product, int amount) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(mask);
		out.writeByte(count);
		out.writeUTF(phone);
		out.writeUTF(product);
		out.writeUTF("");
		out.writeInt(amount);
		return b.toByteArray();
	}

	@Test
	public void paidStateIsLoadedAndStored() throws Exception {
		Harness.start();
		// a record left by an earlier paid run, written before SmsPurchase first loads
		RecordStore rs = RecordStore.openRecordStore("ssfeeinfosave", true);
		// Unlock bit 0 set, count 0.
		byte[] earlier = record(1, 0, "", "", 0);
		rs.addRecord(earlier, 0, earlier.length);
		rs.closeRecordStore();
		// isUnlocked reads the stored record, so a bit left by an earlier run counts.
		assertTrue(SmsPurchase.isUnlocked(0));

		final int[] told = new int[1];
		SmsPurchase purchase = new SmsPurchase(0, new Action2() {
			public void perform() {
				told[0]++;
			}
		});
		// reset clears this purchase's paid state; the stored bit is untouched.
		purchase.reset();
		assertFalse(purchase.isPaid());
		purchase.markPaid();
		assertTrue(purchase.isPaid());
		// The callback runs once when the purchase is paid.
		assertEquals(1, told[0]);
		assertTrue(SmsPurchase.isUnlocked(0));
		rs = RecordStore.openRecordStore("ssfeeinfosave", false);
		// The record is rewritten in place, not appended.
		assertEquals(1, rs.getNumRecords());
		// the count of 2 reached the required 1, so it is reset; the bit stays and the SMS is recorded
		assertArrayEquals(record(1, 0, "106699777", "DDB", 2), rs.getRecord(1));
		rs.closeRecordStore();
	}
}
