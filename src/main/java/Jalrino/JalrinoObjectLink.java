/*
 * Represents a link between two jalrino objects as an AWT component that sizes itself to span both
 * of them and paints a ring around each, with a line joining the rings. The objects at each end
 * find their links through the static getLinkStart, getLinkEnd and getLinkedObjects helpers. These
 * helpers scan the JalrinoObjectLink children of the enclosing JalrinoMeasure and compare ends by
 * reference. The ends are set through a constructor, setTargets or setParameters, and both must be
 * set before sizing or painting, which cast and read them.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Component drawn between two jalrino objects; both linkStart and linkEnd must also be
 * Components, because sizing and painting cast them.
 */
public
class JalrinoObjectLink
  extends Component
  implements JalrinoObject
{
  /**
   * Object the link starts from, drawn at the top of this component; isLinkStartOf compares
   * against it by reference.
   */
  public  JalrinoObject linkStart;
  public  JalrinoObject linkEnd;

  public static final Color DEFAULT_COLOR = Color.cyan;

  public
  JalrinoObjectLink()
  {
  }

  public
  JalrinoObjectLink(JalrinoObject[] linked)
  {
    // The array must hold at least two entries; only the first two are used, as start and end.
    setTargets(linked[0], linked[1]);
  }

  public
  JalrinoObjectLink(JalrinoObject linkStart, JalrinoObject linkEnd)
  {
    setTargets(linkStart, linkEnd);
  }

  public boolean
  belongTo(Object obj)
  {
    // True when obj is either end, compared by reference.
    return isLinkStartOf(obj) || isLinkEndOf(obj);
  }

  public Container
  getContainer()
  {
    Container parent;

    // Uses the start object's parent; returns null when no start has been set.
    if (linkStart != null)
    {
      parent = ((Component)linkStart).getParent();
      return parent;
    }

    return null;
  }

  // Inutile ici ....
  public JalrinoObjectLink
  getLinkEnd()
  {
    // Returns null, unlike the static getLinkEnd(Component) overload that objects call to find
    // links ending on them.
    return null;
  }

  public static JalrinoObjectLink
  getLinkEnd(Component target)
  {
    // The target's parent must be a JalrinoMeasure, or the cast throws. Only links in that
    // measure are searched, and the first one that ends on the target is returned.
    Enumeration objects =
      ((JalrinoMeasure)target.getParent()).getObjects("JalrinoObjectLink");
    while (objects.hasMoreElements())
    {
      JalrinoObjectLink link =
        (JalrinoObjectLink)objects.nextElement();
      if (link.isLinkEndOf((JalrinoObject)target))
      {
        return link;
      }
    }
    return null;
  }

  // Inutile ici ....
  public JalrinoObjectLink
  getLinkStart()
  {
    return null;
  }

  public static JalrinoObjectLink
  getLinkStart(Component target)
  {
    // Same search as getLinkEnd(Component), but matches the start end instead.
    Enumeration objects =
      ((JalrinoMeasure)target.getParent()).getObjects("JalrinoObjectLink");
    while (objects.hasMoreElements())
    {
      JalrinoObjectLink link =
        (JalrinoObjectLink)objects.nextElement();
      if (link.isLinkStartOf((JalrinoObject)target))
      {
        return link;
      }
    }
    return null;
  }

  // Inutile ici ....
  public Enumeration
  getLinkedObjects()
  {
    return null;
  }

  public static Enumeration
  getLinkedObjects(JalrinoObject start)
  {
    Vector vct = new Vector(3);

    // Walks forward through links that start on the current object, adding each end. From wherever
    // that stops, it walks back through links that end on the current object, adding each start.
    // The object passed in is added only if the backward walk reaches it. For a single link A to
    // B, starting from A gives B then A, while starting from B gives only A.
    while(start.getLinkStart() != null)
    {
      start = start.getLinkStart().linkEnd;
      vct.addElement(start);
    }

    while(start.getLinkEnd() != null)
    {
      start = start.getLinkEnd().linkStart;
      vct.addElement(start);
    }

    return vct.elements();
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
    Component link1 = (Component)linkStart;
    Component link2 = (Component)linkEnd;
    Rectangle recLink1 = link1.getBounds();
    Rectangle recLink2 = link2.getBounds();

    // Width is the wider end plus room for the 5-pixel shift used in paintComponent; height
    // reaches from the start's top to the end's bottom. Example: a start at y 10 with height 30
    // and width 20, and an end at y 100 with height 30 and width 30, gives 40 by 120.
    int width = Math.max(recLink1.width, recLink2.width);
    int height = (recLink2.y + recLink2.height) - recLink1.y;

    return new Dimension(width + 10, Math.abs(height));
  }

  public String getTag()
  {
    return "";
  }

  public boolean
  isLinkEndOf(Object obj)
  {
    return (linkEnd == obj);
  }

  public boolean
  isLinkStartOf(Object obj)
  {
    return (linkStart == obj);
  }

  public boolean
  isLinked()
  {
    return false;
  }

  public void
  paint(Graphics g)
  {
    // The colour is set here because paintComponent does not set one.
    g.setColor(DEFAULT_COLOR);
    this.paintComponent(g);
  }

  public void
  paintComponent(Graphics g)
  {
    Component link1 = (Component)linkStart;
    Component link2 = (Component)linkEnd;
    int    w    = 5;
    int    h1   = link1.getSize().height;
    int    h2   = link2.getSize().height;
    int    h    = this.getSize().height;
    int    link1_w = link1.getSize().width;
    int    link2_w = link2.getSize().width;

    // The start ring sits at the top and the end ring at the bottom of this component's height,
    // both shifted right by w. The two inner arcs thicken the lower-right part of each ring, from
    // 0 to -110 degrees.
    g.drawOval    (w, 0, link1_w, h1);
    g.drawArc     (w, 0, link1_w - 1, h1 - 1, 0, -110);
    g.drawArc     (w, 0, link1_w - 2, h1 - 2, -10, -100);

    g.drawOval    (w, h - h2, link2_w, h2);
    g.drawArc     (w, h - h2, link2_w - 1, h2 - 1, 0, -110);
    g.drawArc     (w, h - h2, link2_w - 2, h2 - 2, -10, -100);

    // Joins the bottom centre of the start ring to the top centre of the end ring.
    g.drawLine    (w + link1_w / 2, h1, w + link2_w / 2, h - h2);
  }

  public void
  setParameters(Hashtable attr)
    throws IllegalArgumentException
  {
    JalrinoObject[] linked = (JalrinoObject[])attr.get("LINKED");
    // Without a LINKED entry the current ends are kept.
    if (linked != null)
    {
      setTargets(linked[0], linked[1]);
    }
  }

  public void
  setTargets(JalrinoObject linkStart, JalrinoObject linkEnd)
  {
    this.linkStart = linkStart;
    this.linkEnd = linkEnd;
  }
}
