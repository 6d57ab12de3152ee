/*
 * Builds the Swing frame that hosts the Sudoku board and turns its buttons into calls on the
 * board, using a per-user "sudoku" folder under the home directory for a key file, level folders
 * and a "puzzles.jar" archive. The constructor picks a look-and-feel from the OS name, creates the
 * folders, checks the key file to set the unlocked state, lays out two button rows and then sets
 * up the board. actionPerformed dispatches on the trimmed command text. The modal level and size
 * dialogs block the handler until one of their buttons, which is also routed to actionPerformed,
 * records a choice in level or printSize and disposes the shared dialog. readFile, writeFile and
 * readPuzzleFromJar do the file work and report failure by returning "" or by updating the status
 * line.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
*  Application wrapper for playing Sudoku.
*/
public class Sudo extends JFrame implements ActionListener {

	// --- Fields ---
	SudokuApplet board;
	/**
	 * Set only when the key file holds the expected marker; it enables Open, Save and Save As and
	 * switches New from built-in puzzles to the jar archive.
	 */
	boolean unlocked = false;
	/**
	 * Last directory used in a file dialog, always stored with forward slashes and no trailing
	 * slash.
	 */
	String puzzleDir = ".";
	/**
	 * Name of the current puzzle file; each change is copied to board.currentFileName and shown in
	 * the status line, and "" means no file is chosen yet.
	 */
	String currentFileName = "";
	/**
	 * Reused for each directory or file that is tested or created in the constructor.
	 */
	File scratchFile;
	/**
	 * Starts true, so it stays true if reading the OS name throws.
	 */
	boolean isWindows = true;
	/**
	 * Set by the Ok and Cancel commands.
	 */
	boolean dialogConfirmed = false;
	/**
	 * Shared by both dialog methods; the button handlers dispose whichever was shown last.
	 */
	Dialog dialog;
	String appDir = ".";
	JLabel statusLabel;
	JLabel infoLabel;
	/**
	 * Chosen difficulty from 0 (Easy) to 3 (Hardest); it keeps its previous value if the level
	 * dialog ends without a button press.
	 */
	int level = 0;
	/**
	 * 0 for Normal and 1 for Large; passed straight to board.printPage.
	 */
	int printSize = 0;

	// --- Constructor ---
	public Sudo() {
		super();

		// --- Test for windows platform and set the look-and-feel ---
		try {
			// Backslashes become slashes only so later substring tests see a uniform name.
			String osName = System.getProperty("os.name").trim().replace('\\','/');
			if (osName.indexOf("Win") < 0 && osName.indexOf("WIN") < 0 && osName.indexOf("win") < 0 &&
					osName.indexOf("ME") < 0 && osName.indexOf("2000") < 0 && osName.indexOf("NT") < 0) {
				this.isWindows = false;
			}
			// A second pass clears the flag for Unix-like names even if the first pass matched,
			// such as a name containing "NT" by chance.
			if (osName.indexOf("inux") >= 0 || osName.indexOf("Mac") >= 0 || osName.indexOf("OSX") >= 0 ||
					osName.indexOf("olaris") >= 0 || osName.indexOf("nix") >= 0) {
				this.isWindows = false;
			}
		}
		catch (Exception e) {
		}

		// The Metal look-and-feel is set twice, by instance and by class name, and each failure is
		// ignored so startup goes on with the default.
		if (this.isWindows) {
			try {
				MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
			}
			catch (Throwable e) {
			}
			try {
				// --- Set new look-and-feel before creating panel ---
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			}
			catch (Throwable e) {
			}
			try {
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			}
			catch (Throwable e) {
			}
		}


		try {
			// For a home of "C:\Users\pat\" this gives "C:/Users/pat/sudoku"; if this block
			// throws, appDir stays ".".
			this.appDir = System.getProperty("user.home").replace('\\','/');
			if (this.appDir.endsWith("/")) {this.appDir = this.appDir.substring(0, this.appDir.length()-1);}
			this.appDir = this.appDir + "/sudoku";

			this.scratchFile = new File(this.appDir);
			if (!this.scratchFile.exists()) {this.scratchFile.mkdirs();}
		}
		catch (Throwable e) {
		}


		ImageIcon digits = loadIcon("digits.gif");
		ImageIcon buttons = loadIcon("buttons.gif");
		// The board is created before the key check because that check writes board.licensed.
		this.board = new SudokuApplet();

		this.scratchFile = new File(this.appDir + "/" + "ksudoku.key");
		if (this.scratchFile.exists()) {
			// indexOf above zero means the marker must appear after the first character; a missing
			// or unreadable file gives "" and leaves everything locked.
			if (this.readFile(this.appDir + "/" + "ksudoku.key").indexOf("je6msx") > 0) {
				board.licensed = true;
				this.unlocked = true;
			}
		}

		try {
			// --- Create puzzle-group directories within the user's sudoku directory ---
			this.scratchFile = new File(this.appDir + "/easy");
			if (!this.scratchFile.exists()) {this.scratchFile.mkdirs();}
			this.scratchFile = new File(this.appDir + "/medium");
			if (!this.scratchFile.exists()) {this.scratchFile.mkdirs();}
			this.scratchFile = new File(this.appDir + "/hard");
			if (!this.scratchFile.exists()) {this.scratchFile.mkdirs();}
			this.scratchFile = new File(this.appDir + "/hardest");
			if (!this.scratchFile.exists()) {this.scratchFile.mkdirs();}
			// Reached only if no folder step threw, so puzzleDir stays "." after a failure.
			this.puzzleDir = this.appDir;
		}
		catch (Throwable e) {
		}


		// --- Create the panel for the board within the frame ---
		JPanel panel = (JPanel) this.getContentPane();
		panel.setLayout(new BorderLayout());
		//----------------------------------------------------------------------------------------
		JPanel boardPanel = new JPanel();
		boardPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		boardPanel.add(this.board);
		panel.add("Center", boardPanel);
		//----------------------------------------------------------------------------------------
		this.statusLabel = new JLabel("   home: " + this.appDir);
		this.statusLabel.setForeground(Color.black);
		panel.add("South", this.statusLabel);

		// With a 1920-pixel screen the frame goes to x = 960 - 170 = 790; screens narrower than
		// 800 are treated as 800, giving x = 230.
		setSize(340, 547);
		int frameWidth = this.getSize().width;
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		int desktopWidth = scr.width;
		if (desktopWidth < 800) {desktopWidth = 800;}
		setLocation(desktopWidth/2 - frameWidth/2, 10);
		//----------------------------------------------------------------------------------------
		try {
			this.setIconImage(this.loadIcon("g_run2.gif").getImage());
		}
		catch (Throwable e) {
		}
		this.setTitle(" Bluefern's SuDoku Gold ...   v2.7");
		
		
		//----------------------------------------------------------------------------------------
		JPanel buttonPanels = new JPanel();
		buttonPanels.setLayout(new BorderLayout());
		JPanel buttonPanelA = new JPanel();
		buttonPanelA.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanelA.add(new JLabel("  "));
		JPanel buttonPanelB = new JPanel();
		buttonPanelB.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanelB.add(new JLabel("  "));
		buttonPanels.add("North", buttonPanelA);
		buttonPanels.add("South", buttonPanelB);
		panel.add("North", buttonPanels);
		//----------------------------------------------------------------------------------------
		JButton clearButton = new JButton("Clear");
		clearButton.setMargin(new Insets(2,2,2,2));
		clearButton.addActionListener(this);
		buttonPanelA.add(clearButton);
		buttonPanelA.add(new JLabel("  "));
		//----------------------------------------------------------------------------------------
		JButton newButton = new JButton("New");
		newButton.setMargin(new Insets(2,2,2,2));
		newButton.addActionListener(this);
		buttonPanelA.add(newButton);
		buttonPanelA.add(new JLabel("  "));
		//----------------------------------------------------------------------------------------
		JButton loadButton = new JButton("Open");
		loadButton.setMargin(new Insets(2,2,2,2));
		loadButton.addActionListener(this);
		// These three buttons stay disabled unless the key check set unlocked.
		loadButton.setEnabled(this.unlocked);
		buttonPanelA.add(loadButton);
		buttonPanelA.add(new JLabel("  "));
		//----------------------------------------------------------------------------------------
		JButton saveButton = new JButton("Save");
		saveButton.setMargin(new Insets(2,2,2,2));
		saveButton.addActionListener(this);
		saveButton.setEnabled(this.unlocked);
		buttonPanelA.add(saveButton);
		buttonPanelA.add(new JLabel("  "));
		//----------------------------------------------------------------------------------------
		JButton saveAs = new JButton("Save As");
		saveAs.setMargin(new Insets(2,2,2,2));
		saveAs.addActionListener(this);
		saveAs.setEnabled(this.unlocked);
		buttonPanelA.add(saveAs);
		//----------------------------------------------------------------------------------------
		JButton hintButton = new JButton("Hint");
		hintButton.setMargin(new Insets(2,2,2,2));
		hintButton.addActionListener(this);
		hintButton.setForeground(Color.blue.darker());
		buttonPanelB.add(hintButton);
		//----------------------------------------------------------------------------------------
		JButton solveButton = new JButton("Solve");
		solveButton.setMargin(new Insets(2,2,2,2));
		solveButton.addActionListener(this);
		solveButton.setForeground(Color.blue.darker());
		buttonPanelB.add(solveButton);
		//----------------------------------------------------------------------------------------
		JButton printButton = new JButton("Print");
		printButton.setMargin(new Insets(2,2,2,2));
		printButton.addActionListener(this);
		printButton.setForeground(Color.blue.darker());
		//----------------------------------------------------------------------------------------
		JButton showCandidatesButton = new JButton("PMs");
		showCandidatesButton.setMargin(new Insets(2,2,2,2));
		showCandidatesButton.addActionListener(this);
		showCandidatesButton.setForeground(Color.blue.darker());
		buttonPanelB.add(showCandidatesButton);
		//----------------------------------------------------------------------------------------
		JButton refreshCandidatesButton = new JButton("Clr PMs");
		refreshCandidatesButton.setMargin(new Insets(2,2,2,2));
		refreshCandidatesButton.addActionListener(this);
		refreshCandidatesButton.setForeground(Color.blue.darker());
		buttonPanelB.add(refreshCandidatesButton);
		//----------------------------------------------------------------------------------------
		JButton autoCandidatesButton = new JButton("APMs");
		autoCandidatesButton.setMargin(new Insets(2,2,2,2));
		autoCandidatesButton.addActionListener(this);
		autoCandidatesButton.setForeground(Color.blue.darker());
		buttonPanelB.add(autoCandidatesButton);
		//----------------------------------------------------------------------------------------
		buttonPanelB.add(printButton);
		//----------------------------------------------------------------------------------------
		Dimension size = autoCandidatesButton.getPreferredSize();
		// Gives most buttons the width of the widest label, "APMs"; Save As keeps its own size.
		clearButton.setPreferredSize(size);
		loadButton.setPreferredSize(size);
		saveButton.setPreferredSize(size);
		hintButton.setPreferredSize(size);
		solveButton.setPreferredSize(size);
		printButton.setPreferredSize(size);
		showCandidatesButton.setPreferredSize(size);
		newButton.setPreferredSize(size);


		// The frame is passed twice, once as the owner and once as the second argument
		// WindowEventHandler takes.
		this.addWindowListener(new WindowEventHandler(this, this));
		setVisible(true);
		// The board receives its digit and button images only after the frame is visible; a
		// missing image makes loadIcon return null and this line throw.
		this.board.setup(digits.getImage(), buttons.getImage(), true);
	}


	/**
	 * Several independent if tests run in turn rather than an else chain, so each command matches
	 * one branch and then falls through to the final focus request.
	 */
	public void actionPerformed(ActionEvent ev) {
		String name = ev.getActionCommand().trim();

		// Size and level buttons only record the choice and dispose of the modal dialog, which lets
		// the waiting showSizeDialog or showLevelDialog call return.
		if (name.equals("Normal")) {
			this.printSize = 0;
			this.dialog.dispose();
		}
		if (name.equals("Large")) {
			this.printSize = 1;
			this.dialog.dispose();
		}

		if (name.equals("Easy")) {
			this.level = 0;
			this.dialog.dispose();
		}
		if (name.equals("Medium")) {
			this.level = 1;
			this.dialog.dispose();
		}
		if (name.equals("Hard")) {
			this.level = 2;
			this.dialog.dispose();
		}
		if (name.equals("Hardest")) {
			this.level = 3;
			this.dialog.dispose();
		}

		if (name.equals("New")) {
			// A board that accepts pasted text takes priority over every other New path and clears
			// the current file name.
			if (this.board.tryLoadPasted()) {
				this.currentFileName = "";
				this.board.currentFileName = this.currentFileName;
				statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);

				board.requestFocus();
				return;
			}

			// When locked, a puzzle comes from the board's own getPuzzle for the chosen level, not
			// from the jar.
			if (!this.unlocked) {
				this.showLevelDialog("Select Level ...");
				String puzzle = this.board.getPuzzle(this.level);
				this.board.loadPuzzle(puzzle);
				this.board.drawDifficulty(this.level);

				board.requestFocus();
				return;
			}

			// If the board cannot start as it is, a random puzzle for the level is loaded;
			// otherwise New just starts play on the current board.
			if (!this.board.isStartable()) {
				if (this.unlocked) {
					this.showLevelDialog("Select Level ...");
					String prefix = "s";
					if (this.level == 1) {prefix = "t";}
					if (this.level == 2) {prefix = "u";}
					if (this.level == 3) {prefix = "w";}

					// Picks 0 to 34; for level 2 and a draw of 17 the entry is "u17.dat". An empty
					// result leaves the board and file name unchanged.
					String number = new Integer((int) (Math.random() * 35)).toString();
					String text = this.readPuzzleFromJar(prefix + number + ".dat");
					if (text.trim().length() > 0) {
						this.board.loadPuzzle(text);
						this.currentFileName = prefix + number + ".dat";
						this.board.currentFileName = this.currentFileName;
						statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);
					}
				}
			}
			else {
				this.board.startPlaying();
			}
		}

		// Neither of these labels is created by the dialogs in this class.
		if (name.equals("Ok")) {
			this.dialogConfirmed = true;
			this.dialog.dispose();
		}
		if (name.equals("Cancel")) {
			this.dialogConfirmed = false;
			this.dialog.dispose();
		}

		// showCandidatesFlag is raised only around the call, so it is always false afterwards.
		if (name.equals("PMs")) {
			this.board.showCandidatesFlag = true;
			this.board.refreshCandidates();
			this.board.showCandidatesFlag = false;
		}
		if (name.equals("APMs")) {
			this.board.toggleCandidates();
		}
		if (name.equals("Clr PMs")) {
			this.board.showCandidatesFlag = true;
			this.board.computeCandidates(true);
			this.board.showCandidatesFlag = false;
		}

		if (name.equals("Clear")) {
			this.board.newGame();
		}
		if (name.equals("Hint")) {
			this.board.showHint();
		}
		if (name.equals("Solve")) {
			this.board.startSolving();
		}
		// The size dialog blocks until Normal or Large is pressed, then printSize reaches
		// printPage.
		if (name.equals("Print")) {
			this.showSizeDialog("Select Size ...");
			this.board.printPage(printSize);
		}

		// The dialog shows backslash paths on Windows; the chosen directory is converted back to
		// forward slashes before it is stored.
		if (name.equals("Open")) {
			FileDialog loadFile = new FileDialog(this, " Open Puzzle", FileDialog.LOAD);
			if (this.isWindows)
				loadFile.setDirectory(puzzleDir.replace('/', '\\'));
			else
				loadFile.setDirectory(puzzleDir);

			loadFile.setFile("*.dat");
			loadFile.setLocation(20,20);
			loadFile.setVisible(true);

			// getDirectory is null on cancel, so puzzleDir changes only when a directory comes
			// back.
			String dirName = loadFile.getDirectory();
			if (dirName != null) {
				dirName = dirName.replace('\\', '/');
				if (dirName.endsWith("/")) {
					dirName = dirName.substring(0, dirName.length()-1);
				}
			}
			String fileName = "";
			if (dirName != null) {
				fileName = dirName;
			}
			if (fileName.length() > 0) {
				this.puzzleDir = fileName.replace('\\', '/');
			}

			fileName = loadFile.getFile();
			if (fileName == null) {
				fileName = "";
			}
			if (fileName.length() > 0) {
				String text = this.readFile(this.puzzleDir + "/" + fileName);
				// The file is loaded only if it is longer than 80 characters and contains no
				// letter "e"; otherwise the board and name stay as they were.
				if (text.length() > 80 && (text.indexOf("e") < 0)) {
					this.board.loadPuzzle(text);
					this.currentFileName = fileName;
					this.board.currentFileName = this.currentFileName;
					statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);
				}
			}
		}

		if (name.equals("Save") || name.equals("Save As")) {
			// Plain Save with a known name skips the dialog and writes straight to puzzleDir.
			if (name.equals("Save As") || this.currentFileName.equals("")) {
				FileDialog saveFile = new FileDialog(this, " Save Puzzle", FileDialog.SAVE);
				if (this.isWindows)
					saveFile.setDirectory(puzzleDir.replace('/', '\\'));
				else
					saveFile.setDirectory(puzzleDir);

				saveFile.setFile(this.currentFileName);
				if (this.currentFileName.trim().length() == 0) saveFile.setFile(".dat");
				saveFile.setLocation(20,20);
				saveFile.setVisible(true);

				String dirName = saveFile.getDirectory();
				if (dirName != null) {
					dirName = dirName.replace('\\', '/');
					if (dirName.endsWith("/")) {
						dirName = dirName.substring(0, dirName.length()-1);
					}
				}
				String fileName = "";
				if (dirName != null) {
					fileName = dirName;
				}
				if (fileName.length() > 0) {
					this.puzzleDir = fileName.replace('\\', '/');
				}

				this.currentFileName = saveFile.getFile();
				this.board.currentFileName = this.currentFileName;
				statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);
			}

			// A cancelled save dialog returns a null name, which becomes "" so nothing is written.
			if (this.currentFileName == null) {
				this.currentFileName = "";
				this.board.currentFileName = this.currentFileName;
				statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);
			}
			if (this.currentFileName.length() > 0) {
				// A name without a dot gets ".dat", so "mine" is saved as "mine.dat".
				if (this.currentFileName.indexOf(".") < 0) {
					this.currentFileName = this.currentFileName + ".dat";
					this.board.currentFileName = this.currentFileName;
					statusLabel.setText("   " + this.currentFileName + "    home: " + this.appDir);
				}
				String text = this.board.puzzleString();
				// The same length and "e" test as Open guards the write, so a board text that
				// fails it is silently not saved.
				if (text.length() > 80 && (text.indexOf("e") < 0)) {
					this.writeFile(this.puzzleDir, this.currentFileName, text);
				}
			}
		}
		

		// Returns keyboard focus to the board after every command so play can continue.
		board.requestFocus();
	}

	/**
	 * Loads an image from the class path beside this class, or else from the file of that name;
	 * any exception gives null.
	 */
	private ImageIcon loadIcon(String name) {
		ImageIcon image = null;

		try {
			URL url = this.getClass().getResource(name);
			if (url != null) {
				image = new ImageIcon(url);
			}
			// A file path is tried only when the class path lookup gave nothing.
			if (image == null) {
				image = new ImageIcon(name);
			}
		}
		catch (Exception e) {
		}

		return image;
	}

	public static void main(String[] args) {
		// The constructor builds and shows the whole window.
		new Sudo();
	}
	
	
	/*
	 * Simple dialog window.
	 */
	int showLevelDialog(String msg) {
		// Modal, so show() returns only after one of the four level buttons disposes it; the
		// result is left in level and the returned 0 carries nothing.
		this.dialog = new Dialog(this, " Sudoku Gold");
		Panel panel = new Panel();
		this.dialog.add(panel);
		Panel textPanel = new Panel();
		Panel buttonPanel = new Panel();
		Label lab = new Label(msg);
		Font f = new Font("Dialog", Font.BOLD, 13);
		lab.setFont(f);
		lab.setForeground(Color.blue.darker());
		textPanel.add(lab);

		Button easy = new Button("Easy");
		easy.addActionListener(this);
		Button medium = new Button("Medium");
		medium.addActionListener(this);
		Button hard = new Button("Hard");
		hard.addActionListener(this);
		Button hardest = new Button("Hardest");
		hardest.addActionListener(this);

		easy.setFont(f);
		medium.setFont(f);
		hard.setFont(f);
		hardest.setFont(f);

		easy.setSize(hardest.getSize());
		medium.setSize(hardest.getSize());
		hard.setSize(hardest.getSize());

		buttonPanel.add(easy);
		buttonPanel.add(medium);
		buttonPanel.add(hard);
		buttonPanel.add(hardest);

		panel.setLayout(new BorderLayout());
		panel.add("North", textPanel);
		panel.add("South", buttonPanel);

		this.dialog.pack();
		this.dialog.setLocation(this.getLocation().x+20, this.getLocation().y+20);
		this.dialog.setModal(true);
		this.dialog.show();

		return 0;
	}


	/*
	 * Simple dialog window.
	 */
	int showSizeDialog(String msg) {
		// Works like showLevelDialog but offers Normal and Large and leaves the choice in
		// printSize.
		this.dialog = new Dialog(this, " Sudoku Gold");
		Panel panel = new Panel();
		this.dialog.add(panel);
		Panel textPanel = new Panel();
		Panel buttonPanel = new Panel();
		Label lab = new Label(msg);
		Font f = new Font("Dialog", Font.BOLD, 13);
		lab.setFont(f);
		lab.setForeground(Color.blue.darker());
		textPanel.add(lab);

		Button normal = new Button("Normal");
		normal.addActionListener(this);
		Button large = new Button("Large");
		large.addActionListener(this);

		normal.setFont(f);
		large.setFont(f);

		large.setSize(normal.getSize());

		buttonPanel.add(normal);
		buttonPanel.add(large);

		panel.setLayout(new BorderLayout());
		panel.add("North", textPanel);
		panel.add("South", buttonPanel);

		this.dialog.pack();
		this.dialog.setLocation(this.getLocation().x+20, this.getLocation().y+20);
		this.dialog.setModal(true);
		this.dialog.show();

		return 0;
	}


	/**
	 * Returns the whole file trimmed of surrounding whitespace, or "" if it does not exist or any
	 * read fails.
	 */
	public String readFile(String name) {
		String value;
		StringBuffer buf;
		try {
			buf = new StringBuffer(2*4096);
			File file = new File(name);
			if (!file.exists()) {
				return "";
			}

			char[] content = new char[4096*2];
			BufferedReader inp = new BufferedReader(new FileReader(file), 4096*2);
			int nread = 1;
			// Reads in 8192-character blocks until read returns -1 at end of file.
			while (nread > 0) {
				nread = inp.read(content, 0, 4096*2);
				if (nread > 0) {
					buf.append(content, 0, nread);
				}
			}
			inp.close();
		}
		catch (Exception e) {
			return "";
		}

		try {
			value = buf.toString().trim();
		}
		catch (Exception e) {
			value = "";
		}
		return value;
	}

	/**
	 * Save a text file on disk; a failed save is shown in the status line.
	 * 
	 * @param path    Path to directory where the file should go.
	 * @param name    Name of the file to create.
	 * @param data    The content of the file to write.
	 */
	public void writeFile(String path, String name, String data) {
		try {
			boolean errorFlag = false;
			BufferedWriter out = null;

			try {
				// Any failure to open, write or close is collected in errorFlag and reported once
				// in the status line instead of being thrown.
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path + "/" + name)));
			}
			catch (Exception e) {
				errorFlag = true;
			}

			if (!errorFlag) {
				try {
					// Writes the whole data followed by one newline, so the count is data.length()
					// + 1.
					out.write(data + "\n", 0, data.length() + 1);
					out.flush();
				}
				catch (Exception e) {
					errorFlag = true;
				}
				try {
					out.close();
				}
				catch (Exception e) {
					errorFlag = true;
				}
			}
			if (errorFlag) {
				statusLabel.setText("   " + name + " not saved    home: " + this.appDir);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Reads the named entry from puzzles.jar in the user's folder and returns its text trimmed and
	 * ending in one newline, or "" if the archive is absent or reading fails.
	 */
	public String readPuzzleFromJar(String fileName) {
		JarFile jar = null;
		try {
			String value;
			StringBuffer buf = new StringBuffer(128);

			// Without the archive, jar stays null and the method falls through to return "".
			if (new File(this.appDir + "/puzzles.jar").exists()) {
				jar = new JarFile(this.appDir + "/puzzles.jar");
			}
			if (jar != null) {
				ZipEntry ent = new ZipEntry(fileName);

				BufferedReader input = new BufferedReader(new InputStreamReader(jar.getInputStream(ent)));
				String line = "";
				while (line != null) {
					line = input.readLine();
					if (line != null) {
						buf.append(line + "\n");
					}
				}
				input.close();

				value = buf.toString().trim() + "\n";
				return value;
			}
		}
		catch (Exception e) {
		}
		finally {
			try {
				jar.close();
			}
			catch (Exception e) {
			}
		}

		// Reached when the archive is missing or an exception was caught; callers treat "" as no
		// puzzle.
		return "";
	}

}
