package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Interactive prompt screen used for SMS purchases and free promotions.
 * Renders a title and scrollable body text while accepting keypad input.
 * 
 * State transitions:
 * 0 — reading pages
 * 1 — send failed, prompt to resend
 * 2 — sent but not paid
 * 3 — paid, showing the sent message
 * 4 — sending
 */
public final class SmsPromptScreen extends Widget implements Action2
{
	/** Current page being viewed (multi-page popups). */
	private int pageIndex;

	/** Current interaction state. */
	private byte state;

	/** Active SMS purchase handling for this popup. */
	private SmsPurchase purchase;

	/** Texts assigned for this popup. */
	private String title;
	private String[] pageTexts;
	private String sentText;

	// A rich text view showing the current text.
	private RichText textView;
	// Scrolling offset for the text view.
	private int scrollOffset;

	private static final Rect textRect = new Rect(20, 50, 200, 210);

	private boolean sendRequested = false;

	private static String[] promoTexts = {
		"<p>恭喜您获得了云峰网游《蜀山新传》超值大礼包！</p><p>立即发送短信获取领奖码，凭借领奖码新老玩家皆可在云峰仙侠巨作《蜀山新传》中领取价值108元的超值大礼包！御剑飞行从这里开始！（短信通讯费0.1元）</p>"
	};

	/** Page markup per purchase slot. */
	private static final String[][] pages = {
		promoTexts,
	};

	private static final String[] sentMessages = {
		"已成功发送短信，请注意查收短信提示",
	};

	private static final String[] titles = {
		"领取礼包",
	};

	// All buttons information in the screen.
	private static final int MAX_BUTTON_COUNT = 10;
	private int buttonCount;
	private PromptButton[] buttons;

	/** Run when the prompt closes. */
	private Action2 callback;

	/**
	 * Builds the prompt for the given purchase slot.
	 */
	public SmsPromptScreen(int slot)
	{
		super(true, true);

		// The slot indexes pages, sentMessages, titles and the SmsPurchase tables, which each hold
		// one entry, so only slot 0 is valid. This prompt is the purchase's listener, so perform
		// runs on payment.
		purchase = new SmsPurchase(slot, this);

		// Assign text details for the SMS purchase flow.
		pageTexts = pages[slot];
		sentText = sentMessages[slot];
		title = titles[slot];

		pageIndex = 0;

		buttonCount = 0;
		buttons = new PromptButton[MAX_BUTTON_COUNT];
	}

	/**
	 * Prepares the view state when the popup becomes visible, resetting
	 * purchase data and rendering the first page.
	 */
	public final void onShow()
	{
		// Each showing starts a fresh transaction in state 0. pageIndex is not reset, so a prompt
		// shown again stays on its last page.
		purchase.reset();
		state = 0;
		// The first page is always shown.
		showText(currentPageText());
	}

	/** Adds a button definition to this prompt. */
	public final void addButton(PromptButton button)
	{
		Disposer.assertTrue(buttonCount < MAX_BUTTON_COUNT);
		Disposer.assertTrue(button != null);

		// Capacity is fixed at MAX_BUTTON_COUNT (10).
		buttons[buttonCount++] = button;
	}

	/**
	 * Applies new text to the rich text view and resets the scrolling offset so
	 * lengthy pages read from the top on every page change.
	 */
	private void showText(String text) 
	{
		// Update the text view with the new data/text.
		textView = new RichText(text, textRect.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
		// Force the text to display from the beginning.
		scrollOffset = 0;
	}

	/**
	 * Processes player input and polls the progress of the SMS send.
	 */
	public final void onHide()
	{
		// Called once per cycle. A send key press only sets sendRequested, and the send itself
		// starts at the top of the next call.
		switch(this.state) {
		// Waiting for SMS confirmation or next page.
		case 0: {
			// Check the start-sending status.
			handleKeys();
		}
		break;

		// Failed to send. Prompt for resend option.
		case 1: {
			// Check the start-sending status.
			handleKeys();
		}
		break;

		// Sent but not paid.
		case 2: {
			if (sendRequested) {
				// Send message.
				startSending(false);
				sendRequested = false;

				state = 4;

				showText("短信发送中......");
			}
			// Same pattern as handleKeys, but the second key closes straight away because there
			// are no pages left to advance.
			if (KeyState.isJustPressed(524288)) {
				// Mark so the send process can be tried at next cycle.
				sendRequested = true;
			} else if (KeyState.isJustPressed(131072)) {
				// Release the buttons.
				releaseButtons();
				GameCanvas.instance.addSprite(this);
			}
		}
		break;

		// State after purchase has completed.
		case 3: {
			// In state 3 any key in this mask closes the prompt. The forward counter is hidden to
			// match.
			if (KeyState.isJustPressed(786944)) {
				GameCanvas.instance.addSprite(this);
			}
		}
		break;

		// Waiting for the send process to complete.
		case 4:
			// Polled until the sender thread leaves its sending state. markPaid has already run by
			// then, so isPaid reflects this send.
			if (purchase.isSending() == false) {
				if (purchase.isSucceeded()) {
					if (purchase.isPaid()) {
						// Sent successfully and paid. Show the sent message.
						state = 3;
						showText(sentText);
					} else {
						// Sent successfully but didn't pay.
						state = 2;

						StringBuffer sbuf = new StringBuffer();

						showText(sbuf.toString());
					}
				} else {
					// Failed to send. Prompt to retry.
					state = 1;
					showText("发送失败，是否重新发送？");
				}
			}
			break;
		}
	}

	/** Draws the popup title, border lines, wrapped text, and dual counters. */
	public final void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);

		g.setColor(0xe30000);
		g.drawLine(
				textRect.x, 
				textRect.y - 10, 
				textRect.x + 155, 
				textRect.y - 10
		);

		g.drawLine(
				textRect.x, 
				textRect.y + textRect.height + 10, 
				textRect.x + 155, 
				textRect.y + textRect.height + 10
		);

		g.setColor(0xffffff);
		g.drawString(
				title, 
				textRect.x, 
				textRect.y - 20, 
				Graphics.LEFT | Graphics.BOTTOM
		);

		GfxUtil.pushClip(g, textRect);

		// Draw the text, will be relative to the scroll-height in text view 
		// and available screen height.
		int offsetY = 0;
		// A 10-pixel margin above and below the text comes out of the 210-pixel rect, leaving 190
		// pixels for text.
		int defaultHeight = 20;
		int freeHeight = textRect.height - defaultHeight;
		int totalHeight = textView.getHeight();

		// If view has enough vertical space to show the whole text without scrolling.
		if (totalHeight <= freeHeight) {
			// No scrolling needed.
			offsetY = 0;
		} else {
			// View space is less than the whole text height, so scroll the text.

			// Update the scroll offset.
			int maxOffset = totalHeight - freeHeight;

			// scrollOffset counts frames: the text holds at the top for 10 frames, scrolls 2 px
			// per frame, holds at the bottom, then restarts. E.g. totalHeight 250 gives maxOffset
			// 60, so the top shows for frames 0–9, scrolling runs on 10–39, the bottom shows on
			// 40–69, and the reset happens at 70.
			if (scrollOffset < 10)
				offsetY = 0;
			else if ((scrollOffset - 10) << 1 < maxOffset)
				offsetY = (scrollOffset - 10) << 1;
			else if (scrollOffset < 40 + maxOffset / 2)
				offsetY = maxOffset;
			else {
				// On the reset frame offsetY keeps 0, so the text jumps back to the top.
				scrollOffset = 0;
			}

			// Increase step by step...
			scrollOffset++;
		}

		// The +10 matches the top margin reserved in freeHeight.
		textView.paint(g, 0, textRect.x, textRect.y + 10 - offsetY);

		GfxUtil.popClip(g);

		// Reset the cursor depending on the state of current popup.
		int backCursor = 16;
		int forwardCursor = 13;

		// This mirrors onHide: state 3 only closes the prompt, and state 4 reads no keys at all.
		if (this.state == 3) {
			forwardCursor = -1;
		} else if (this.state == 4) {
			backCursor = -1;
			forwardCursor = -1;
		}

		UiRenderer.getInstance().drawDualCounters(g, backCursor, forwardCursor);
	}

	/**
	 * Build the markup string for the current page of text.
	 */
	private String currentPageText()
	{
		StringBuffer sbuf = new StringBuffer();

		sbuf.append(pageTexts[pageIndex]);

		return sbuf.toString();
	}

	/**
	 * Process key presses for the purpose of advancing through pages and/or
	 * selecting options.
	 */
	private void handleKeys()
	{
		// Send message.
		if (sendRequested) {
			startSending(true);
			sendRequested = false;
			state = 4;

			showText("短信发送中......");
		}

		if (KeyState.isJustPressed(524288)) {
			sendRequested = true;
		} else if (KeyState.isJustPressed(131072)) {
			// The second key closes the prompt on the last page and advances on earlier pages.
			boolean lastPage = (pageIndex == (pageTexts.length - 1));
			if (lastPage) {
				releaseButtons();
				GameCanvas.instance.addSprite(this);
			} else {
				pageIndex++;
				// Show the next page.
				showText(currentPageText());
			}
		}
	}

	/** Begins sending the SMS flow. */
	private void startSending(boolean isInStatus)
	{
		purchase.startSending(isInStatus);
	}

	/** Forwards payment confirmation to all attached buttons. */
	public final void perform()
	{
		// Called from SmsPurchase.markPaid, so this runs on the SMS sender thread.
		for (int i = 0; i < buttonCount; ++i)
			buttons[i].onPaid();
	}

	/** Sets the action run when the prompt closes. */
	public final void setCallback(Action2 callback)
	{
		this.callback = callback;
	}

	/** Runs the close action once the prompt has been taken off the canvas. */
	public final void onFocusLost()
	{
		// setCallback must be called before the prompt closes. A null callback throws
		// NullPointerException here.
		callback.perform();
	}

	/** Notifies all buttons that the popup has been dismissed. */
	private void releaseButtons()
	{
		for (int i = 0; i < buttonCount; ++i)
			buttons[i].release();
	}
}
