package Jalrino;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Splits the panel's measures into pages and sends them to an AWT print job.
 */
public final
class JalrinoPrint
{
  private int pageNo;
  private int pageTotal;
  private int pageWidth;
  private int pageHeight;
  private PrintJob job = null;
  private JalrinoPanel printArea;
  private Frame       frame;

  public
  JalrinoPrint(JalrinoPanel printArea, Frame frame)
       throws Exception
  {
    this.printArea = printArea;
    this.frame     = frame;

    Properties prop = new Properties();

    try
    {
      // On autorise l'acces Java a l'imprimante
      PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
    }
    catch (Exception e)
    {
    }

    job   = Toolkit.getDefaultToolkit().getPrintJob(frame, "Jalrino", prop);
    // No job when the dialog is cancelled: print() then does nothing.
    if (job == null) return;
    Dimension d = job.getPageDimension();
    pageWidth     = d.width;
    pageHeight    = d.height;
  }

  protected void
  print()
       throws Exception
  {
    Graphics    g;
    Vector      pagePosition = new Vector();
    Cursor      oldCursor;

    oldCursor = frame.getCursor();
    if (job == null) return;
    frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    g = null;
    pageTotal = 0;
    int count = 0;
    int height = 0;
    for(count = 0; count < printArea.getComponentCount(); count++)
    {
      Dimension d =
        printArea.getComponent(count).getSize();
      height += d.height;
      // 20 pixels are kept for the page number. With pageHeight 800 and measures of 300, the third
      // measure gives 920 > 800, so the page ends at index 1 and the new page starts at 300.
      if (height + 20 > pageHeight)
      {
        pagePosition.addElement(Integer.toString(count - 1));
        height = d.height;
        pageTotal++;
      }
    }
    pageTotal++; // Derniere page
    pagePosition.addElement(Integer.toString(count - 1));

    try
    {
      Enumeration pagePositionEnum = pagePosition.elements();
      int         begin = 0;
      // Page ends are read in order; each page begins one measure after the previous end.
      for(pageNo = 1; pageNo <= pageTotal; pageNo++)
      {
        g = job.getGraphics();
        int  end = Integer.parseInt((String)pagePositionEnum.nextElement());
        // Balance la page
        printArea.printAll(g, begin, end);
        // Imprime la numerotation des pages
        g.setFont(JalrinoObject.TextFont);
        g.drawString("Page " + pageNo + "/" + pageTotal, pageWidth / 2 - 20,
                     pageHeight - 20);
        // Envoie la page a l'imprimante
        g.dispose();
        begin = end + 1;
      }

      try
      {
        Thread.sleep(2000L);
      }
      catch(Exception e)
      {
      }
      job.end();
    }
    catch(Exception e)
    {
      // On failure the page graphics is released, the job is still ended and the cursor is
      // restored; the caller is told of the failure.
      if (g != null) g.dispose();
      job.end();
      frame.setCursor(oldCursor);
      throw e;
    }

    frame.setCursor(oldCursor);
  }
}
