import java.awt.Color;
import java.awt.Font;

/**
 * Helper thread to display the time as HH:MM:SS since the board was loaded.
 * Once started, the thread runs continuously and executes on a 2 second
 * interval, until it is interrupted. 
 */
class ElapsedTimeThread extends Thread {
	long lastSeconds;
	private final SudokuApplet parent;

        /** Save a reference to the calling applet instance. */
	ElapsedTimeThread(SudokuApplet parent) {
		this.parent = parent;
		this.lastSeconds = 0;
	}


	/**
	 * Displays the current elapsed time on the board.
	 */
	public void run() {
		int x;

		while (true) {
			try {
				// Clearing gameIsRunning restarts the clock from zero; this loop sets it true again.
				if (!this.parent.gameIsRunning) {
					this.parent.gameStartTimeMillis = System.currentTimeMillis();
					this.lastSeconds = (System.currentTimeMillis() - this.parent.gameStartTimeMillis)/1000;
					if (!this.parent.busyPrinting) {
						this.parent.requestFocus();
					}
				}
				long curSeconds = (System.currentTimeMillis() - this.parent.gameStartTimeMillis)/1000;

				this.parent.gameIsRunning = true;
				// The display updates at most every 2 seconds, otherwise the loop sleeps 2
				// seconds. Minutes are not zero-padded, e.g. 3725 seconds shows "1 : 2 : 05".
				if (curSeconds-lastSeconds >= 2 && !this.parent.busyPrinting) {
					lastSeconds = curSeconds;
					int allMinutes = (int)(curSeconds / 60);
					int hours = allMinutes / 60;
					int minutes = allMinutes % 60;
					int seconds = (int)(curSeconds % 60);
					String mm = (new Integer(minutes)).toString();
					String ss = (new Integer(seconds)).toString();
					String hh = (new Integer(hours)).toString();
					if (ss.length() < 2) {
						ss = "0" + ss;
					}

					String text = hh + " : " + mm + " : " + ss;
					// Drawn only when the seconds end in 0 or 5; repaint still runs on every
					// update.
					if (text.endsWith("0") || text.endsWith("5")) {
						Color oldColor = this.parent.g.getColor();
						this.parent.g.setColor(Color.black);

						this.parent.g.fillRect(170, 320, 80, 30);

						this.parent.g.setColor(Color.lightGray);
						this.parent.font = new Font("SansSerif", Font.BOLD, 13);
						this.parent.g.setFont(this.parent.font);

						x = 194;
						if (this.parent.canvasIsSmall) {x = 175;}
						this.parent.g.drawString(text, x, 330 + this.parent.fontMetrics.getHeight() - this.parent.fontMetrics.getDescent()/2);
						this.parent.g.setColor(oldColor);
					}

					this.parent.repaint();
				}
				else {
					try {
						sleep(1000 * 2);
					}
					catch (InterruptedException e) {
						return;
					}
					catch (Throwable e) {
					}
				}
			}
			catch (Throwable e) {
			}
		}
	}

}
