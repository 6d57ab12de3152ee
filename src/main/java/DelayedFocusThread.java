/**
 * Helper thread that waits one tenth of a second, runs the solver step
 * and then requests focus back to the board.
 */
class DelayedFocusThread extends Thread {

	private final SudokuApplet parent;

        /** Save a reference to the calling applet instance. */
	DelayedFocusThread(SudokuApplet parent) {
		this.parent = parent;
	}


	/** 
	 * Request focus to the board so that mouse or keyboard can be 
	 * used for input.
	 */
	public void run() {
		try {
			sleep(100);
		}
		catch (Throwable e) {
		}

		// solveLogically(false) runs on this thread, not the event thread, after a 100 millisecond
		// pause.
		this.parent.solveLogically(false);

		this.parent.requestFocus();
	}
}
