package unnamed;

/**
 * A button on the SMS prompt: told when the purchase is paid and when the prompt closes.
 */
public interface PromptButton {
	/**
	 * Called when the purchase has been paid.
	 */
	void onPaid();

	/**
	 * Called when the prompt closes.
	 */
	void release();
}
