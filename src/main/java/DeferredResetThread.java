/**
 * Helper thread that, if the user has started, reloads the board from
 * the text area half a second later.
 */
class DeferredResetThread extends Thread {

	private final SudokuApplet parent;

        /** Save a reference to the calling applet instance. */
	DeferredResetThread(SudokuApplet parent) {
		this.parent = parent;
	}


        /** Wait for half a second then reload the board from the text area. */
	public void run() {
		if (this.parent.userStarted) {
			try {
				sleep(500);
			}
			catch (Throwable e) {
			}
			this.parent.loadFromTextArea();
		}

		// Cleared even when no reload happened, so a later run reloads only if userStarted is set
		// again.
		this.parent.userStarted = false;
	}

}
