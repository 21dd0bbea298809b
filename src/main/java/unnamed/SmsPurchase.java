package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Tracks SMS payment progress, persists unlocked purchases to the record
 * store, and drives the SMS send thread on demand.
 */
public final class SmsPurchase
{
	/** Bitmask of purchases the player has unlocked permanently. */
	private static byte unlockMask = 0x00;

	/** Per purchase requirement (fully paid charge count). */
	private static final int[] requiredCounts = {
		1,
	};

	/** Paid charge count per purchase. */
	private static byte[] paidCounts = {
		0,
	};

	/** Bit flags unlocked upon purchase. */
	private static final byte[] unlockBits = {
		0x01,
	};

	/** Details of the most recent SMS sent. */
	private static final String[] phoneNumbers = {
		"",
	};
	private static final String[] productCodes = {
		"",
	};
	private static final String[] extraTexts = {
		"",
	};
	private static final int[] lastAmounts = {
		0,
	};

	/**
	 * Loads saved state once per class load. The existence check opens without creating the store,
	 * so a first run neither creates the store nor reads from it. A missing record 1 surfaces as
	 * RecordStoreException.
	 */
	static
	{
		if (SmsPurchase.hasRecordStore()) {
			try {
				RecordStore rs = RecordStore.openRecordStore("ssfeeinfosave", true);

				byte[] data;
				if ((data = rs.getRecord(1)) != null && data.length > 0) {
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);

					// Read the flags and counts.
					unlockMask = dis.readByte();

					// This layout must match markPaid: the mask byte, one count byte per slot,
					// then phone, product code, extra text and amount. The loops stop at index 0,
					// so the layout holds exactly one slot.
					for (int i = 0; i <= 0; ++i)
						paidCounts[i] = dis.readByte();

					// Read the recent SMS information
					for (int i = 0; i <= 0; ++i) {
						phoneNumbers[i] = dis.readUTF();
						productCodes[i] = dis.readUTF();
						extraTexts[i] = dis.readUTF();
						lastAmounts[i] = dis.readInt();
					}
				} else {
					System.out.println("load sms info error");
				}

				rs.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/** Returns whether the given purchase is unlocked. */
	public static boolean isUnlocked(int suitId) {
		// suitId indexes unlockBits, so only 0 is valid.
		if ((unlockBits[suitId] & unlockMask) != 0)
			return true;

		return false;
	}

	private static boolean hasRecordStore()
	{
		try {
	    	RecordStore rs;
	    	if ((rs = RecordStore.openRecordStore("ssfeeinfosave", false)) != null) {
	    		rs.closeRecordStore();

	    		return true;
	    	}
		} catch (RecordStoreException ex) {
		}

		return false;
	}

	private String serviceNumber;
	private String productCode;
	private int payAmount;
	private String pendingPhone;
	private String pendingText;
	private String extraInfo;

	/** The purchase slot targeted. */
	private int slot;
	private boolean paid;

	// The sms sender thread.
	private SmsSender sender;
	private Action2 listener;

	/**
	 * The listener's perform is called from markPaid, on the sender thread, once a purchase
	 * completes.
	 */
	public SmsPurchase(int slot, Action2 listener) {
		this.slot = slot;
		this.listener = listener;

	}

	/**
	 * Resets the purchase state for a new transaction, clearing the pending
	 * SMS details and default values.
	 */
	public final void reset()
	{
		// Clear the pending details.
		pendingPhone = null;
		pendingText = null;

		// Default SMS details.
		serviceNumber = "106699777";
		productCode = "DDB";
		payAmount = 2;
		extraInfo = "";

		paid = false;
	}

	/** Starts the SMS send process. */
	public final void startSending(boolean isInStatus)
	{
		// Each call starts a new thread and replaces sender. isSending and isSucceeded need at
		// least one prior call, because sender is null until then.
		sender = new SmsSender(serviceNumber, productCode, this);
		new Thread(sender).start();
	}

	public final boolean isSending() { return sender.isSending(); }
	public final boolean isSucceeded() { return sender.isSent(); }

	/** Called by the sender once the SMS has been sent. */
	protected final void markPaid()
	{
		System.out.println("set paid");

		// E.g. 0 + 2 = 2, which is at least 1, so a single successful send completes slot 0 and
		// its count returns to 0.
		paidCounts[slot] += payAmount;

		// Record what was sent.
		phoneNumbers[slot] = serviceNumber;
		productCodes[slot] = productCode;
		extraTexts[slot] = extraInfo;
		lastAmounts[slot] = payAmount;

		// Notify when the purchase has been fully paid.
		if (paidCounts[slot] >= requiredCounts[slot]) {
			System.out.println("paid success");

			paidCounts[slot] = 0;

			// Unlock the purchase.
			if (unlockBits[slot] > 0)
				unlockMask |= unlockBits[slot];

			// perform runs before paid is set, still on the sender thread.
			listener.perform();

			paid = true;
		}

		// Persist the unlocked state and the details of the SMS sent.
		try {
			RecordStore rs = RecordStore.openRecordStore("ssfeeinfosave", true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Write all the flags and counts in.
			dos.write(unlockMask);
			// write(int) keeps only the low byte of the mask, and write(byte[]) emits one byte per
			// slot. This matches the readByte calls in the static loader.
			dos.write(paidCounts);

			// Append the most recent SMS information.
			for (int i = 0; i <= 0; ++i) {
				dos.writeUTF(phoneNumbers[i]);
				dos.writeUTF(productCodes[i]);
				dos.writeUTF(extraTexts[i]);
				dos.writeInt(lastAmounts[i]);
			}

			// Write these into record store at index 1.
			byte[] data = baos.toByteArray();
			// On an empty store addRecord creates the first record, id 1. That is the id the
			// loader reads and later calls overwrite.
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);

			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final boolean isPaid() { return paid; }
}
