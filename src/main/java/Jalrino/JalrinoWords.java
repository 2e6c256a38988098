/*
 * Shows a line of lyrics as a component sized to its text, which can sit at either end of a
 * JalrinoObjectLink.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

public
class JalrinoWords
  extends Component
  implements JalrinoObject
{
  private String words = "";

  public
  JalrinoWords()
  {
    setParameters("");
  }

  public
  JalrinoWords(String words)
  {
    setParameters(words);
  }

  public JalrinoObjectLink
  getLinkEnd()
  {
    return JalrinoObjectLink.getLinkEnd(this);
  }

  public JalrinoObjectLink
  getLinkStart()
  {
    return JalrinoObjectLink.getLinkStart(this);
  }

  public Enumeration
  getLinkedObjects()
  {
    return JalrinoObjectLink.getLinkedObjects(this);
  }

  public Dimension
  getMaximumSize()
  {
    return getPreferredSize();
  }

  public Dimension
  getMinimumSize()
  {
    return getPreferredSize();
  }

  public Dimension
  getPreferredSize()
  {
    int len    = 20;
    // getGraphics is null until the component can be displayed, and the width then falls back to
    // 20. Otherwise the width is the text width in WordsFont plus 10; the height is always 30.
    Graphics g = getGraphics();

    if (g != null)
    {
      len = 10 + g.getFontMetrics(JalrinoObject.WordsFont).stringWidth(words);
      g.dispose();
    }

    return new Dimension(len, 30);
  }

  public String
  getTag()
  {
    return "\"" + words + "\"";
  }

  public boolean
  isLinked()
  {
    // Linked when some link in the measure has this object at either end.
    return ((getLinkStart() != null) || (getLinkEnd() != null));
  }

  public void
  paint(Graphics g)
  {
    g.setFont(JalrinoObject.WordsFont);
    g.drawString(words, 0, 10);
  }

  public void
  setParameters(String value)
  {
    words = value;
    this.setForeground(Color.black);
    // invalidate lets the next layout ask for the new width.
    invalidate();
    repaint();
  }

  public void
  setParameters(Hashtable attr)
  {
    String words = (String)attr.get("VALUE");
    if (words == null) words = "";
    setParameters(words);
  }
}
