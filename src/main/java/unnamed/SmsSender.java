package unnamed;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

/**
 * Sender used to send SMS message, and notify purchase instance of the result
 * upon completion.
 */
public final class SmsSender implements Runnable
{
	/** Flag descriptions. */
	private static int STATE_SENDING = -1;
	private static int STATE_SENT = 0;
	private static int STATE_FAILED = 1;

	/**
	 * Starts as sending, so a poll made before the thread runs still reports sending.
	 */
	private int state = STATE_SENDING;

	/** @return Whether the sending process didn't complete yet. */
	public final boolean isSending() {
		if (state == STATE_SENDING)
			return true;

		return false;
	}

	/** Whether the message was sent successfully. */
	public final boolean isSent() {
		if (state == STATE_SENT)
			return true;

		return false;
	}

	/** Notified once the message has been sent. */
	private SmsPurchase owner;

	/** Details required to start send. */
	private String number;
	private String content;

	public SmsSender(String number, String content, SmsPurchase owner)
	{
		this.number = number;
		this.content = content;
		this.owner = owner;
	}

	/** The send process. */
	public final void run()
	{
		System.out.println("num ： " + number + "content: " + content);
		System.out.println("sending message......");

		// Reset state before start sending.
		state = STATE_SENDING;

		MessageConnection smsConnection = null;

		// Any exception while opening, building or sending leads to STATE_FAILED. The finally
		// block still closes the connection on that early return.
		try {
			// Open the SMS connection.
			smsConnection = (MessageConnection)Connector.open("sms://" + number);
			TextMessage txtMessage = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);

			// Set message content.
			txtMessage.setPayloadText(content);

			// Send message.
			smsConnection.send(txtMessage);
			smsConnection.close();
		} catch (Exception ex) {
			System.out.println("can not open sms");
			ex.printStackTrace();
			state = STATE_FAILED;
			return;
		} finally {
			if (smsConnection != null) {
				try {
					// Errors on this second close are ignored. The try block may already have
					// closed the connection.
					smsConnection.close();
				} catch(IOException e) {
				}
			}
		}

		// Successful.
		owner.markPaid();
		// markPaid runs first, so paid and the saved record are settled before isSending turns
		// false and the screen reads isPaid.
		state = STATE_SENT;
	}
}
