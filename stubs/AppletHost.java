/*
 * Stand-in for a browser's applet host: it gives SudokuApplet an AppletStub whose code base is
 * the current folder on this machine, puts it in a window, calls init() and start(), and ends
 * when the window closes. Run it with: java -cp target/classes stubs/AppletHost.java
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

public class AppletHost implements AppletStub {
	private final URL codeBase;

	AppletHost(URL codeBase) {
		this.codeBase = codeBase;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return this.codeBase;
	}

	public URL getCodeBase() {
		return this.codeBase;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws Exception {
		final SudokuApplet applet = new SudokuApplet();
		applet.setStub(new AppletHost(new File(".").getCanonicalFile().toURI().toURL()));
		final Frame frame = new Frame(" SudokuApplet");
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}
