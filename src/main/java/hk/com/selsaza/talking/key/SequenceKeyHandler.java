/*
 * Key handler that holds start, end and tag code pairs, a nine-slot buffer and counters. It
 * overrides neither onKey nor dispatchKey, so it behaves as the base KeyHandler.
 */
package hk.com.selsaza.talking.key;

import android.os.Handler;

public final class SequenceKeyHandler extends KeyHandler {
	/**
	 * start (32,39) end (34,34) tag (59,11)
	 */

	private static final int[] startCodes = { 32, 39 };
	private static final int[] endCodes = { 34, 34 };
	private static final int[] tagCodes = { 59, 11 };
	/**
	 * Two start codes plus two tag codes give 4.
	 */
	private static final int totalLength = startCodes.length + tagCodes.length;

	private Handler messageHandler ;
	public SequenceKeyHandler(Handler messageHandler) {
		super(messageHandler);
		this.messageHandler = messageHandler;
	}


	private int[] buffer = new int [9];
	private int count = 0;
	private int index = 0 ;
	private boolean active = true;
}
