/**
 * Helper thread that moves on to the next puzzle after a short delay.
 */
class DelayedLevelDialogThread extends Thread {

	private final SudokuApplet parent;

        /** Allocate an instance and save the applet instance. */
	DelayedLevelDialogThread(SudokuApplet parent) {
		this.parent = parent;
	}


	/**
	 * Wait half a second and then call nextPuzzle().
	 */
	public void run() {
		try {
			sleep(500);
		}
		catch (Throwable e) {
		}

		// nextPuzzle runs on this thread after the pause, then focus returns to the board.
		this.parent.nextPuzzle();

		this.parent.requestFocus();
	}

}
