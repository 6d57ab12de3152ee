import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the program's frame: closing the window ends the program.
 */
class WindowEventHandler extends WindowAdapter {

	private final Window window;

        /** Save a reference to the window to close; the program passes itself as both. */
	WindowEventHandler(Window window, Sudo program) {
		this.window = window;
	}


	/** Dispose the window and end the process, which the AWT thread would keep alive. */
	public void windowClosing(WindowEvent e) {
		this.window.dispose();
		System.exit(0);
	}

}
