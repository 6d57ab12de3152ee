/*
 * Runs a Sudoku board as an applet. Puzzles come from built-in strings, from files on the code
 * base or from pasted text, and the player enters digits and pencil marks with mouse and keys. The
 * board can also give hints, run a backtracking search, or solve step by step with human
 * techniques. All drawing goes to one offscreen image through the shared Graphics g, and paint and
 * update only copy that image to the screen. The grid, givenMask and candidates arrays are the
 * state the handlers read and write, and statusMessage doubles as a mode flag that several methods
 * test by prefix.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Implements the mouse, motion, key and action listener interfaces itself, and setup registers it
 * as the first three.
 */
public class SudokuApplet extends PrintableApplet implements MouseListener, MouseMotionListener, KeyListener, ActionListener
{
	public Dimension getPreferredSize() 
	{
		return new Dimension(282, 412);
	}

 /**
  * Every drawing call goes to this image through g; paint and update only copy it to the screen.
  */
 Image offscreenImage; 

 /**
  * Digit images indexed by digit minus 1, cut by loadImages: plain given, plain user, and the two
  * selected styles below.
  */
 Image givenImages[] = new Image[9];
 Image userImages[] = new Image[9];
 Image selectedGivenImages[] = new Image[9];
 Image selectedUserImages[] = new Image[9];
 /**
  * Even indices are the four buttons raised; the odd index after each is the same button pressed.
  */
 Image buttonImages[] = new Image[8];
	/**
	 * Graphics of the offscreen image, shared by every drawing method; its current font and colour
	 * carry over from one method to the next.
	 */
	Graphics g;
	Font font;
	int defaultColor = 0xC0C0C0;
	Color backgroundColor = new Color(0, 0, 0);
	FontMetrics fontMetrics;

	/**
	 * Indexed [row][column]; 0 is empty, 1 to 9 a digit.
	 */
	int grid[][] = new int[9][9];
/**
 * Copy taken at the start of solveLogically, written back when it is called with restoreGrid.
 */
int savedGrid[][] = new int[9][9];
	int columnX[] = new int[9];
	int rowY[] = new int[9];
 /**
  * 1 marks a given digit, which handleKey will not change; loadPuzzle and startPlaying set it.
  */
 int givenMask[][] = new int[9][9]; 
 
	/**
	 * Selected cell, each coordinate 0 to 8; resetGame puts it back at the centre.
	 */
	int selectedCol = 4;
	int selectedRow = 4;

/**
 * Button held since mousePressed, 0 to 3, or -1 for none.
 */
int pressedButton = -1; 

	/**
	 * Row-major result of the last search, valid only when solutionFound is true.
	 */
	int solution[] = new int[81];
	/**
	 * True during findSolution; handleKey and the button code in mousePressed ignore input while
	 * it is set.
	 */
	boolean searching = false;
	boolean solutionFound = false;
/**
 * Cell numbers of each of the 27 units and of the 20 peers of each cell, filled by
 * preparePeerIndex.
 */
int unitIndex[][] = new int[3 * 9][9];
int peerIndex[][] = new int[9 * 9][20];
/**
 * Row-major working copy of the grid for the search.
 */
int searchGrid[] = new int[9 * 9];
boolean digitPresent[] = new boolean[11];
/**
 * Placements made by the current search, capped in applyBacktrackStep.
 */
int searchSteps = 0;
/**
 * Box, row and column of the conflict to outline, -1 for none; isGridValid sets them and its
 * callers reset them.
 */
int wrongBoxColumn = -1;
int wrongBoxRow = -1;
int wrongRow = -1;
int wrongColumn = -1;
/**
 * Per cell [row][column] list of Character digits: computed candidates while showCandidatesFlag is
 * on, otherwise the player's pencil marks.
 */
Vector candidates[][] = new Vector[9][9] ;

/**
 * Pencil-mark mode: while set, a digit toggles a mark instead of filling the cell.
 */
boolean ctrlDown = false;
ElapsedTimeThread timer = null;
long gameStartTimeMillis = 0;
 boolean gameIsRunning = false;

 TextArea inputTextArea;
 /**
  * Blank marker last seen by loadPuzzle, reused by exportToTextArea.
  */
 char originalBlankCharacter = '0'; 
	/**
	 * Digit of the last hint, or '#' for a cell that has one candidate.
	 */
	char singleDigit = (char) 33;

boolean busyPrinting = false;
/**
 * True while the digit popup below the selected cell is shown.
 */
boolean candidatePopupOpen = false;
boolean userStarted = false;
/**
 * While true, the mouse and key handlers return at once.
 */
boolean solvingLogically = false;
/**
 * On, the lists are candidates rebuilt from the grid; off, they are the player's marks.
 */
boolean showCandidatesFlag = false;
boolean dirtyPicture = false;

boolean initialDraw = false;
boolean licensed = false;

 /**
  * Last status text; its prefix doubles as a mode, since Creating suppresses pauses, outlines and
  * export.
  */
 String statusMessage = ""; 
 String currentFileName = "";    


 /**
  * Digits found by the last successful unionOfThree call.
  */
 Character triple1 = null;
Character triple2 = null;
Character triple3 = null;
int passes = 0;
/**
 * Level of the next puzzle, cycling 0 to 3.
 */
int levelNumber = 0; 
 
	/**
	 * Where the last click landed; mouseMoved closes the popup when the pointer moves far from it.
	 */
	int mouseDownX, mouseDownY;
 
/**
 * Cell found by findSingle, -1 when none.
 */
int singleX = -1; 
	int singleY = -1;

URL codeBase = null;
Image digitsImage = null;
Image buttonsImage = null;

 /**
  * paint and update draw nothing while this is set.
  */
 boolean canvasHidden = false; 
 boolean canvasIsSmall = false; 

 boolean singleFound = false; 


	/**
	 * Returns an 81-cell puzzle for level 0 to 3. Without a code base it is one of five built-in
	 * puzzles for the level; otherwise it is nine lines read from a level-specific file on the
	 * code base. When licensed, or when that file cannot be opened, it returns an empty string.
	 */
	String getPuzzle (int level)
	{
 // An empty string makes loadPuzzle leave the board empty.
 if   (licensed ) return "";

 if (codeBase == null && !licensed)
 {
 // Five puzzles per level: level n uses indices 5n to 5n+4, so level 2 picks from 10 to 14.
 String puzzles[] = new String[20];
 puzzles[0] = "1....48...4..52.93.7..8.2....4...38.7.1...4.9.89...7....5.2..3.21.53..7...79....8";
 puzzles[1] = ".72493......1...3..3..58.2728..1.4....7.8.3....5.6..8135.87..4..9...5......93617.";
 puzzles[2] = "..971...4.8.5.....732..859.6....7.8.39..6..42.7.8....5.573..269.....6.5.8...514..";
 puzzles[3] = ".4.89...7.635.14.98.9.73.6...4..76.81..365..22.69..7...7.63.5.46.27.489.4...89.7.";
 puzzles[4] = ".81..237.7..5346...5....24.54..13..6239.7.4511..24..37.26....8...5429..3.147..59.";
 puzzles[5] = "1....48...4..52.93.7..8.2....4...38.7.1...4.9.89...7....5.2..3.21.53..7...79....8";
 puzzles[6] = ".....7......5..6.3..32.6.872.1.4..5.7..125..4.5..6.1.857.8.19..1.6..2......6.....";
 puzzles[7] = "....5..7.17...85..5.63.7...6....18.721.....457.58....9...1.29.6..17...24.2..6....";
 puzzles[8] = "......287...6..93...3..26....43.6..1.69.5.84.7..1.45....87..4...41..8...357......";
 puzzles[9] = "....82.3482..9.....5....7...48.3.5.7..5.2.3..1.9.7.48...1....4.....5..7649.71....";
 puzzles[10] = "..94...75.2.........4.96.....3952..849.....525..3741.....26.5.........3.73...54..";
 puzzles[11] = "......6..9.65...721....3...468..5.3..2.1.8.5..1.9..428...3....469...71.3..5......";
 puzzles[12] = "....4591.5........4.6..8..7...9...31.348.152.21...6...3..1..8.4........3.8936....";
 puzzles[13] = ".......18..489......7...6.4.4.7..8.637..2..512.6..4.3.6.5...9......691..42.......";
 puzzles[14] = "..4..9..3....2..4..2147..........295.19.8.37.357..........4673..4..9....9..1..8..";
 puzzles[15] = ".475.3........1.9..2...7....79...41....7.5....34...87....3...8..5.6........8.293.";
 puzzles[16] = "..3.9.1.....513.9.4.9.6..8......6.3..5..4..7..7.1......3..7.9.2.4.389.....6.2.8..";
 puzzles[17] = "..2.5.4.1.4...2.5.....3.69......351.3...2...6.915......53.4.....8.6...3.9.4.1.2..";
 puzzles[18] = "7...4.9.6.6..9...8.596..17......35....1...7....72......93..462.4...3..1.2.5.6...7";
 puzzles[19] = "9.......3..37....9.2.9...41..148.697.7.....3.349.671..71...9.5.8....12..4.......8";
 return puzzles[level * 5 + (int) (Math.random() * 5.0)];
 }

 URL url=null;
 URLConnection connection = null;
 InputStream rawInput = null;
 String puzzleText = "";

	try
		{ int maxNo = 35;

 // Level 3 has files 1 to 12 and the others 1 to 35.
 if (level == 3) maxNo=12;
 // Adding 1 after the cast makes the number start at 1 rather than 0.
 String fileNumber=new Integer((int) (Math.random() *maxNo)+1). toString() ;

 URL u = getCodeBase();
 // Each level has its own one-letter prefix, joined with the number onto the code base path, so
 // level 1 with number 7 asks for t7.dat beside the applet.
 if (level==0)url = new URL(u.getProtocol(), u.getHost(), u.getFile()+"s"+fileNumber+".dat");
if (level==1)url = new URL(u.getProtocol(), u.getHost(), u.getFile()+"t"+fileNumber+".dat");
if (level==2)url = new URL(u.getProtocol(), u.getHost(), u.getFile()+"u"+fileNumber+".dat");
if (level==3)url = new URL(u.getProtocol(), u.getHost(), u.getFile()+"w"+fileNumber+".dat");

 }
 catch( MalformedURLException ex )
 {
 System.out.println("Can't access URL");
 System.out.println("String: " + ex.toString());
 System.out.println("Message: " + ex.getMessage());
 return puzzleText;

 }

	// A connection or stream failure returns the text gathered so far, which loadPuzzle turns into
	// an empty board.
	try { connection = url.openConnection();} catch (IOException ex) {
System.out.println ("Can't open connection to URL");
return puzzleText;
}
 
 try { rawInput	= connection.getInputStream();} catch (IOException ex) { System.out.println ("Can't access URL input "+url+" ## "+connection); return puzzleText; }

InputStreamReader isr = new InputStreamReader(rawInput);
BufferedReader br = new BufferedReader(isr);
	// The nine lines are joined without separators; loadPuzzle only counts digits and blank
	// markers, so line breaks are not needed.
	for (int b =0 ; b <9; b++) { 
	try { puzzleText += br.readLine(); } catch (IOException ex) { System.out.println ("can't read line "+level); } 
	
	}
				try { br.close(); isr.close(); rawInput.close(); } catch (IOException ex) { System.out.println ("can't close streams"); } 
return puzzleText;
}


 /**
  * Tells whether three candidate lists of two or three entries each hold exactly three digits
  * between them, the pattern of a naked triple. On true, triple1 to triple3 hold those digits; on
  * false they are null. For {1,2}, {2,3} and {1,3} the union is 1, 2, 3 and the result is true. A
  * list of one or four entries, or the empty list of a filled cell, fails at once.
  */
 boolean unionOfThree (Vector first, Vector second, Vector third) 
 { if (first.size() < 2) { return false;}
 if (first.size() > 3) { return false;}
 if (second.size() < 2) { return false;}
 if (second.size() > 3) { return false;}
 if (third.size() < 2) { return false;}
 if (third.size() > 3) { return false;}

 Vector u = new Vector ( ) ;

for (int i =0 ; i < first.size(); i++) 
{ Character c = (Character) (first.elementAt(i));
 if (u.contains (c) == false){ u.addElement (c) ; }
 }

for (int i =0 ; i < second.size(); i++) 
{ Character c = (Character) (second.elementAt(i));
 if (u.contains (c) == false){ u.addElement (c) ; }
 }

for (int i =0 ; i < third.size(); i++) 
{ Character c = (Character) (third.elementAt(i));
 if (u.contains (c) == false){ u.addElement (c) ; }
 }

 // Cleared first, so a failed test never leaves an earlier match for the caller.
 triple1 = null;
 triple2 = null;
 triple3 = null;

 if (u.size() == 3) { triple1 =(Character) u.elementAt(0); triple2 =(Character) u.elementAt(1); triple3 =(Character) u.elementAt(2);}

 return u.size() == 3;

 }


/**
 * Needs setup to have created every Vector; each list is emptied, not replaced, so arrays holding
 * the same lists see the change.
 */
void clearCandidates()
{
	for (int y = 0; y < 9; y++)
for (int x = 0; x < 9; x++)
{
 candidates[x][y].removeAllElements() ;
}
}


	public void init()
	{
codeBase = getCodeBase() ;

// setup runs only when the code base string contains one of a fixed set of substrings; otherwise
// init returns and the applet gets no listeners or offscreen image.
if (getCodeBase().toString().indexOf("jdk1.3.1/bin") < 0 && 
getCodeBase().toString().indexOf("http://puzzlesite.example") < 0 && 
 getCodeBase().toString().indexOf("http://www.puzzlesite.example") < 0 && 
 getCodeBase().toString().indexOf("http://www.puzzlesite.pwp.example") < 0 && 
 getCodeBase().toString().indexOf("http://sudoku.puzzlesite.example") < 0) 
 {
 return;
 }
 
 		// Null images make loadImages fetch digits.gif and buttons.gif from the code base.
 		setup(null, null, false); 
}


 /**
  * Builds the offscreen picture and the input area, then starts DelayedLevelDialogThread. Candidate Vectors, g
  * and grid positions must all exist before loadImages, whose drawing and redraw read them.
  */
 public void setup(Image digits, Image buttons, boolean smallCanvas)
 { 
 // canvasIsSmall moves the timer, messages and text area and leaves the buttons undrawn.
 canvasIsSmall = smallCanvas;
	try
	{
 digitsImage = digits;
 buttonsImage = buttons;

 statusMessage = "Creating ..." ;

 		setSize(281, 402);
		for (int y = 0; y < 9; y++)
 for (int x = 0; x < 9; x++)
 {
 candidates[x][y] = new Vector( ) ;
 }
		// The picture is 395 pixels tall, a little under the 402 set above; everything drawn
		// through g lands on it.
		offscreenImage = createImage(281, 395);

 g = offscreenImage.getGraphics() ;

		font = new Font("SansSerif", Font.BOLD, 12);
  fontMetrics = getFontMetrics(font);
  g.setFont(font);

		
  computeGridPositions();

loadImages();

 // unitIndex and peerIndex are filled here, before any search can reach applyBacktrackStep.
 preparePeerIndex ();

  addMouseListener( this);
		addMouseMotionListener( this); 
		addKeyListener( this );

		String time="0 : 00"; 
		Color oldColor = g.getColor();
		g.setColor(new Color (0, 0, 0));
		g.fillRect(170, 320, 80, 30);
 g.setColor(Color.lightGray);
 font = new Font("SansSerif", Font.BOLD, 13);
 g.setFont(font);
int x=194; 
 if (this.canvasIsSmall) {
 x=175; 
 }
  g.drawString(time, x, 330 + fontMetrics.getHeight( ) - fontMetrics.getDescent() / 2);
  g.setColor(oldColor) ;


// Null layout lets the text area sit at fixed pixel coordinates below the board.
setLayout (null);
String msgText="paste here";

 // Without a code base and unlicensed, the text area shows a fixed notice and is read-only;
 // tryLoadPasted, loadFromTextArea and exportToTextArea recognise it by the word disabled in it.
 if (codeBase == null && !licensed) {
 msgText="This evaluation copy is limited to 20 puzzles and input of external puzzles by paste here (and by entering directly into grid) is disabled. Puzzle saving and loading are also disabled. Purchase enables these features plus you get free access to a growing database of graded, high quality puzzles, easily downloaded in bulk, that already stands at 1000 items. All future upgrades will be free." ;
 }

inputTextArea = new TextArea(msgText, 12, 12, TextArea.SCROLLBARS_VERTICAL_ONLY) ; 
 if (codeBase == null && !licensed) {
inputTextArea.setEditable (false) ;
 }
inputTextArea.setBackground ( new Color(192, 192, 192) ) ;
 this.setBackground(new Color(0,0,0)); 
inputTextArea.setLocation (3, 356+2) ;
 inputTextArea.setSize ( 155, 40) ;
 if (canvasIsSmall) {
 inputTextArea.setLocation (3, 358-58) ;
 inputTextArea.setSize (155, 20+54+20);
 }

add(inputTextArea) ;


setMessage ("Creating ...", "") ;

  repaint() ;  
  
requestFocus();

Thread levelThread;

		// The level thread is a daemon, so it does not keep the runtime alive.
		levelThread = new DelayedLevelDialogThread(this);
		levelThread.setDaemon(true);
		levelThread.start();

requestFocus();
	}
	catch (Exception e)
	{
e.printStackTrace() ;
	}
  
 	}




/**
 * Loads the whole text area as a puzzle, with none of the format checks tryLoadPasted makes.
 */
public void actionPerformed (ActionEvent ae) 
{
 loadPuzzle (inputTextArea.getText() );
 }



/**
 * Cells are 29 pixels with a 1-pixel gap, plus one extra pixel per box boundary: index 3 gives 5 +
 * 90 + 1 = 96 and index 8 gives 5 + 240 + 2 = 247.
 */
void computeGridPositions() 
{
		for (int i = 0; i < 9; i++)
		{
columnX[i] = 5 + i * 30 + i/3 ;
 rowY[i] = 5 + i * 30  + i/3; 
		}
	
}

// The first 81 cells are the givens; any further 81 cells overlay the player's entries.
void loadPuzzle (String puzzle) 
{


 int implied = 0;

 int spos = 0;
		// Both grids are cleared first, so a null or empty string gives an empty board.
		for (int cnt = 0; cnt < 81; cnt++)
		{
 grid[cnt / 9][cnt % 9] = 0;
 givenMask[cnt / 9][cnt % 9] = 0;
		}

		int cnt = 0;

if (puzzle != null) 
				 {
puzzle = puzzle.trim( ) ;
 // A string containing any of + . 0 ? * is taken as a bordered layout in which a minus sign draws
 // a line, so '-' counts as a blank only when none of them appears.
 boolean verboseFormat = false;
if (puzzle.indexOf ("+") >= 0)verboseFormat = true;
 if (puzzle.indexOf (".") >= 0)verboseFormat = true;
 if (puzzle.indexOf ("0") >= 0)verboseFormat = true;
if (puzzle.indexOf ("?") >= 0)verboseFormat = true;
if (puzzle.indexOf ("*") >= 0)verboseFormat = true;
 int len = puzzle.length();
 int i;
	// Characters that are neither digits nor blank markers are skipped without using a cell, so
	// spaces, line breaks and border characters need no stripping.
	for (i = 0; i < len && cnt < 81; i++)
 {
 char c = puzzle.charAt(i);
 if (c >= '0' && c <= '9')
 {
 // A '0' leaves the cell empty and not given, the same as a blank marker.
 grid[cnt / 9][cnt % 9] = c - '0';
 if (grid[cnt / 9][cnt % 9] > 0)
 {
givenMask[cnt / 9][cnt % 9] = 1;
 }else{
 givenMask[cnt / 9][cnt % 9] = 0;
 }
 cnt++;
 }
 if  (c == '_' ||  (c == '-' && !verboseFormat)||   c == '*' || c == '.' || c == '?'|| c == '$'|| c == '!'|| c == '%'|| c == '#'|| c == '~'|| c == 'X'|| c == 'x' )
 {
 originalBlankCharacter = c;
 cnt++;
 }
 }

 // This pass starts at the index where the first stopped and writes digits without touching
 // givenMask, so they load as the player's entries; a blank marker here leaves the cell as the
 // first pass set it. puzzleString writes exactly this two-part form.
 int cnt2 = 0;
	for (; i < len && cnt2 < 81; i++)
 {
 char c2 = puzzle.charAt(i);
 if (c2 >= '0' && c2 <= '9')
 {
 grid[cnt2 / 9][cnt2 % 9] = c2 - '0';
 cnt2++;
 }
 if  (c2 == '_' ||  (c2 == '-' && !verboseFormat)||   c2 == '*' || c2 == '.' || c2 == '?' || c2 == '$'|| c2 == '!'|| c2 == '%'|| c2 == '#'|| c2 == '~'|| c2 == 'X'|| c2 == 'x' )
 {
 originalBlankCharacter = c2;
 cnt2++;
 }
 }

 }
resetGame( ) ;
 


}

 /**
  * Levels other than 1 to 3 are labelled Easy; the label goes over a filled box so the previous
  * one does not show through.
  */
 void drawDifficulty (int difficulty )
 {
 String smode =  "Easy";
 if (difficulty == 1)smode =  "Medium";
 if (difficulty == 2)smode =  "Hard";
 if (difficulty == 3)smode =  "Hardest" ;

g.setColor(new Color(0,0,0 ) ) ;
g.fill3DRect ( 19 + 191, 282, 61, 16, true) ;
g.setColor(Color.cyan) ;
g.drawString (smode,  19 + 193, 293);
 }


 void nextPuzzle( ) 
{

 // The label drawn is for the level just fetched; levelNumber then moves on, cycling 0, 1, 2, 3,
 // 0, so consecutive puzzles rise in difficulty and wrap around.
 String line = getPuzzle( levelNumber);

 // On a small canvas the label is drawn only when unlicensed.
 if ((!canvasIsSmall  ) || (canvasIsSmall && !licensed ))   drawDifficulty ( levelNumber) ;

 levelNumber =  (levelNumber + 1) %4;
 loadPuzzle (line);

 }


/**
 * Starts a game on the current grid: clears outlines and candidate lists, centres the selection on
 * cell (4, 4), records the start time and starts an ElapsedTimeThread.
 */
void resetGame()
{
try
{
 // Any exception here is ignored; with an empty selection the caret goes back to the start.
 if (inputTextArea.getSelectedText().length() == 0) inputTextArea.setCaretPosition(0);
} catch (Exception ex) { }

wrongColumn = -1;
wrongRow = -1;
wrongBoxColumn = -1;
wrongBoxRow = -1;
selectedCol = 4;
selectedRow = 4;
clearCandidates();
setMessage ("Ready !", "") ;
solutionFound = false;
redraw();

Color oldColor = g.getColor();
g.setColor(new Color (0, 0, 0));
g.fillRect(190, 320, 80, 30);
g.setColor(oldColor);

gameStartTimeMillis = System.currentTimeMillis();
// Each reset creates and starts another timer thread as a daemon.
timer = new ElapsedTimeThread(this);
timer.setDaemon(true);
timer.start();

// The text area is cleared unless it still holds text containing here, such as the initial prompt.
if (inputTextArea.getText().indexOf("here") < 0) inputTextArea.setText("");

// resetTimerDisplay clears gameIsRunning and paints 0 : 00.
resetTimerDisplay();

showCandidatesFlag = false;
repaint();
}


// Checks rows, then columns, then boxes for repeated digits and marks the first faulty unit found.
boolean isGridValid()
{
// The wrong-unit fields are only set here, never cleared, so callers reset them to -1 first.
boolean valid = true;

// Every pair of cells in each row is compared in both orders and the loop does not stop at a hit,
// so wrongRow ends at the last faulty row: with repeats in rows 2 and 7 it holds 7.
for (int y = 0; y < 9; y++)
for (int x1 = 0; x1 < 9; x1++)
for (int x2 = 0; x2 < 9; x2++)
{
if (x2 != x1 && grid[y][x1] != 0 && grid[y][x2] != 0 && grid[y][x1] == grid[y][x2])
{
valid = false;
wrongRow = y;
}
}

// Columns are checked only when every row passed, and boxes only when every column passed, so at
// most one kind of outline is set.
if (valid)
{
for (int x = 0; x < 9; x++)
for (int y1 = 0; y1 < 9; y1++)
for (int y2 = 0; y2 < 9; y2++)
{
if (y2 != y1 && grid[y1][x] != 0 && grid[y2][x] != 0 && grid[y1][x] == grid[y2][x])
{
valid = false;
wrongColumn = x;
}
}
}

if (valid)
{
for (int box = 0; box < 9; box++)
{
// boxes are numbered down the columns of boxes
int startRow = 3 * (box % 3);
// Box 5, for example, starts at row 6 and column 3; values lists its cells column by column, which
// does not matter for finding repeats.
int startCol = 3 * (box / 3);
int values[] = new int[9];
for (int k = 0; k < 9; k++) values[k] = grid[startRow + k % 3][startCol + k / 3];

for (int k1 = 0; k1 < 9; k1++)
for (int k2 = 0; k2 < 9; k2++)
{
if (k2 != k1 && values[k1] != 0 && values[k2] != 0 && values[k1] == values[k2])
{
valid = false;
// wrongBoxColumn is startCol / 3 and wrongBoxRow is startRow / 3, the box coordinates redraw
// multiplies by 3 to find the corner.
wrongBoxColumn = box / 3;
wrongBoxRow = box % 3;
}
}
}
}

return valid;
}


/**
 * Selects the cell findSingle picked and names the kind of hint: Single ! for a digit no other
 * cell of its box allows, Consider 1-9 when singleDigit is '#', meaning the cell has one
 * candidate.
 */
void showHint()
{
setMessage ("", "") ;
findSingle(true);
if (singleFound)
{
selectedCol = singleX;
selectedRow = singleY;
String msg = "Single !";
if (singleDigit == '#') msg = "Consider 1-9";
setMessage (msg, "") ;
redraw();
repaint();
}
// Whether or not a hint was found, the popup closes and candidates are recomputed if they are
// shown.
candidatePopupOpen = false;
refreshCandidates();
solutionFound = false;
redraw();
repaint();
}


 /**
  * Paints the background, border, captions and grid lines, then cuts the digit and button images
  * from two strip images and waits for them before drawing the buttons and board. Because it
  * repaints everything, printPage calls it to restore the screen after printing.
  */
 void loadImages()
 {
	try
	{

 			g.setColor(backgroundColor);

 			g.fillRect(0, 0, 281, 395);
 			g.setColor(new Color(210, 0, 245));
 			g.drawRect(1 + 1, 1 + 1, 276, 276);
 			g.drawRect(1 + 2, 1 + 2, 276 - 2, 276 - 2);

 			g.setColor(new Color(210, 0, 245));
 			g.drawString("(c) http://sudoku.puzzlesite.example", 4, 291);

			g.setColor(new Color(210, 0, 245));
 if (canvasIsSmall == false)  g.drawString("Marks: 'm' Auto: a", 169, 372);
 			drawGridLinesOnly();

Image di=null, bi=null;
	MediaTracker ctracker = new MediaTracker(this);

 // With a code base both strips are fetched and waited for under tracker ID 0; otherwise the
 // images passed to setup are used.
 if (codeBase != null) { di= getImage(codeBase, "digits.gif");
bi= getImage(codeBase, "buttons.gif");
ctracker.addImage(di, 0);
ctracker.addImage(bi, 0);
	try
{
	// An interrupted wait is ignored, and the images may then still be loading.
	ctracker.waitForID(0);
} 
 catch (java.lang.InterruptedException e) 
		{
	}
 }
 else{ di=digitsImage ; bi=buttonsImage;}

		ImageProducer ip = di.getSource();
		ImageProducer bip = bi.getSource();

// The digit strip has four 29-pixel columns and one 29-pixel row per digit: row i is digit i + 1,
// and columns 0 to 3 give the given, user, selected given and selected user styles.
for (int i = 0; i < 9; i++)
		{
 ImageProducer ip1 = new FilteredImageSource(ip, new CropImageFilter(0, i * 29, 29, 29));
 givenImages[i] = createImage(ip1);
ctracker.addImage(givenImages[i], 1 );

 ip1 = new FilteredImageSource(ip, new CropImageFilter(29, i * 29, 29, 29));
 userImages[i] = createImage(ip1);
ctracker.addImage(userImages[i], 1 );

 ip1 = new FilteredImageSource(ip, new CropImageFilter(29 * 2, i * 29, 29, 29));
 selectedGivenImages[i] = createImage(ip1);
ctracker.addImage(selectedGivenImages[i], 1 );

 ip1 = new FilteredImageSource(ip, new CropImageFilter(29 * 3, i * 29, 29, 29));
 selectedUserImages[i] = createImage(ip1);
ctracker.addImage(selectedUserImages[i], 1 );
 }


// Button images are 78 by 32. Index 5 gives ii2 1, xButton 0 and y 32 + 64 = 96, the pressed image
// of the lower-left button.
for (int ii = 0; ii < 8; ii++)
		{
int ii2 = ii;
int yShift = 0;
if (ii2 >= 4) { ii2=ii2-4; yShift=64; }
int xButton = ii2/2;

 ImageProducer ip1 = new FilteredImageSource(bip, new CropImageFilter(78 * xButton, 32 * (ii & 1) + yShift, 78, 32));
 buttonImages[ii] = createImage(ip1);
ctracker.addImage(buttonImages[ii], 1 );

}


	try
			{
	// The cut images are waited for under ID 1 before anything draws them.
	ctracker.waitForID(1);
} 

		catch (java.lang.InterruptedException e) 
		{
 
		}

drawButtons( ) ;
 redraw() ;  
	}

catch (Exception e)
{
 System.out.println ("prepbkg "+ e); 
	}
 }



/**
 * Draws the four buttons raised; mousePressed swaps in the pressed image and handleButtonRelease
 * puts these back.
 */
void drawButtons( ) 
{
if (canvasIsSmall) return ;
 g.drawImage(buttonImages[0], 2, 292, this);
 g.drawImage(buttonImages[2], 82, 292, this);

 g.drawImage(buttonImages[4], 2, 324, this);
 g.drawImage(buttonImages[6], 82, 324, this);
}


/**
 * For each box, draws a 90-pixel square just outside its cells and two lines each way before its
 * second and third rows and columns, which fall in the 1-pixel gaps computeGridPositions leaves.
 */
void drawGridLinesOnly()
{

 			for (int x1 = 0; x1 < 3; x1++)
				for (int y1 = 0; y1 < 3; y1++)
				{
 					g.setColor(Color.black);
 					g.drawRect(columnX[x1 * 3] - 1, rowY[y1 * 3]  - 1, 90 , 90 );
 					g.drawLine(columnX[x1 * 3], rowY[y1 * 3 + 1] - 1, columnX[x1 * 3] + 91 - 1 - 2, rowY[y1 * 3 + 1] - 1);
 					g.drawLine(columnX[x1 * 3], rowY[y1 * 3 + 2] - 1, columnX[x1 * 3] + 91 - 1 - 2, rowY[y1 * 3 + 2] - 1);

 					g.drawLine(columnX[x1 * 3 + 1] - 1, rowY[y1 * 3], columnX[x1 * 3 + 1] - 1, rowY[y1 * 3] + 91 - 1 - 2);
 					g.drawLine(columnX[x1 * 3 + 2] - 1, rowY[y1 * 3], columnX[x1 * 3 + 2] - 1, rowY[y1 * 3] + 91 - 1 - 2);
				}
		
	}



/**
 * Repaints the board on the offscreen image from grid, givenMask, candidates and the selection,
 * then the conflict outlines, the selection outline and the strip of digits 1 to 9 below. It only
 * draws offscreen, so callers follow it with repaint.
 */
void redraw()
{
 int digitCounts[] = new int[9];

 for (int i = 0; i<9; i++)digitCounts[i] = 0;
// Every cell showing the digit of the selected cell gets a black outline, except while printing,
// solving or creating.
int selectedNumber = 0; 
 try
 {
 try
 {
 selectedNumber = grid[selectedRow][selectedCol] ; 
 }catch (Exception  ex) {}


 int specialStatus = 0; 
 if ( solvingLogically )specialStatus = 1;


 if (statusMessage.startsWith ("Creat")) specialStatus = 1;

drawGridLinesOnly();

g.setColor(Color.white);

Color lightGrey = new Color (233,231,237);
 Vector list = new Vector ();
		for (int y = 0; y < 9; y++)
		{
			for (int x = 0; x < 9; x++)
{ 
// While automatic candidates are off, the lists hold the player's marks, and each mark that is no
// longer a legal digit for its cell is dropped here; legal digits are found by placing each of 1
// to 9 and asking isGridValid.
if (showCandidatesFlag == false)
{


 // The isGridValid trials below overwrite the wrong-unit fields, so they are saved here and restored
 // afterwards to keep the real conflict outline.
 int savedWrongBoxColumn=wrongBoxColumn;
 int savedWrongBoxRow=wrongBoxRow;
 int savedWrongColumn=wrongColumn;
 int savedWrongRow=wrongRow;

					wrongBoxRow = -1;
wrongBoxColumn = -1;
wrongColumn = -1;
wrongRow = -1;
				
list.removeAllElements() ;
 if (grid[x][y] == 0)
 {
	 for (int i = 0; i < 9; i++)
 {
 grid[x][y] = i + 1;
 if (isGridValid( ))
 {
 list.addElement (new Character ( (char) ('0'+i+1)));
 }
}grid[x][y] = 0;
 }

 // Removing at cnt shifts the rest left, so cnt is stepped back to test the same index again.
 for (int cnt = 0; cnt < candidates[x][y].size(); cnt++)
 {
 if (list.contains (candidates[x][y].elementAt (cnt)) == false)
 {
 candidates[x][y].removeElementAt (cnt ) ; cnt--;
 }
 }

wrongBoxRow = savedWrongBoxRow;
 wrongBoxColumn = savedWrongBoxColumn;
wrongColumn = savedWrongColumn;
wrongRow = savedWrongRow;
 }
 				g.setColor(lightGrey);
 // Cells in the selected row, column or box get a white background, others light grey; printing
 // keeps all of them light grey.
 if ((selectedCol / 3 == x / 3 && selectedRow / 3 == y / 3) || selectedCol == x || selectedRow == y)
 {
 if (busyPrinting == false)g.setColor(Color.white);
 }
 if (grid[y][x] > 0)
 {
 digitCounts[grid[y][x] - 1]++;
 if (givenMask[y][x] > 0)
 {
 if (selectedCol / 3 == x / 3 && selectedRow / 3 == y / 3 || selectedCol == x || selectedRow == y || busyPrinting == true)
 {
 g.drawImage(selectedGivenImages[grid[y][x] - 1], columnX[x], rowY[y], this);
 }
 else
 {
 g.drawImage(givenImages[grid[y][x] - 1], columnX[x], rowY[y], this);

 }

 }else{
 if (selectedCol / 3 == x / 3 && selectedRow / 3 == y / 3 || selectedCol == x || selectedRow == y || busyPrinting == true)
 {
 g.drawImage(userImages[grid[y][x] - 1], columnX[x], rowY[y], this);

 }else{
 g.drawImage(selectedUserImages[grid[y][x] - 1], columnX[x], rowY[y], this);
 }
 }

if (busyPrinting == false && (specialStatus == 0)) 
 {
 if (selectedNumber>0 && grid[y][x] == selectedNumber)
  {
g.setColor(Color.black);
g.drawRect(1 + columnX[x], 1 + rowY[y], 29 - 3, 29 - 3);
g.drawRect(1 + columnX[x] - 1, 1 + rowY[y] - 1, 29 - 1, 29 - 1);
 }
 }
 

 }else{
 g.fillRect(columnX[x], rowY[y], 28 + 1, 28 + 1);
 }
 // Marks are drawn after the cell background so they stay visible.
 if (candidates[y][x] != null && candidates[y][x].size()>0)
 {
 drawCandidates ( y,x, candidates[y][x]);
}

			}
		}



// Outlines come from the wrong-unit fields the last isGridValid call left; the selection outline
// is left out while solving or creating.
if (busyPrinting == false)
{
			g.setColor(Color.red.darker());
			if (wrongColumn >= 0)
			{
 				g.drawRect(1 + columnX[wrongColumn], 1 + rowY[0], 28 - 2, 9 * 30 - 2);
 				g.drawRect(1 + columnX[wrongColumn] - 1, 1 + rowY[0] - 1, 28, 9 * 30);
			}
			if (wrongRow >= 0)
			{
 				g.drawRect(1 + columnX[0], 1 + rowY[wrongRow], 9 * 30 - 2, 28 - 2 );
 				g.drawRect(1 + columnX[0] - 1, 1 + rowY[wrongRow] - 1, 9 * 30 , 28 );
			}
			if (wrongBoxColumn >= 0 && wrongBoxRow >= 0)
			{
				g.drawRect(columnX[wrongBoxColumn * 3], rowY[wrongBoxRow * 3], 88 , 88 );
 				g.drawRect(1 + columnX[wrongBoxColumn * 3], 1 + rowY[wrongBoxRow * 3], 86, 86 );
			}

			g.setColor(Color.blue);
			if  (!solvingLogically && !statusMessage.startsWith("Creating"))
			{
 				g.drawRect(columnX[selectedCol], rowY[selectedRow], 28, 28 );
 				g.drawRect(1 + columnX[selectedCol] + 1 - 1, 1 + rowY[selectedRow] + 1 - 1, 28 - 2, 28 - 2 );
			}
}
}
catch (Exception ex)
{

}






if (busyPrinting == false)
{
g.setColor(Color.black);
 g.fillRect(174, 380, 110, 20);

		// A digit placed nine or more times is drawn darker in the strip under the board.
		for (int i = 0; i < 9; i++)
		{


g.setColor(Color.lightGray);
  if (digitCounts[i] >=9)g.setColor(Color.gray.darker());

  String ss= new Integer (i+1).toString(); 
g.drawString(ss, 175 + i * 10, 394);

 }
 }

 // dirtyPicture tells whether the picture lags behind the data; computeCandidates and findSingle
 // set it, and this clears it.
 dirtyPicture = false;
 }

/**
 * Draws one cell's marks as small digits in a 3 by 3 layout. A mark is bold when no other cell of
 * its box holds it or when it is the cell's only mark, but always plain while automatic candidates
 * are off.
 */
void drawCandidates ( int row, int col, Vector v)
{
g.setColor(new Color (0, 0, 0));
	Font oldFont = g.getFont();

	Font plainFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	Font boldFont = new Font(Font.SANS_SERIF, Font.BOLD, 11);

char cc[] = new char [1] ;

  					for (int cnt = 0; cnt < v.size(); cnt++)
{
						Character mark = (Character) v.elementAt(cnt);
cc[0] = mark.charValue() ;
							String text = new  String  (cc);
int exclusive = 1;
int bx = col/3;
 int by = row/3;

// Setting cx and cy to 10 ends both loops once another cell of the box holds the mark.
for (int cx = bx*3; cx < bx*3+3; cx++)

for (int cy = by*3; cy < by*3+3; cy++)
{
 if (!(cx == col && cy == row))
{
if (candidates[cy][cx].contains ( mark) )
{
						exclusive=0;
cx=10; 
cy=10;
					
}
}
}
							if (exclusive ==1)
							{
 g.setFont(boldFont);
}
else
{
 g.setFont(plainFont);
}
if (v.size() == 1)
{
 g.setFont(boldFont);
}
if (showCandidatesFlag == false)
{
 g.setFont(plainFont);
}
							// '1' maps to 0 and '9' to 8. Digit n sits at column n % 3 and row
							// n / 3 of a 9-pixel sub-grid; '5', for example, is drawn 12
							// pixels right and 18 down from the cell corner.
							int candidateNo = cc[0] - '1';
 // With a filled cell selected, only marks equal to its digit are drawn; while solving, or with an
 // empty cell selected, all marks show.
 if (statusMessage.indexOf ("olving") >=0  || grid[selectedRow][selectedCol] == 0 ||  grid[selectedRow][selectedCol] == candidateNo+1)
 {
if (candidateNo == 0)g.drawString(text, columnX[col] + 3, rowY[row] + 9);
if (candidateNo == 1)g.drawString(text, columnX[col] + 3 + 9, rowY[row] + 9);
if (candidateNo == 2)g.drawString(text, columnX[col] + 3 + 9 + 9, rowY[row] + 9);
if (candidateNo == 3)g.drawString(text, columnX[col] + 3, rowY[row] + 9+9);
if (candidateNo == 4)g.drawString(text, columnX[col] + 3 + 9, rowY[row] + 9+9);
if (candidateNo == 5)g.drawString(text, columnX[col] + 3 + 9 + 9, rowY[row] +9+ 9);
if (candidateNo == 6)g.drawString(text, columnX[col] + 3, rowY[row] + 9+18);
if (candidateNo == 7)g.drawString(text, columnX[col] + 3 + 9, rowY[row] + 9+18);
if (candidateNo == 8)g.drawString(text, columnX[col] + 3 + 9 + 9, rowY[row] +9+ 18);
 }  
		}
g.setFont(oldFont);
				g.setColor(Color.white);


}


/**
 * Redraws one cell on white with its digit in the plain given or user image and a blue outline
 * when selected; unlike redraw it ignores the row, column and box highlight.
 */
void drawCell(int x, int y, boolean selected)
{

g.setColor(Color.white);
if (grid[y][x] > 0)
{
if (givenMask[y][x] > 0)
{
 g.drawImage(givenImages[grid[y][x] - 1], columnX[x], rowY[y], this);

 }else{
 g.drawImage(userImages[grid[y][x] - 1], columnX[x], rowY[y], this);

}}else{
 g.fillRect(columnX[x], rowY[y], 28 + 1, 28 + 1);
 }

 if (selected == true && busyPrinting == false)
 {
 g.setColor(Color.blue);
 g.drawRect(columnX[x], rowY[y], 28, 28);
 g.drawRect(1 + columnX[selectedCol] + 1 - 1, 1 + rowY[selectedRow] + 1 - 1, 28 - 2, 28 - 2);
 }
}



// Removes the player's digits; with none to remove the whole grid is cleared.
void clearWrongDigits()
{
boolean altered=false;

for (int x = 0; x < 9; x++)
				{ 
for (int y = 0; y < 9; y++)
				{ if (grid[y][x] > 0 && givenMask[y][x]==0)
{ altered=true; 
 grid[y][x] = 0;
 }

 }
 }

 // Givens are cleared too only with a code base or a license; otherwise the givens of the current
 // puzzle stay.
 if (codeBase != null || licensed ){ 
 if (altered == false)  {
  for (int x = 0; x < 9; x++)
				{ 
for (int y = 0; y < 9; y++)
				{ 
 grid[y][x] = 0;
givenMask[y][x]=0;
 }

 }

 }

 }
}

/**
 * Removes the player's digits through clearWrongDigits and resets marks, outlines, status and
 * timer text; unlike resetGame it starts no timer thread.
 */
void newGame()
{
clearWrongDigits();
wrongColumn = -1;
 wrongRow = -1;
wrongBoxRow = -1;
wrongBoxColumn = -1;
 candidatePopupOpen = false;
showCandidatesFlag = false; 
clearCandidates(); 
setMessage ("", "") ;

resetTimerDisplay();

redraw();
 
repaint();
}


 /**
  * Paints msg in yellow in the status box and stores it in statusMessage, whose prefix, such as
  * Creating, Ready or Solving, other methods test to decide what to draw or allow. A null msg or
  * "*" only blanks the box.
  */
 void setMessage (String msg, String msg2)
 {
try 
 { 

 statusMessage = msg;
 		
// The font becomes bold 13 and fontMetrics follows it; g keeps this font afterwards, so later text
// uses it unless it sets its own.
font = new Font(Font.SANS_SERIF, Font.BOLD, 13);
fontMetrics = getFontMetrics(font);
  
g.setFont(font);
 g.setColor(Color.black) ;
 
g.fill3DRect ( 19 + 151, 296, 107, 40-2, true);
 
 if (msg != null)
 {
 g.setColor(Color.yellow) ;
 int liftUp = 0;
int xSpaces=186;
 if (this.canvasIsSmall)
 {
 liftUp = 3;

 xSpaces=175;
 }

 if (msg.equals ("*") == false)g.drawString (msg, xSpaces, 315 -fontMetrics.getDescent() / 2 - liftUp );

 }

 }catch (Throwable ex ) { System.out.println ("setMessage "+ex); }
 } 


// Builds the cell lists of the 27 units (rows, columns, boxes) and the 20 peers of each cell.
 void preparePeerIndex ()
{ int unitNo = 0;

// Units 0 to 8 are rows, 9 to 17 columns and 18 to 26 boxes, left to right and top to bottom; a
// cell number is row * 9 + column, the layout searchGrid uses.
for (int rowNo = 0; rowNo < 9; rowNo++)
 { 

for (int posInRow = 0; posInRow < 9; posInRow ++)
 {
int cell = unitNo * 9 + posInRow;

unitIndex[unitNo][posInRow] = cell ;

}
unitNo++; 
}

for (int colNo = 0; colNo < 9; colNo++)
 { 
for (int posInCol = 0; posInCol < 9; posInCol ++)
 { 
int cell = posInCol * 9 + colNo;
unitIndex[unitNo][posInCol] = cell ;

}
unitNo++; 
}

for (int boxRowNo = 0; boxRowNo < 3; boxRowNo++)
 {

for (int boxColNo = 0; boxColNo < 3; boxColNo ++)
 {
int pos = 0; 
 for (int y1 = 3* boxRowNo; y1 < 3*boxRowNo+3; y1++)
for (int x2 = 3* boxColNo; x2 < 3*boxColNo+3; x2++)
{
unitIndex[unitNo][pos++] = y1 * 9 + x2; 
}
unitNo++; 
}
}

 int cellNo = 0 ;

for (int crow = 0; crow < 9; crow++)
 { 

for (int ccol = 0; ccol < 9; ccol ++)
 {
int peerPos = 0 ;

// Each cell gets its 8 box peers, then the 6 column cells outside its box, then the 6 row cells
// outside it, 20 in all. Cell 0 gets 1, 2, 9, 10, 11, 18, 19, 20, then 27 to 72 in steps of 9,
// then 3 to 8.
int startRow = 3 * (crow/3 );
int startCol = 3 * (ccol/3 );

for (int yy = startRow; yy < startRow+3; yy++)
for (int xx = startCol; xx < startCol+3; xx++)
 { if (yy != crow || xx != ccol)
 {
peerIndex[cellNo][peerPos++]=yy * 9 + xx ;

  }}

for (int yy = 0; yy < 9; yy++)
 { if (yy < startRow || yy >= startRow + 3)
 { 
peerIndex[cellNo][peerPos++]=yy * 9 + ccol ;
  }}

for (int xx = 0; xx < 9; xx++)
 { if (xx < startCol || xx >= startCol + 3)
 {
peerIndex[cellNo][peerPos++]=crow * 9 + xx ;

  }}

cellNo++; 
}}
}
 

// Backtracking search that always branches on the unit digit with the fewest possible cells.
void applyBacktrackStep (final int workGrid[], int cellsFilled )
{

try
{

// Past 2000 placements with no solution found yet, every call returns at once.
if (searchSteps > 2000 && solutionFound == false) 
{ return;} 
// bestCount starts above any possible count of positions, so the first missing digit with a place
// is taken as the best at first.
int bestCount = 10;
int bestPositions[] = new int [9];
int bestValue = 0;

int positions[] = new int[9];

if (solutionFound == false)
{
// Completion is found only by the count, so cellsFilled must start as the number of nonzero cells
// in workGrid, as findSolution passes it.
if (cellsFilled == 9*9)
{
 solutionFound=true;
for (int i = 0; i < 9 * 9; i++)
{
solution[i] = workGrid[i];
}
return;
}

// For every unit and each digit it lacks, counts the empty cells of the unit where no peer holds
// the digit, keeping the digit with the fewest places; a count of 1 is a forced move.
for (int unitCnt = 0; unitCnt < 27; unitCnt++)
					{ 
// digitPresent has a slot 0, so empty cells mark index 0 without touching 1 to 9.
for (int x = 0; x < 11; x++)
digitPresent[x] = false; 

							for (int i = 0; i < 9; i++)
							{

 									int cellValue = workGrid[unitIndex[unitCnt][i]];

digitPresent[cellValue] = true;

}
for (int value = 1; value < 10; value++)
{
if (digitPresent[value] == false)
{
					int potential = 0;

// Counting stops once it reaches bestCount, since such a digit cannot beat the current best.
for (int i = 0; (i < 9 && potential < bestCount ); )
			{
if (workGrid[unitIndex[unitCnt][i]] == 0)
 { int cell = unitIndex[unitCnt][i] ;
int blocked = 0;
for (int p = 0; p < 20; p++)
{
// blocked turns 1 at the first peer holding value and stays 1: for value 5 with a 5 in the cell's
// row, the cell is ruled out.
blocked = (blocked == 0 && workGrid[peerIndex[cell][p]] != value) ? 0 : 1;
}
if (blocked == 0) positions[potential++] = cell ;
}
i++; 
 }

if (potential > 0 && potential < bestCount)
{
					for (int y = 0; y < potential; y++)
			{
bestPositions[y] = positions[y];
}
bestCount = potential;
bestValue = value;
 } else{

 // A missing digit with no place in its unit makes the branch dead, so unitCnt and value are
 // pushed past their ends to stop the scan.
 if (potential == 0)
 { 
unitCnt = 27;
value = 10;
}

 }
 }
 }
 }

 // Tries each place of the chosen digit in turn, recursing one cell deeper and undoing the
 // placement afterwards; once a solution is found, the check at the top makes each later call
 // return, so the first solution is kept.
 if (bestCount < 10)
 {
for (int y2 = 0; y2 < bestCount; y2++)
{

workGrid[ bestPositions[y2]]= bestValue;
searchSteps ++;

applyBacktrackStep(workGrid, cellsFilled+1);

workGrid[bestPositions[y2]] = 0; 
 }
 }
 }
 }
catch (Exception ex) { }

}

/**
 * Clears marks and outlines, shows Solving ..., sets solvingLogically, which makes the mouse and
 * key handlers return at once, and starts a DelayedFocusThread as a daemon. solveLogically and
 * loadFromTextArea set the flag back to false.
 */
void startSolving()
{
 wrongColumn = -1;
 wrongRow = -1;
wrongBoxRow = - 1;
wrongBoxColumn = - 1;
candidatePopupOpen = false;
clearCandidates();
showCandidatesFlag = false;
 wrongBoxRow = - 1;
wrongBoxColumn = - 1;
wrongColumn = -1;
wrongRow = -1;

setMessage ("Solving ...", "") ;

solvingLogically = true;

Thread solvingThread;

		solvingThread = new DelayedFocusThread(this);
		solvingThread.setDaemon(true);
		solvingThread.start();
}




/**
 * True when no cell is marked given yet the grid holds digits, as when the player types a puzzle
 * into an empty board; an empty grid, or one with any given, gives false.
 */
boolean isStartable() 
{
boolean startIt = false;
boolean noGivens = true;
boolean hasDigits = false;

for (int x = 0; x < 9; x++)
				{
for (int y = 0; y < 9; y++)
				{
		if (givenMask[y][x] != 0 ) noGivens = false;
if (grid[y][x] != 0 ) hasDigits = true;
	}}
if (noGivens && hasDigits)  startIt = true;

return startIt;
}

/**
 * Turns directly entered digits into givens; if the board is not startable, or the copy is
 * unlicensed on a small canvas, it calls newGame instead.
 */
void startPlaying()
{
userStarted = true;
showCandidatesFlag = false;

 wrongBoxRow = - 1;
wrongBoxColumn = - 1;
wrongColumn = -1;
wrongRow = -1;

boolean startIt = isStartable ( ) ;

if (startIt == false   || ( licensed == false && canvasIsSmall )) {newGame() ;return;}

for (int x = 0; x < 9; x++)
			{
for (int y = 0; y < 9; y++)
				{
if (grid[y][x] != 0 )
				{ 

givenMask[y][x] = 1;
}
}
}


redraw();

resetTimerDisplay();

repaint();
}



public void mouseDragged (MouseEvent e) {}
/**
 * While the digit popup is open, draws the entry under the pointer in yellow, and closes the popup
 * once the pointer moves more than 150 pixels sideways or 50 up or down from the click.
 */
public void mouseMoved( MouseEvent e)
{

if (solvingLogically)
{

return;
}

try
 { 

if (candidatePopupOpen)
 { 

int mouseOffsetX = e.getX () - mouseDownX;
if (mouseOffsetX < 0) { mouseOffsetX = -mouseOffsetX; }

int mouseOffsetY = e.getY () - mouseDownY ;
if (mouseOffsetY < 0) { mouseOffsetY = -mouseOffsetY; }

if (mouseOffsetX > 150 || mouseOffsetY > 50)
 {
candidatePopupOpen = false;
redraw();repaint();
 
return ;

 } 



// The popup sits 30 pixels below the selected cell's top, 50 pixels higher on the last row; its
// left edge is 35 pixels left of the cell, held between 4 and 175. For column 4, columnX is 126,
// so the popup starts at 91 and x = 125 falls on entry (125 - 91) / 10 = 3.
int yShift = 0; if (selectedRow == 8) yShift = -50 ;
int startAtX = columnX[selectedCol] - 35;
if (startAtX < 4) startAtX = 4;
if (startAtX > 319 - 144) startAtX = 319 - 144;

int my = e.getY ();
int startAtY = rowY[selectedRow] + 30 + yShift;
int posX = -1;
// posX stays -1 outside the popup's 20-pixel height, so no entry is highlighted.
if (my >= startAtY && my <= startAtY +20)
{
 int mx = e.getX ();
posX = (mx - startAtX) / 10;
}
		font = new Font(Font.SANS_SERIF , Font.BOLD, 15);
  g.setFont(font);
				char[] cb = new char[1];

								for (int i = 0; i < 10; i++)
				{
// Entry 0 is shown as X and clears the cell; entries 1 to 9 are digits.
char c1 = (char) ('0' + i); if (c1 == '0') c1 = 'X' ;
cb[0] = c1;
				String s1 = new  String  (cb);
				g.setColor(Color.blue.brighter());
				if (posX == i) g.setColor(Color.yellow);

 g.drawString(s1, startAtX + 2 + i * 10, rowY[selectedRow] + 45 + yShift + 1 - 0 );

				}

 }
repaint();
}catch (Exception e1) { }
}
public void mouseEntered( MouseEvent e){}
/**
 * Leaving the applet with a button held finishes the release: buttons 0 and 1 act only if the
 * pointer is still over them, while buttons 2 and 3 act on any release.
 */
public void mouseExited( MouseEvent e)
{
 try
 { 
if (pressedButton >= 0) { handleButtonRelease ( e) ; }
}catch (Exception ex ) { }
}
public void mouseReleased( MouseEvent e)
{
if (solvingLogically)
{
return;
}

if (pressedButton >= 0) { handleButtonRelease ( e) ; }

}

/**
 * Runs after mousePressed has moved the selection, so a click on a cell that is not given opens
 * the digit popup for it; with the popup open, a click picks an entry or selects another cell, and
 * the popup closes.
 */
public void mouseClicked( MouseEvent e)
{

if (solvingLogically)
{

return;
}

try
 { 
// A double click clears the selected cell through handleKey, as the 0 key would; handleKey leaves
// given cells alone.
if (e.getClickCount() > 1)
 {

handleKey (KeyEvent.VK_0, '0');
ctrlDown = false; 
candidatePopupOpen = false;
return;

					}

	int modifiers = e.getModifiers();
int my = e.getY ();
int mx = e.getX (); 

mouseDownX = mx;
mouseDownY = my;

int yShift = 0;
if (selectedRow == 8) yShift = -50;
int startAtY = rowY[selectedRow] + 30 + yShift;

if (candidatePopupOpen)
 {
boolean pressInBox = false;

if (my >= startAtY && my <= startAtY +20)
{
int startAtX = columnX[selectedCol] - 35;
if (startAtX < 4) startAtX = 4;
if (startAtX > 319 - 144) startAtX = 319 - 144;
 int posX = (mx - startAtX) / 10;

// KeyEvent.VK_0 to VK_9 are consecutive codes, so VK_0 + posX is the key for that entry; entry 3
// reaches handleKey as if 3 were typed.
if (posX >= 0 && posX <= 9)
{
// the right button toggles a pencil mark instead of entering the digit
if (modifiers == InputEvent.BUTTON3_MASK)ctrlDown = true;
		handleKey (KeyEvent.VK_0 + posX, (char) ('0' + posX));
pressInBox = true;
ctrlDown = false; 
}}
										
	// A click outside the popup strip but inside the grid selects the cell under it instead.
	if (pressInBox== false)
	{  
 if (mx >= columnX[0] && my >= rowY[0] && mx < columnX[8] + 29 && my < rowY[8] + 29)
 {
selectedCol = 0; while (columnX[selectedCol] + 29 <= mx)
 {
selectedCol++;
 }
selectedRow = 0; while (rowY[selectedRow] + 29 <= my)
 {
selectedRow++;
 }
 drawCell(selectedCol, selectedRow, true);
}
}

candidatePopupOpen = false;
redraw();
}

else 
{ 

boolean given = false;

										// Given cells get no popup, and a click at y 282 or more,
										// the button area, never opens one.
										if (givenMask[selectedRow][selectedCol] >0)given=true;
 if (given == false)
 {

 if (candidatePopupOpen == false && my < 282) 
 {
candidatePopupOpen = true;
 g.setColor(  new Color (0, 0, 0) );
int startAtX = columnX[selectedCol] - 35;
if (startAtX < 4) startAtX = 4;
if (startAtX > 319 - 144) startAtX = 319 - 144;
  // 100 pixels wide, room for ten entries of 10 pixels.
  int widthFull = 100;
 
g.fill3DRect(startAtX, rowY[selectedRow] + 30 + yShift, widthFull, 20, true);

g.setColor (Color.blue.brighter());
				g.drawRect(startAtX, rowY[selectedRow] + 30 + yShift, widthFull, 20);
				char[] cb = new char[1];

				g.setColor(Color.blue);
							font = new Font(Font.SANS_SERIF, Font.BOLD, 15);
  g.setFont(font);
								for (int i = 0; i < 10; i++)
				{
char c1 = (char) ('0' + i); if (c1 == '0') c1 = 'X' ;
cb[0] = c1;
				String s1 = new  String  (cb);
 g.drawString(s1, startAtX + 2 + i * 10, rowY[selectedRow] + 30 + 15 + yShift + 1 - 0 );
								}

}}

}

repaint();
				
}catch (Exception eb ) { }
}
 

 /**
  * Clears a Ready status, then either moves the selection to the grid cell under the pointer or
  * presses one of the four buttons; the button's action waits for handleButtonRelease.
  */
 public void mousePressed(MouseEvent e) 
{

if (solvingLogically)
{

return;
}

 if (statusMessage.startsWith ("Ready")) setMessage ("", "") ;

 try
 {
 int mx = e.getX ();
 int my = e.getY ();

requestFocus();

// With the popup open, grid clicks are left to mouseClicked. Each loop walks forward while the
// pointer lies past the current cell's 29 pixels, so the gap after a cell counts as the next one;
// for x = 100 the column is 3, since columnX[2] + 29 is 94 and columnX[3] + 29 is 125.
if (candidatePopupOpen== false && mx >= columnX[0] && my >= rowY[0] && mx < columnX[8] + 29 && my < rowY[8] + 29)
								{

drawCell(selectedCol, selectedRow, false);
selectedCol = 0; while (columnX[selectedCol] + 29 <= mx)
			{
selectedCol++;
 }
selectedRow = 0; while (rowY[selectedRow] + 29 <=my)
 {
selectedRow++;
 } 
drawCell(selectedCol, selectedRow, true);

redraw( );
 
repaint() ;
return;
 } 


// Buttons cannot be pressed during a search, and on a small canvas they are not drawn.
if (searching == false)
				{
if   (canvasIsSmall ) return ; 
				
// Top-left is button 0 and top-right 1; the row 32 pixels lower holds 2 and 3. Each shows its
// pressed image until released.
if (mx >= 2 +2   && mx < 78 && my >= 294  && my < 320 ) { pressedButton=0;
g.drawImage(buttonImages[0+1], 2, 292, this);

 repaint() ;

 }else if (mx >= 2 + 80 + 2   && mx < 158 && my >= 294  && my < 320 ) { pressedButton=1;
g.drawImage(buttonImages[2+1], 82 , 292, this); 
 repaint() ;

 }
					
if (mx >= 2 +2  && mx < 78 && my >= 292 + 34  && my < 320 + 34 -2) {pressedButton=2;
g.drawImage(buttonImages[4+1], 2, 324, this); 
 repaint() ;

 }else if (mx >= 2 + 80 + 2   && mx < 158 && my >= 292 + 34  && my < 320 + 34 -2 ) {pressedButton=3;
g.drawImage(buttonImages[6+1], 82, 324, this);
 repaint() ;
 }
 }
 
 }catch (Exception ex) { }
 }
/**
 * Restores the button's raised image and runs its action: 0 starts solving and 1 a new game, each
 * only if released over the button, 2 shows a hint, and 3 fixes directly entered digits as givens
 * or, when there are none, begins creating a puzzle.
 */
public void handleButtonRelease( MouseEvent e)
{

ctrlDown = false; 
 int mx = e.getX ();
 int my = e.getY ();

if (pressedButton == 0)
{
g.drawImage(buttonImages[0], 2, 292, this); 

if  (mx >= 2+2  && mx < 78  && my >= 294   && my < 320  )startSolving();

}else if (pressedButton == 1)
{
g.drawImage(buttonImages[2], 82, 292, this); 

if  (mx >= 2 + 80+2  && mx < 158  && my >= 294   && my < 320  )newGame();
}

if (pressedButton == 2)
{
g.drawImage(buttonImages[4], 2, 324, this); 
showHint() ;
}else if (pressedButton == 3)
{
userStarted = true;

showCandidatesFlag = false;

 wrongBoxRow = - 1;
wrongBoxColumn = - 1;
wrongColumn = -1;
wrongRow = -1;

// The same test as isStartable: no givens yet, but some digits.
boolean startIt = false;
boolean noGivens = true;
boolean hasDigits = false;

for (int x = 0; x < 9; x++)
				{
for (int y = 0; y < 9; y++)
				{
		if (givenMask[y][x] != 0 ) noGivens = false;
if (grid[y][x] != 0 ) hasDigits = true;
	}}
if (noGivens && hasDigits)  startIt = true;

if (startIt)
{
for (int x = 0; x < 9; x++)
			{
for (int y = 0; y < 9; y++)
				{
if (grid[y][x] != 0 )
				{ 
givenMask[y][x] = 1;
}
}
}
redraw();
}else{

// Creating mode: the status and solvingLogically block input while a DeferredResetThread runs as a
// daemon.
setMessage ("Creating ...", "") ;
 
solvingLogically = true;

Thread creatingThread;

		creatingThread = new  DeferredResetThread (this);
creatingThread.setDaemon(true);

 		creatingThread.start();
 
} 
g.drawImage(buttonImages[6], 82, 324, this);
 }

		// Clearing pressedButton stops a later release or exit from acting again.
		pressedButton=-1;

 repaint();
}



/**
 * Clears gameIsRunning and paints 0 : 00 over the timer area; setup and loadFromTextArea paint the
 * same text the same way.
 */
void resetTimerDisplay()
{
 gameIsRunning = false;

		String time="0 : 00";
		Color oldColor = g.getColor();
		g.setColor(new Color (0, 0, 0));
		g.fillRect(170, 320, 80, 30);
 g.setColor(Color.lightGray);
 font = new Font("SansSerif", Font.BOLD, 13);
 g.setFont(font);
int x=194; 
 if (this.canvasIsSmall) {
 x=175; 
 }
  g.drawString(time, x, 330 + fontMetrics.getHeight( ) - fontMetrics.getDescent() / 2);
 g.setColor(oldColor) ;

}



 /**
  * Loads the text area as a puzzle only when its trimmed text has at least 80 characters, lacks
  * the word disabled and contains a blank marker such as . - 0 x X or ?, so 81 characters of
  * digits and dots pass. Returns whether it loaded, and blanks the difficulty label either way.
  */
 boolean tryLoadPasted()
{

 g.setColor(new Color(0,0,0));
g.fill3DRect ( 19 + 191, 282, 61, 16, true) ;
candidatePopupOpen=false; 
String samp = inputTextArea.getText( ) ;
samp = samp.trim() ;
 if (samp.length() >= 80 && samp.indexOf("disabled") < 0 && samp.length() > 0 && (samp.indexOf (".") >= 0 || samp.indexOf ("-") >= 0 || samp.indexOf ("0") >= 0 || samp.indexOf ("x") >= 0 || samp.indexOf ("X") >= 0 || samp.indexOf ("?") >= 0))
 {
loadPuzzle (inputTextArea.getText().trim() );
 if (inputTextArea.getText().indexOf("here") < 0) inputTextArea.setText( "") ;

 setMessage ("Ready !", "") ;
return true ; 
}

return false; 

} 

/**
 * Loads the text area's puzzle when it passes the checks of tryLoadPasted without the length
 * limit, and otherwise the next built-in or downloaded puzzle, then leaves solving mode and shows
 * a stopped clock. The paste prompt has no blank marker, so it leads to nextPuzzle.
 */
void loadFromTextArea()
{

 g.setColor(new Color(0,0,0));
g.fill3DRect ( 19 + 191, 282, 61, 16, true) ;
candidatePopupOpen=false; 
 setMessage ("Creating ...", "") ;
String samp = inputTextArea.getText( ) ;
samp = samp.trim() ;
 if (samp.indexOf("disabled") < 0 && samp.length() > 0 && (samp.indexOf (".") >= 0 || samp.indexOf ("-") >= 0 || samp.indexOf ("0") >= 0 || samp.indexOf ("x") >= 0 || samp.indexOf ("X") >= 0 || samp.indexOf ("?") >= 0))
 {
loadPuzzle (inputTextArea.getText().trim() );
 if (inputTextArea.getText().indexOf("here") < 0) inputTextArea.setText( "") ;

}else{ nextPuzzle( ) ;   
 if (inputTextArea.getText().indexOf("here") < 0) inputTextArea.setText( "") ;
} 

userStarted = false;
 gameIsRunning = false;
solvingLogically = false;
	String time = "0 : 00";
		Color oldColor = g.getColor();
		g.setColor(new Color (0, 0, 0));
		g.fillRect(170, 320, 80, 30);
 g.setColor(Color.lightGray);
 font = new Font("SansSerif", Font.BOLD, 13);
 g.setFont(font);
int x=194; 
 if (this.canvasIsSmall) {
 x=175; 
}
	 g.drawString(time, x, 330 + fontMetrics.getHeight( ) - fontMetrics.getDescent() / 2);
g.setColor(oldColor) ;

 if (statusMessage.startsWith ("Solving")) 
 {
setMessage ("Ready !", "") ;

 }
 repaint() ;  
 
}



// Two digits found together in exactly two cells of the unit, and nowhere else in it, become those cells' only candidates.
void applyHiddenPairs(  Vector line[]  )
{


try
{

int cellCount = 0; 
int dIndex1 = -1;
int dIndex2 = -1;

// Each pair x < y is tested once; dIndex1 and dIndex2 record the first two cells holding both
// digits.
for (int x = 1; x < 10; x++)
			{ Character cx =  new Character( (char) ('0'+x));

for (int y = 1; y < 10; y++)
			{
if (x < y)
			{ Character cy =  new Character( (char) ('0'+y));
cellCount = 0;

 dIndex1 = -1;
dIndex2 = -1;

if (line[0].contains (cx) && line[0].contains (cy) ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 0; }
 else{ dIndex2 = 0; }
}
if (line[1].contains (cx) && line[1].contains (cy) ) 
{ cellCount++; if (dIndex1 < 0 ) { dIndex1 = 1; }
 else{ dIndex2 = 1; }
}
if (line[2].contains (cx) && line[2].contains (cy) ) 
{ cellCount++; if (dIndex1 < 0 ) { dIndex1 = 2; }
 else{ dIndex2 = 2; }
}
if (line[3].contains (cx) && line[3].contains (cy) ) 
{ cellCount++; if (dIndex1 < 0 ) { dIndex1 = 3; }
 else{ dIndex2 = 3; }
}
if (line[4].contains (cx) && line[4].contains (cy) ) 
{ cellCount++; if (dIndex1 < 0 ) { dIndex1 = 4; }
 else{ dIndex2 = 4; }
}
if (line[5].contains (cx) && line[5].contains (cy) ) {
cellCount++; if (dIndex1 < 0 ) { dIndex1 = 5; }
 else{ dIndex2 = 5; }
}
if (line[6].contains (cx) && line[6].contains (cy) ) 
{cellCount++; if (dIndex1 < 0 ) { dIndex1 = 6; }
 else{ dIndex2 = 6; }
}
if (line[7].contains (cx) && line[7].contains (cy) ) 
{cellCount++; if (dIndex1 < 0 ) { dIndex1 = 7; }
 else{ dIndex2 = 7; }
}
if (line[8].contains (cx) && line[8].contains (cy) ) 
{cellCount++; if (dIndex1 < 0 ) { dIndex1 = 8; }
 else{ dIndex2 = 8; }
}

// A digit of the pair in any third cell, even alone, cancels the match. With 4 and 7 only in cells
// 2 and 6, holding 1 4 7 and 4 7 9, both become exactly 4 7.
if (cellCount == 2 && dIndex1 >= 0 && dIndex2 >= 0)
{
for (int pIndex = 0; pIndex < 9; pIndex++)
 {
if (pIndex != dIndex1 && pIndex != dIndex2 && line[pIndex].contains (cx)){ cellCount = 0;}
if (pIndex != dIndex1 && pIndex != dIndex2 && line[pIndex].contains (cy)){ cellCount = 0;}

}
 if (cellCount == 2)
{
try
 {
// The lists are emptied and refilled in place, so the caller's arrays see the change.
line[dIndex1].removeAllElements();
 line[dIndex1].addElement (cx);
 line[dIndex1].addElement (cy);

line[dIndex2].removeAllElements();
 line[dIndex2].addElement (cx);
 line[dIndex2].addElement (cy);
}
catch (Exception ex) { System.out.println ("error"); }

}}}}}

}
catch (Exception ex) { System.out.println (line[9]+" ERR77 "+ex); }
}




// Three digits confined to exactly three cells of the unit leave those cells with only these digits.
void applyHiddenTriples(  Vector line[]  )
{ 

try
{

int cellCount = 0; 
int dIndex1 = -1;
int dIndex2 = -1;
int dIndex3 =-1;

// Every set of three digits x < y < z is tested; dIndex1 to dIndex3 hold the first three cells
// containing any of them.
for (int x = 1; x < 10; x++)
			{ Character cx =  new Character( (char) ('0'+x));

for (int y = 1; y < 10; y++)
			{
if (x < y)
			{ Character cy =  new Character( (char) ('0'+y));

for (int z = 1; z < 10; z++)
			{ Character cz =  new Character( (char) ('0'+z));

cellCount = 0;
dIndex1 = -1;
dIndex2 = -1;
dIndex3 = -1;

if (y < z)
{
// cellCount counts the cells holding any of the three digits, so cellCount == 3 means these digits occur in
// only three cells.
if (line[0].contains (cx) == true || line[0].contains (cy)  == true || line[0].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 0; }
 else if (dIndex2 < 0 ) { dIndex2 = 0; }
 else{ dIndex3 = 0;}
}
if (line[1].contains (cx) == true || line[1].contains (cy)  == true || line[1].contains (cz)  ){ 
 cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 1; }
 else if (dIndex2 < 0 ) { dIndex2 = 1; }
 else{ dIndex3 = 1;}
}
if (line[2].contains (cx)  == true|| line[2].contains (cy)  == true ||  line[2].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 2; }
 else if (dIndex2 < 0 ) { dIndex2 = 2; }
 else{ dIndex3 = 2;}
}
if (line[3].contains (cx)  == true|| line[3].contains (cy)  == true ||  line[3].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 3; }
 else if (dIndex2 < 0 ) { dIndex2 = 3; }
 else{ dIndex3 = 3;}
}
if (line[4].contains (cx)  == true|| line[4].contains (cy)  == true ||  line[4].contains (cz)  ){ 
 cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 4; }
 else if (dIndex2 < 0 ) { dIndex2 = 4; }
 else{ dIndex3 = 4;}
}
if (line[5].contains (cx)  == true|| line[5].contains (cy)  == true ||  line[5].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 5; }
 else if (dIndex2 < 0 ) { dIndex2 = 5; }
 else{ dIndex3 = 5;}
}
if (line[6].contains (cx)  == true|| line[6].contains (cy)  == true ||  line[6].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 6; }
 else if (dIndex2 < 0 ) { dIndex2 = 6; }
 else{ dIndex3 = 6;}
}
if (line[7].contains (cx)  == true|| line[7].contains (cy)  == true ||  line[7].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 7; }
 else if (dIndex2 < 0 ) { dIndex2 = 7; }
 else{ dIndex3 = 7;}
}
if (line[8].contains (cx)  == true|| line[8].contains (cy)  == true ||  line[8].contains (cz)  ){ 
cellCount++; 
if (dIndex1 < 0 ) { dIndex1 = 8; }
 else if (dIndex2 < 0 ) { dIndex2 = 8; }
 else{ dIndex3 = 8;}
}

if (cellCount == 3 && dIndex1 >= 0 && dIndex2 >= 0 && dIndex3 >= 0)
{ 
 // Each of the three digits must appear somewhere. With 2, 5 and 8 only in cells 0, 3 and 4, those
 // cells keep just their 2, 5 and 8.
 int cxFound=0; 
 int cyFound=0; 
 int czFound=0;
for (int pIndex = 0; pIndex < 9; pIndex++)
 {
if ((pIndex != dIndex1 && pIndex != dIndex2 && pIndex != dIndex3) && line[pIndex].contains (cx)){ cellCount = 0;} 
if ((pIndex != dIndex1 && pIndex != dIndex2 && pIndex != dIndex3) && line[pIndex].contains (cy)){ cellCount = 0;}
if ((pIndex != dIndex1 && pIndex != dIndex2 && pIndex != dIndex3) && line[pIndex].contains (cz)){ cellCount = 0;}
 if (line[pIndex].contains (cx)) cxFound=1;
 if (line[pIndex].contains (cy)) cyFound=1;
 if (line[pIndex].contains (cz)) czFound=1;  

}
if (cxFound > 0 && cyFound > 0 && czFound > 0   && cellCount == 3  )
 {
 try
{

// Removing at i shifts later entries left, so i is stepped back to test the new occupant.
for (int i=0; i < line[dIndex1].size(); i++)
 {
if (line[dIndex1].elementAt(i).equals (cx)  )
 {  
}else   if (line[dIndex1].elementAt(i).equals (cy) )
 { }else    if (line[dIndex1].elementAt(i).equals (cz) ) { }else{
line[dIndex1].removeElementAt(i); i--; } 

}

for (int i=0; i < line[dIndex2].size(); i++ )
 {
if (line[dIndex2].elementAt(i).equals (cx) )
 { }
 else if (line[dIndex2].elementAt(i).equals (cy) )  { }  else    if (line[dIndex2].elementAt(i).equals (cz))
 { }else{
 line[dIndex2].removeElementAt(i); i--; }  

}

for (int i=0; i < line[dIndex3].size(); i++)
 {
if (line[dIndex3].elementAt(i).equals (cx))
 { }
 else  if (line[dIndex3].elementAt(i).equals (cy) )   { }  else  if (line[dIndex3].elementAt(i).equals (cz))
 { }else{
 line[dIndex3].removeElementAt(i); i--; } 

}
}
catch (Exception ex) { System.out.println ("error"); }
}
 }
}}}}}

 }
catch (Exception ex) { System.out.println (line[9]+" ERR77 "+ex); }
}


// Solves with human techniques only, showing each step; with restoreGrid the grid is put back afterwards.
public boolean solveLogically (boolean restoreGrid)
{
boolean solved = false;
passes = 0;
initialDraw = false;

try
{
// Automatic candidates are switched on, so each refreshCandidates call below rebuilds every list
// from the grid; the flag stays on afterwards.
showCandidatesFlag = true;
boolean complete = true;
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (grid[y][x] == 0) complete = false;
savedGrid[y][x] = grid[y][x];
}
// A full grid returns true at once, without changing the status or exporting.
if (complete)
{
solvingLogically = false;
return true;
}

int round = 0;
// At most five rounds. Each places singles until a full pass changes nothing, then eliminates with
// locked candidates, naked triples, hidden triples and pairs and naked pairs, and places the
// singles those expose.
while (!solved && round < 5)
{
round++;
passes++;
refreshCandidates();
redraw();
repaint();
if (!statusMessage.startsWith ("Crea"))
{
// The first two rounds pause half a second at each step so the steps show on screen; with a
// Creating status there is no pause.
try { if (round <= 2) Thread.sleep(500L); } catch (Exception ex) { }
}

boolean stable = false;
while (!solved && !stable)
{
passes++;
stable = true;

// Three sweeps per pass, each running four placement rules with a candidate rebuild after each, so
// every rule sees the digits the one before it placed.
for (int pass = 0; pass < 3; pass++)
{
// a lone candidate, unless another cell of the box has the same lone candidate
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
if (candidates[y][x].size() == 1) single = (Character) candidates[y][x].elementAt(0);
if (single != null)
{
int bx = x / 3;
int by = y / 3;
for (int cx = bx * 3; cx < bx * 3 + 3; cx++)
for (int cy = by * 3; cy < by * 3 + 3; cy++)
{
// Two cells of one box with the same lone candidate are both skipped, so this rule does not write
// one digit twice into a box.
if ((cx != x || cy != y) && candidates[cy][cx].size() == 1 && candidates[cy][cx].contains(single)) single = null;
}
// The digit is written at once, but later cells of the same sweep see it only after the next
// refreshCandidates.
if (single != null) { grid[y][x] = single.charValue() - '0'; stable = false; }
}
}
refreshCandidates();

// a candidate no other cell of the box allows
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
int bx = x / 3;
int by = y / 3;
for (int cx = bx * 3; cx < bx * 3 + 3; cx++)
for (int cy = by * 3; cy < by * 3 + 3; cy++)
{
if ((cx != x || cy != y) && candidates[cy][cx].contains(cand)) { cx = 10; cy = 10; exclusive = false; }
}
// cnt = 10 ends the scan at the first exclusive candidate.
if (exclusive) { single = cand; cnt = 10; }
}
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}
refreshCandidates();

// a candidate no other cell of the row allows
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
for (int cx = 0; cx < 9; cx++)
{
if (cx != x && candidates[y][cx].contains(cand)) { cx = 10; exclusive = false; }
}
if (exclusive) { single = cand; cnt = 10; }
}
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}
refreshCandidates();

// a candidate no other cell of the column allows
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
for (int cy = 0; cy < 9; cy++)
{
if (cy != y && candidates[cy][x].contains(cand)) { cy = 10; exclusive = false; }
}
if (exclusive) { single = cand; cnt = 10; }
}
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}

solved = true;
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (grid[y][x] == 0) solved = false;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
}
refreshCandidates();
redraw();
repaint();
if (!statusMessage.startsWith ("Crea") && round <= 2)
{
try { Thread.sleep(500L); } catch (Exception ex) { }
}
}

showCandidatesFlag = true;
refreshCandidates();
redraw();
repaint();
if (!statusMessage.startsWith ("Crea") && round <= 2)
{
try { Thread.sleep(500L); } catch (Exception ex) { }
}
}

solved = true;
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (grid[y][x] == 0) solved = false;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
}

// Eliminations run only when the singles left the grid unsolved; initialDraw records that they
// started.
if (!solved)
{
initialDraw = true;
// Eight repeats of the elimination set; the locked-candidate rules run five times per repeat,
// since each removal can confine another digit.
for (int repeat = 0; repeat < 8; repeat++)
{
for (int lockedPass = 0; lockedPass < 5; lockedPass++)
{
// a digit of a column confined to one box leaves the box's other columns
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
int by = y / 3;
Vector v = candidates[y][x];
for (int cnt = 0; cnt < v.size(); cnt++)
{
Character cand = (Character) v.elementAt(cnt);
boolean confined = true;
for (int yy = 0; yy < 9; yy++)
{
// The candidate is confined when no cell of column x outside the box's band of rows holds it; it
// is then removed from the box's other two columns.
if (yy / 3 != by && candidates[yy][x].contains(cand)) confined = false;
}
if (confined)
{
int bx = x / 3;
for (int dy = 0; dy < 3; dy++)
for (int dx = 0; dx < 3; dx++)
{
// The current column is skipped, v with it, so the loop over v is not disturbed.
if (bx * 3 + dx != x && candidates[by * 3 + dy][bx * 3 + dx].contains(cand))
{
try { candidates[by * 3 + dy][bx * 3 + dx].removeElement(cand); } catch (Exception ex) { }
}
}
}
}
}

// a digit of a row confined to one box leaves the box's other rows
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
int bx = x / 3;
Vector v = candidates[y][x];
for (int cnt = 0; cnt < v.size(); cnt++)
{
Character cand = (Character) v.elementAt(cnt);
boolean confined = true;
for (int xx = 0; xx < 9; xx++)
{
if (xx / 3 != bx && candidates[y][xx].contains(cand)) confined = false;
}
if (confined)
{
int by = y / 3;
for (int dy = 0; dy < 3; dy++)
for (int dx = 0; dx < 3; dx++)
{
if (by * 3 + dy != y && candidates[by * 3 + dy][bx * 3 + dx].contains(cand))
{
try { candidates[by * 3 + dy][bx * 3 + dx].removeElement(cand); } catch (Exception ex) { }
}
}
}
}
}

// a digit of a box confined to one column leaves that column outside the box
for (int box = 0; box < 9; box++)
{
int by = box / 3;
int bx = box % 3;
for (int dx = 0; dx < 3; dx++)
for (int dy = 0; dy < 3; dy++)
{
Vector v = candidates[by * 3 + dy][bx * 3 + dx];
for (int cnt = 0; cnt < v.size(); cnt++)
{
Character cand = (Character) v.elementAt(cnt);
boolean confined = true;
for (int ox = 0; ox < 3; ox++)
for (int oy = 0; oy < 3; oy++)
{
// Confined means no other column of the box holds the candidate.
if (ox != dx && candidates[by * 3 + oy][bx * 3 + ox].contains(cand)) confined = false;
}
if (confined)
{
for (int yy = 0; yy < 9; yy++)
{
if (yy / 3 != by && candidates[yy][bx * 3 + dx].contains(cand))
{
try { candidates[yy][bx * 3 + dx].removeElement(cand); } catch (Exception ex) { }
}
}
}
}
}
}

// a digit of a box confined to one row leaves that row outside the box
for (int box = 0; box < 9; box++)
{
int by = box / 3;
int bx = box % 3;
for (int dx = 0; dx < 3; dx++)
for (int dy = 0; dy < 3; dy++)
{
Vector v = candidates[by * 3 + dy][bx * 3 + dx];
for (int cnt = 0; cnt < v.size(); cnt++)
{
Character cand = (Character) v.elementAt(cnt);
boolean confined = true;
for (int ox = 0; ox < 3; ox++)
for (int oy = 0; oy < 3; oy++)
{
if (oy != dy && candidates[by * 3 + oy][bx * 3 + ox].contains(cand)) confined = false;
}
if (confined)
{
for (int xx = 0; xx < 9; xx++)
{
if (xx / 3 != bx && candidates[by * 3 + dy][xx].contains(cand))
{
try { candidates[by * 3 + dy][xx].removeElement(cand); } catch (Exception ex) { }
}
}
}
}
}
}
}

// three cells of a box sharing just three digits take them from the box's other cells
for (int box = 0; box < 9; box++)
for (int x1 = 0; x1 < 3; x1++)
for (int y1 = 0; y1 < 3; y1++)
for (int x2 = 0; x2 < 3; x2++)
for (int y2 = 0; y2 < 3; y2++)
for (int x3 = 0; x3 < 3; x3++)
for (int y3 = 0; y3 < 3; y3++)
{
int by = box / 3;
int bx = box % 3;
// p1 to p3 encode positions as 10 * column + row, only to tell the three cells apart.
int p1 = 10 * x1 + y1;
int p2 = 10 * x2 + y2;
int p3 = 10 * x3 + y3;
// unionOfThree sets triple1 to triple3 on success; other orderings of the same three cells repeat
// the same removal.
if (p1 != p2 && p1 != p3 && p2 != p3 && unionOfThree(candidates[by * 3 + y1][bx * 3 + x1], candidates[by * 3 + y2][bx * 3 + x2], candidates[by * 3 + y3][bx * 3 + x3]))
{
for (int ox = 0; ox < 3; ox++)
for (int oy = 0; oy < 3; oy++)
{
if ((oy != y1 || ox != x1) && (oy != y2 || ox != x2) && (oy != y3 || ox != x3))
{
if (triple1 != null) { try { candidates[by * 3 + oy][bx * 3 + ox].removeElement(triple1); } catch (Exception ex) { } }
if (triple2 != null) { try { candidates[by * 3 + oy][bx * 3 + ox].removeElement(triple2); } catch (Exception ex) { } }
if (triple3 != null) { try { candidates[by * 3 + oy][bx * 3 + ox].removeElement(triple3); } catch (Exception ex) { } }
}
}
}
}

// the same for three cells of a row
for (int y = 0; y < 9; y++)
for (int x1 = 0; x1 < 9; x1++)
for (int x2 = 0; x2 < 9; x2++)
for (int x3 = 0; x3 < 9; x3++)
{
if (x1 != x2 && x1 != x3 && x2 != x3 && unionOfThree(candidates[y][x1], candidates[y][x2], candidates[y][x3]))
{
for (int xx = 0; xx < 9; xx++)
{
if (xx != x1 && xx != x2 && xx != x3)
{
if (triple1 != null) { try { candidates[y][xx].removeElement(triple1); } catch (Exception ex) { } }
if (triple2 != null) { try { candidates[y][xx].removeElement(triple2); } catch (Exception ex) { } }
if (triple3 != null) { try { candidates[y][xx].removeElement(triple3); } catch (Exception ex) { } }
}
}
}
}

// and for three cells of a column
for (int x = 0; x < 9; x++)
for (int y1 = 0; y1 < 9; y1++)
for (int y2 = 0; y2 < 9; y2++)
for (int y3 = 0; y3 < 9; y3++)
{
if (y1 != y2 && y1 != y3 && y2 != y3 && unionOfThree(candidates[y1][x], candidates[y2][x], candidates[y3][x]))
{
for (int yy = 0; yy < 9; yy++)
{
if (yy != y1 && yy != y2 && yy != y3)
{
if (triple1 != null) { try { candidates[yy][x].removeElement(triple1); } catch (Exception ex) { } }
if (triple2 != null) { try { candidates[yy][x].removeElement(triple2); } catch (Exception ex) { } }
if (triple3 != null) { try { candidates[yy][x].removeElement(triple3); } catch (Exception ex) { } }
}
}
}
}

redraw();
repaint();
if (!statusMessage.startsWith ("Crea") && round <= 2)
{
try { Thread.sleep(200L); } catch (Exception ex) { }
}

try
{
try
{
for (int y = 0; y < 9; y++)
{
// The unit's own candidate Vectors are passed, so changes made by applyHiddenTriples and
// applyHiddenPairs land in candidates.
Vector line[] = new Vector[9];
for (int x = 0; x < 9; x++) line[x] = candidates[y][x];
applyHiddenTriples(line);
applyHiddenPairs(line);
}
for (int x = 0; x < 9; x++)
{
Vector line[] = new Vector[9];
for (int y = 0; y < 9; y++) line[y] = candidates[y][x];
applyHiddenTriples(line);
applyHiddenPairs(line);
}
for (int box = 0; box < 9; box++)
{
int by = box / 3;
int bx = box % 3;
Vector line[] = new Vector[9];
for (int dx = 0; dx < 3; dx++)
for (int dy = 0; dy < 3; dy++)
{
line[dx * 3 + dy] = candidates[by * 3 + dy][bx * 3 + dx];
}
applyHiddenTriples(line);
applyHiddenPairs(line);
}
}
catch (Exception ex) { System.out.println ("ERR 22 "+ex); }

try
{
// two cells of a row with the same two candidates take them from the row's other cells
for (int y = 0; y < 9; y++)
for (int x = 0; x < 9; x++)
{
// A two-candidate cell with exactly one partner holding the same two, and nothing else, forms a
// naked pair.
if (candidates[y][x].size() == 2)
{
Character first = (Character) candidates[y][x].elementAt(0);
Character second = (Character) candidates[y][x].elementAt(1);
int matches = 0;
int partner = -1;
for (int xx = 0; xx < 9; xx++)
{
if (xx != x && candidates[y][xx].contains(first) && candidates[y][xx].contains(second) && candidates[y][xx].size() == 2)
{
matches++;
partner = xx;
}
}
if (matches == 1 && partner >= 0 && candidates[y][partner].size() == 2)
{
for (int xx = 0; xx < 9; xx++)
{
// Only cells with more than one candidate lose the pair's digits, so a lone candidate is kept.
if (xx != x && xx != partner && candidates[y][xx].size() > 1 && candidates[y][xx].size() <= 30)
{
try { candidates[y][xx].removeElement(first); } catch (Exception ex) { }
try { candidates[y][xx].removeElement(second); } catch (Exception ex) { }
}
}
}
}
}

// the same within a column
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (candidates[y][x].size() == 2)
{
Character first = (Character) candidates[y][x].elementAt(0);
Character second = (Character) candidates[y][x].elementAt(1);
int matches = 0;
int partner = -1;
for (int yy = 0; yy < 9; yy++)
{
if (yy != y && candidates[yy][x].contains(first) && candidates[yy][x].contains(second) && candidates[yy][x].size() == 2)
{
matches++;
partner = yy;
}
}
if (matches == 1 && partner >= 0 && candidates[partner][x].size() == 2)
{
for (int yy = 0; yy < 9; yy++)
{
if (yy != y && yy != partner && candidates[yy][x].size() > 1 && candidates[yy][x].size() <= 30)
{
try { candidates[yy][x].removeElement(first); } catch (Exception ex) { }
try { candidates[yy][x].removeElement(second); } catch (Exception ex) { }
}
}
}
}
}

// and within a box
for (int box = 0; box < 9; box++)
for (int dx = 0; dx < 3; dx++)
for (int dy = 0; dy < 3; dy++)
{
int by = box / 3;
int bx = box % 3;
int partnerY = -1;
int partnerX = -1;
if (candidates[by * 3 + dy][bx * 3 + dx].size() == 2)
{
Character first = (Character) candidates[by * 3 + dy][bx * 3 + dx].elementAt(0);
Character second = (Character) candidates[by * 3 + dy][bx * 3 + dx].elementAt(1);
int matches = 0;
for (int ox = 0; ox < 3; ox++)
for (int oy = 0; oy < 3; oy++)
{
if ((oy != dy || ox != dx) && candidates[by * 3 + oy][bx * 3 + ox].contains(first) && candidates[by * 3 + oy][bx * 3 + ox].contains(second) && candidates[by * 3 + oy][bx * 3 + ox].size() == 2)
{
matches++;
partnerY = oy;
partnerX = ox;
}
}
if (matches == 1 && partnerY >= 0)
{
for (int ox = 0; ox < 3; ox++)
for (int oy = 0; oy < 3; oy++)
{
if ((oy != dy || ox != dx) && (oy != partnerY || ox != partnerX) && candidates[by * 3 + oy][bx * 3 + ox].size() > 1 && candidates[by * 3 + oy][bx * 3 + ox].size() <= 30)
{
try { candidates[by * 3 + oy][bx * 3 + ox].removeElement(first); } catch (Exception ex) { }
try { candidates[by * 3 + oy][bx * 3 + ox].removeElement(second); } catch (Exception ex) { }
}
}
}
}
}
}
catch (Exception ex) { System.out.println ("ERR 33"); }
}
catch (Exception ex) { System.out.println ("ERR "+ex); }
}
}

redraw();
repaint();
if (!statusMessage.startsWith ("Crea") && round <= 2)
{
try { Thread.sleep(500L); } catch (Exception ex) { }
}

// Filled cells lose their lists so the sweeps below skip them.
solved = true;
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (grid[y][x] == 0) solved = false;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
}

// place the singles the eliminations above have exposed
stable = false;
while (!solved && !stable)
{
stable = true;
passes++;

// This first sweep uses the lists as the eliminations left them; the refreshCandidates after it
// rebuilds from the grid, dropping those eliminations for the rest of the loop.
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
if (candidates[y][x].size() == 1) single = (Character) candidates[y][x].elementAt(0);
if (single != null)
{
int bx = x / 3;
int by = y / 3;
for (int cx = bx * 3; cx < bx * 3 + 3; cx++)
for (int cy = by * 3; cy < by * 3 + 3; cy++)
{
if ((cx != x || cy != y) && candidates[cy][cx].size() == 1 && candidates[cy][cx].contains(single)) single = null;
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}
}
refreshCandidates();

for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
int bx = x / 3;
int by = y / 3;
for (int cx = bx * 3; cx < bx * 3 + 3; cx++)
for (int cy = by * 3; cy < by * 3 + 3; cy++)
{
if ((cx != x || cy != y) && candidates[cy][cx].contains(cand)) { cx = 10; cy = 10; exclusive = false; }
}
// With no early exit, the last exclusive candidate of the cell is the one kept.
if (exclusive) single = cand;
}
}
if (single != null)
{
stable = false;
grid[y][x] = single.charValue() - '0';
}
}
refreshCandidates();

for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
for (int cx = 0; cx < 9; cx++)
{
if (cx != x && candidates[y][cx].contains(cand)) { cx = 10; exclusive = false; }
}
if (exclusive) { single = cand; cnt = 10; }
}
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}
refreshCandidates();

for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
Character single = null;
if (candidates[y][x].size() > 1)
{
for (int cnt = 0; cnt < candidates[y][x].size(); cnt++)
{
boolean exclusive = true;
Character cand = (Character) candidates[y][x].elementAt(cnt);
for (int cy = 0; cy < 9; cy++)
{
if (cy != y && candidates[cy][x].contains(cand)) { cy = 10; exclusive = false; }
}
if (exclusive) { single = cand; cnt = 10; }
}
}
if (single != null)
{
grid[y][x] = single.charValue() - '0';
stable = false;
}
}

solved = true;
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
if (grid[y][x] == 0) solved = false;
if (grid[y][x] != 0) candidates[y][x].removeAllElements();
}
refreshCandidates();
redraw();
repaint();
if (!statusMessage.startsWith ("Crea") && round <= 2)
{
try { Thread.sleep(500L); } catch (Exception ex) { }
}
}
}
}
catch (Exception ex) { }

// With restoreGrid the placed digits are undone, so only the returned result and the status
// remain.
if (restoreGrid)
{
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{
grid[y][x] = savedGrid[y][x];
}
}

if (statusMessage.startsWith ("Solving"))
{
if (solved) setMessage ("Solved !", "") ;
else setMessage ("No solution", "") ;
}
refreshCandidates();
redraw();
repaint();
solvingLogically = false;
// exportToTextArea returns at once while solvingLogically is set, so the flag is cleared before
// the export.
if (solved && !restoreGrid) exportToTextArea();
return solved;
}


 /**
  * True when each entry of v is in v1 or v2, and true for an empty v; for v = {2, 5}, v1 = {2, 3}
  * and v2 = {5} it is true.
  */
 boolean isSubsetOfTwo (final Vector v1, final  Vector v2, Vector v)
{

 boolean isSubsetOfTwo= true;

for (int x  = 0; x < v.size(); x++)
 { 
 Character value = (Character) v.elementAt(x);
 if (v1.contains (value) == false && v2.contains (value) == false)isSubsetOfTwo= false;

}

 return isSubsetOfTwo;
}




/**
 * Copies the grid row by row into searchGrid and searches on that copy. Only when
 * searchOnly is false is the solution written into the grid and exported.
 */
public void findSolution (  boolean searchOnly ) 
{
 
 // searching makes handleKey and the buttons ignore input during the search.
 try {
 int nonemptyCells = 0;
 searching = true;
 int cell = 0;

 for (int y = 0; y < 9; y++)
 {

 for (int x = 0; x < 9; x++)
{
				// searchGrid is row-major, cell = row * 9 + column, matching unitIndex and
				// peerIndex; nonemptyCells becomes the starting count for applyBacktrackStep.
				if (grid[y][x] > 0) { searchGrid[cell++] = grid[y][x] ; nonemptyCells++; }
				else { searchGrid[cell++] = 0 ; }

 	}
		
 }
 // Both are reset before the search: a stale solutionFound would make applyBacktrackStep return at
 // once, and searchSteps caps the work at 2000 placements, so a hard puzzle can end with no
 // solution reported.
 searchSteps = 0;
 solutionFound = false; 
 applyBacktrackStep (searchGrid, nonemptyCells) ;
			
 if (searchOnly == false)
 {
 if (solutionFound) { 

int cnt=0; 
 for (int y = 0; y < 9; y++)
				{ 

 for (int x = 0; x < 9; x++)
					{
 grid[y][x] = solution[cnt++];
 }
 }

 redraw() ;
 exportToTextArea() ; 
}

}}catch (Exception ex) { solutionFound= false ; }
searching = false;
 

}





/**
 * Writes the grid to the text area as nine lines of nine characters, blanks shown with the marker
 * loadPuzzle last met, and selects it all. Nothing is written while solving, while the status
 * reads Creating, or while the text area shows the read-only notice.
 */
void exportToTextArea () 
{

if (solvingLogically)
{
return ;
}

if (this.inputTextArea.getText().indexOf ("disabled")> 0) return; 

if (statusMessage.startsWith("Creating")) return; 

 String s = "" ;

		for (int y = 0; y < 9; y++)
		{
		 for (int x = 0; x < 9; x++)
			{
			char c = (char)  ('0'+ grid[y][x]);
if (c=='0') { c=originalBlankCharacter ; }
char cc[] = new char[1] ; 
cc[0]=c ;
s+= new String (cc) ; 
 			 }
			  s+="\n"; 
		}


 	// trim drops the final line break.
 	inputTextArea.setText (s.trim()) ;  
inputTextArea.selectAll () ;  

}




/**
 * Returns one line of 162 characters plus a newline: 81 for the givens with '.' elsewhere, then 81
 * for the player's digits with '.' on givens and empty cells, the form loadPuzzle reads back. A
 * given 5 in the first cell starts the first half with 5 and the second half with a dot. Returns
 * empty while solving or creating.
 */
String puzzleString ()
 {  

if (solvingLogically)
{
return "" ;
}

if (statusMessage.startsWith("Creating")) return ""; 

 String s = "" ;

 String f="";
		for (int y = 0; y < 9; y++)
			 
		 for (int x = 0; x < 9; x++)
			{
			char c = (char)  ('0'+ grid[y][x]); 
char f2 = c; 
if (givenMask[y][x] == 0) c='0' ; else f2='0';
if (c=='0') c='.' ;
if (f2=='0') f2='.' ;
char cc[] = new char[1] ; 
cc[0]=c ;
s+= new String (cc) ; 
cc[0]=f2 ;
f+= new String (cc) ; 
 			 }

  s=s+f;
			  s+="\n"; 
return s ;

}



/**
 * Recomputes only while automatic candidates are shown; otherwise the lists are the player's marks
 * and stay as they are.
 */
void refreshCandidates()
{
if (showCandidatesFlag == false)return ;
computeCandidates(false) ;
}


/**
 * Rebuilds every cell's list from the grid alone, so any eliminations made on the lists are lost.
 * A digit counts as a candidate when placing it leaves isGridValid true. If the grid already holds a
 * conflict anywhere, every trial fails and all lists come out empty. With clearOnly every list is
 * only cleared.
 */
void computeCandidates( boolean clearOnly ) 
{
	for (int y = 0; y < 9; y++)
for (int x = 0; x < 9; x++)
{ 
candidates[y][x].removeAllElements() ;
if (grid[y][x] == 0)
 {

candidates[y][x].removeAllElements() ;

if (clearOnly == false)
{
	for (int i = 0; i < 9; i++)
 {
 grid[y][x] = i + 1;
 
 if (isGridValid( ))
 {
 
candidates[y][x].addElement (new Character ( (char) ('0'+i+1) )); 

}

}grid[y][x] = 0;}

}}

 // The isGridValid trials above have set the wrong-unit fields; they are cleared so no outline is
 // drawn for a trial digit.
 ctrlDown = false;
wrongBoxRow =-1; 
wrongBoxColumn=-1;
wrongColumn=-1;
wrongRow=-1; 

// Redrawn and repainted at once, so each call shows on screen.
dirtyPicture = true; redraw(); repaint();

}

// Looks for a cell holding a digit that no other cell of its box allows, else for a cell with one candidate.
 void findSingle (  boolean referToCurrent) 
{
 try
 { 
// findSingle works on its own candidate lists, so the player's marks are untouched. The isGridValid
// trials change the wrong-unit fields, which are cleared at the end.
Vector [][] candidates2 = new Vector[9][9] ;

singleX=-1; 
singleY=-1;

		singleFound=false; 


	// candidates2 is built from the grid alone, each digit kept when isGridValid accepts it in the
	// cell; a grid with a conflict gives no candidates and so no hint.
	for (int y1 = 0; y1 < 9; y1++)
for (int x1 = 0; x1 < 9; x1++)
{ 
candidates2[y1][x1] = new Vector ( ) ; 
if (grid[y1][x1] == 0)
 {
	for (int i = 0; i < 9; i++)
 {
 grid[y1][x1] = i + 1;

 if (isGridValid( ))
 {

 candidates2[y1][x1].addElement (new Character ( (char) ('0'+i+1) )); 

}

}grid[y1][x1] = 0;}

}

// Cells are scanned column by column, so the leftmost column holding a hidden single wins; cells
// with one candidate are skipped in this phase.
for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
				{
for (int cnt = 0; cnt < candidates2[y][x].size(); cnt++)
 {
 Character c = (Character)  candidates2[y][x].elementAt(cnt); 
 int condition = 1; 
if (candidates2[y][x].size() > 1)
 {
int bx = x/3;
int by = y/3;

for (int cx2 = bx*3; cx2 < bx*3+3; cx2++)
for (int cy2 = by*3; cy2 < by*3+3; cy2++)
 {
 if (cy2 != y || cx2 != x)

{

if (candidates2[cy2][cx2].contains ( c) )
{

condition=0;
}
}
}
}else{ condition=0; }

 // cnt + 10 ends the scan of this cell, and setting x and y to 11 ends the outer loops.
 if (condition == 1 && singleFound == false )
 {
 singleX=x; 
 singleY=y; 
singleFound =true; 
singleDigit = c ; 

cnt= cnt+10;

}
            
}                if (singleFound) { x=11; y=11; } 
 }

 // Only without a hidden single does a one-candidate cell count; singleDigit '#' tells showHint
 // which kind was found.
 if (singleFound == false)
 { 
 for (int x = 0; x < 9; x++)
for (int y = 0; y < 9; y++)
{ 
 if (candidates2[y][x].size() == 1 && singleFound == false)
  {
 	singleX = x; 
singleY= y; 
singleFound =true;

 singleDigit = '#'; 
x=11; y=11; } 

}
}
}catch  (Exception ex ) { System.out.println (""+ex+" "+singleDigit); }

ctrlDown = false; wrongBoxRow =-1; wrongBoxColumn=-1; wrongColumn=-1; wrongRow=-1;

dirtyPicture = true;

}

 /**
  * Switching off empties every list, so computed candidates vanish rather than turning into marks;
  * switching on rebuilds them from the grid.
  */
 void toggleCandidates()
 { 
showCandidatesFlag = ! showCandidatesFlag ;

 if (showCandidatesFlag == false)
 { 
	for (int y = 0; y < 9; y++)
for (int x = 0; x < 9; x++)
{ 
candidates[x][y].removeAllElements() ;
 } 

 }else{
refreshCandidates();
}

 redraw(); 
repaint() ;
}


public void keyTyped(KeyEvent e) {}

/**
 * Ignored while solving. Escape cancels the Ctrl state, keys are ignored while Ctrl is down with
 * the popup open, and the Ctrl key itself turns on pencil-mark mode.
 */
public void keyPressed(KeyEvent e) 
{
if (solvingLogically)
{
return;
}

if (statusMessage.startsWith ("Ready")) setMessage ("", "") ;

int keyCode=e.getKeyCode();
char keyChar=e.getKeyChar();



 if (keyCode == KeyEvent.VK_ESCAPE) { ctrlDown = false; }
 if (ctrlDown && candidatePopupOpen )
 {
return;
 }

	 if (keyCode==KeyEvent.VK_CONTROL)ctrlDown = true; 


// With Ctrl held, keyChar is set from the key code so handleKey gets the plain digit to store as a
// mark.
if (keyCode==KeyEvent.VK_1 && ctrlDown == true)keyChar= '1'; 
if (keyCode==KeyEvent.VK_2 && ctrlDown == true)keyChar= '2'; 

if (keyCode==KeyEvent.VK_3 && ctrlDown == true)keyChar= '3'; 
if (keyCode==KeyEvent.VK_4 && ctrlDown == true)keyChar= '4'; 
if (keyCode==KeyEvent.VK_5 && ctrlDown == true)keyChar= '5'; 
if (keyCode==KeyEvent.VK_6 && ctrlDown == true)keyChar= '6'; 
if (keyCode==KeyEvent.VK_7 && ctrlDown == true)keyChar= '7'; 
if (keyCode==KeyEvent.VK_8 && ctrlDown == true)keyChar= '8'; 

if (keyCode==KeyEvent.VK_9 && ctrlDown == true)keyChar= '9'; 

// Any key closes the popup before being handled.
candidatePopupOpen = false;
handleKey ( keyCode,keyChar) ;
	
				

}


/**
 * Applies one key to the selected cell: arrows move the selection within 0 to 8, 0, space and
 * delete clear a non-given cell, and 1 to 9 fill the cell or, with ctrlDown, toggle a mark on an
 * empty cell. Afterwards it marks conflicts and reports Solved !!! when every cell is filled
 * without one.
 */
void handleKey(int keyCode, char keyChar) 
{
if (searching)
{
return ;
 
}

int before = grid[selectedRow][selectedCol];

 // The old selection is drawn unselected first, so moving leaves no stale outline.
 drawCell(selectedCol, selectedRow, false);
				
								
	if (keyCode == KeyEvent.VK_UP && selectedRow > 0)

{
selectedRow--;
}
				
				else if (keyCode == KeyEvent.VK_DOWN && selectedRow < 8)
				{
 selectedRow++;
}
				else if (keyCode == KeyEvent.VK_LEFT && selectedCol > 0)
				{
selectedCol--;
}
				else if (keyCode == KeyEvent.VK_RIGHT && selectedCol < 8)
				{
selectedCol++;
}


 else if  (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_DELETE ) 
 { if (givenMask[selectedRow][selectedCol]==0) 
 {grid[selectedRow][selectedCol] = 0; 
 candidates[selectedRow][selectedCol].removeAllElements() ;

 refreshCandidates( ) ;

}}
 
		
	 else if (keyCode >= KeyEvent.VK_1 && keyCode <= KeyEvent.VK_9 && givenMask[selectedRow][selectedCol]==0)
 {  
if (ctrlDown)
 {
				
int n= grid[selectedRow][selectedCol];
if (n == 0)
{
// toggle the pencil mark
boolean removed = false;
for (int cnt = 0; cnt < candidates[selectedRow][selectedCol].size(); cnt++)
 { Character mark = (Character) candidates[selectedRow][selectedCol].elementAt(cnt);
// mark is unboxed to compare with keyChar; a found mark is removed and a missing one added, so
// pressing Ctrl+5 twice leaves no 5.
if (mark == keyChar) { removed = true;
candidates[selectedRow][selectedCol].removeElementAt (cnt ) ;
}}

if (removed == false) candidates[selectedRow][selectedCol].addElement (   new Character (keyChar) ) ;
}

}else{

// The digit is keyCode minus VK_0, so VK_7 gives 7; the cell's marks are dropped since it is now
// filled.
grid[selectedRow][selectedCol] = keyCode  - KeyEvent.VK_0;

candidates[selectedRow][selectedCol].removeAllElements() ;

refreshCandidates( ) ;

}

}

 
				
								

drawCell(selectedCol, selectedRow, true);
setMessage ("", "") ;
repaint();

// The wrong-unit fields are cleared, then isGridValid sets them for any conflict, which redraw
// outlines.
wrongBoxRow =-1;
wrongBoxColumn=-1;
wrongColumn=-1;
wrongRow=-1; 

isGridValid();

redraw();

// A local flag, so the search's solutionFound field is not touched.
boolean solutionFound=true;
for (int y = 0; y < 9; y++)
				{
for (int x = 0; x < 9; x++)
					{
if (grid[y][x] == 0)
{
					
x=10; 
y=10; 
solutionFound=false ;
}}}
 
if (solutionFound && isGridValid() ) 
 {
 setMessage ("Solved !!!", "") ;
 exportToTextArea() ; 
}


  repaint();

}

/**
 * Letter commands act on release: p prints, a toggles automatic candidates, c clears every list,
 * and m fills each empty cell's list with its current candidates once.
 */
public void keyReleased(KeyEvent e) 
{
if (solvingLogically)
{

return;
}

int keyCode =e.getKeyCode();
char keyChar = e.getKeyChar();

if (keyChar == 'p' || keyChar == 'P') printBoard ( ); 
if (keyChar == 'a' || keyChar == 'A') toggleCandidates ( ); 
// The flag is on during the call so redraw treats the lists as automatic, then it is turned off
// again.
if (keyChar == 'c' || keyChar == 'C') { showCandidatesFlag = true; computeCandidates(true) ; 
showCandidatesFlag = false; 
} 
// refreshCandidates computes only with the flag on; turning it off afterwards leaves the computed
// digits as the player's marks, which redraw then prunes as digits are placed.
if (keyChar == 'm' || keyChar == 'M') { showCandidatesFlag = true; refreshCandidates(  ) ; 
showCandidatesFlag = false; 
} 

if (keyCode == KeyEvent.VK_CONTROL){ ctrlDown = false;}

}


void printBoard( )
{
printPage( 0) ;
}


/**
 * Paints a white footer with the caption and currentFileName over the button area, redraws with
 * busyPrinting set so highlights and outlines are left out, hands off to print, then calls
 * loadImages to rebuild the whole picture and redraws normally.
 */
void printPage(int scaleMode)
{



Color savedColor = g.getColor( ) ; 
 g.setColor (new Color( 255, 255, 255 ));

 g.fill3DRect(0, 281, 282, 123, true);
 g.setColor (new Color (0, 0, 0) );

g.drawString( "(c) http://sudoku.puzzlesite.example", 4, 281 + 12);
g.setColor (new Color (0, 0, 0) );

 g.drawString(currentFileName , 4, 281 + 30 );

 busyPrinting=true; 
 redraw() ;
 repaint();

		 print(scaleMode) ;

loadImages() ;

busyPrinting=false; 
 redraw() ;

 repaint();

}



/**
 * Overriding update skips AWT's default background clear, so the offscreen image is copied
 * straight over the old frame; nothing is drawn while canvasHidden is set.
 */
public void update(Graphics g)
{


if (canvasHidden) return;
try
{ super.paint(  g ) ;
if (g != null ) 
 g.drawImage( offscreenImage, 0, 0,  this); 
} catch (Throwable ex){  }
}

 /**
  * Copies the offscreen image to the screen; nothing is drawn while canvasHidden is true.
  */
 public void paint(Graphics g) 
{

if (canvasHidden==true) return; 
try
{
 super.paint(  g ) ;
if (g != null ) 
 g.drawImage( offscreenImage, 0, 0,  this); 
} catch (Throwable ex){  }
}


}
