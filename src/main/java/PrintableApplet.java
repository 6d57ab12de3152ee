import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * Applet wrapper to support native printing of the board.
 * The applet is an object of type 'Printable' and 'Pageable'.
 */
class PrintableApplet extends Applet implements Printable, Pageable, Serializable {
	private int pageCount = 1;
	private int scaleMode = 0;

	/*
	 * Dummy constructor.
	 */
	public PrintableApplet() {
		super();
	}


	/**
	 * Called to return the number of pages in this printed document.
	 * Simply set to 1.
	 */
	public int getNumberOfPages() {
		return 1;
	}


	/**
	 * Called to return the pageIndex-th PageFormat instance in this printed document.
	 * Simply created a new PageFormat instance.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		return new PageFormat();
	}


	/**
	 * Called to return the pageIndex-th Printable instance in this printed document.
	 */
	public Printable getPrintable(int pageIndex) {
		return this;
	}


	/**
	 * Used for printing graphics.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setColor(Color.black);

		// With scaleMode 1 the width 282 is stretched to the printable width, e.g. 468 / 282 ≈
		// 1.66, and the same factor is applied to both axes.
		double orgWidth = 282;
		double pageHeight = pageFormat.getImageableHeight();
		double pageWidth = pageFormat.getImageableWidth();
		double scale = 1.0;
		
		if (this.scaleMode==1) { // scale to page width   
			scale = pageWidth / orgWidth;
		}

		this.pageCount = 1;
		// Only page index 0 prints; returning NO_SUCH_PAGE tells PrinterJob the document has
		// ended.
		if (pageIndex >= this.pageCount) {
			return Printable.NO_SUCH_PAGE;
		}

		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// The shift is zero for the only page that prints.
		g2d.translate(0, -pageIndex*pageHeight);
		g2d.scale(scale, scale);
		this.paint(g2d);

		return Printable.PAGE_EXISTS;
	}


	/**
	 * Print the contents of the applet panel.
	 */
	public void print(int scaleMode) {
		// scaleMode stays set for later print calls. A cancelled dialog ends the call silently; a
		// print error is shown in a message box.
		try {
			this.scaleMode = scaleMode;
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPrintable(this);
			if (printJob.printDialog()) {
				try {
					printJob.print();
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage());
				}
			}
		}
		catch (Exception e) {
		}
	}
}
