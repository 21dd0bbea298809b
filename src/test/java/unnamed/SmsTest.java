package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 31: the stage script's gift zone asks its flag (op 65), opens the SMS prompt (op 64) and
 * waits; the send fails in the host, can be tried again, the prompt closes, the script goes on
 * and the flag stays false. Nothing is paid.
 */
public class SmsTest {

	static int state(SmsPromptScreen prompt) {
		// The prompt's state is a private Byte, read through reflection.
		return ((Byte) StageTest.field(prompt, "state")).intValue();
	}

	@Test
	public void giftPromptFailsToSendOffersResendAndClosesUnpaid() throws Exception {
		Harness.start();
		Harness.toTitle(false);
		GameScene s = StageTest.play(1, 11, new PlayerData(1, 1));
		StageTest.read(s);
		StageTest.walkTo(s, 295, 155);                        // the gift zone
		SmsPromptScreen prompt = (SmsPromptScreen) Harness.waitFor(SmsPromptScreen.class, 20);
		assertEquals(0, state(prompt));                       // reading the page
		Harness.press(Harness.LEFT_SOFT);                     // send
		for (int i = 0; i < 50 && state(prompt) == 4; i++) {  // "sending"
			Harness.frames(1);
		}
		assertEquals(1, state(prompt));                       // failed: resend or close
		SmsPurchase purchase = (SmsPurchase) StageTest.field(prompt, "purchase");
		// The sender is kept so the check below can show that a resend makes a new one.
		Object sender = StageTest.field(purchase, "sender");
		Harness.press(Harness.LEFT_SOFT);                     // resend
		// The resend goes through "sending" again; wait until it fails back to state 1.
		for (int i = 0; i < 50 && state(prompt) != 1; i++) {
			Harness.frames(1);
		}
		assertEquals(1, state(prompt));
		// Each send uses a new sender object.
		assertNotSame(sender, StageTest.field(purchase, "sender"));
		assertFalse(purchase.isPaid());
		Harness.press(Harness.RIGHT_SOFT);                    // close: the script goes on
		StageTest.until(s, StageTest.DIALOGUE, 20);           // "no gift": op 65 said false
		assertFalse(SmsPurchase.isUnlocked(0));
		StageTest.read(s);
		// The store must not exist at all: a failed send writes nothing.
		try {
			RecordStore.openRecordStore("ssfeeinfosave", false);
			assertTrue("nothing may be stored as paid", false);
		} catch (javax.microedition.rms.RecordStoreNotFoundException e) {
			// not there: nothing was paid
		}
	}
}
