/*
 * Holds the jalrino measures stacked in one column on a white background and gives each added
 * measure its layout constraints. It can also print a chosen range of measures one below another.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Panel;

/**
 * Every child must be a JalrinoMeasure; add casts after super.add, so any other component is
 * already added when the cast throws.
 */
public final
class JalrinoPanel
  extends Panel
{
  private JalrinoLayout jalrinoLayout = new JalrinoLayout();
  private final static int WIDTH = 2;

  public
  JalrinoPanel()
  {
    setLayout(jalrinoLayout);
    setBackground(Color.white);
  }

  public Component
  add(Component comp)
  {
    super.add(comp);
    // Constraints are set only through these two add overloads, after the component is already in
    // the container.
    this.updateConstraint((JalrinoMeasure)comp);
    return comp;
  }

  public Component
  add(Component comp, int index)
  {
    super.add(comp, index);
    this.updateConstraint((JalrinoMeasure)comp);
    return comp;
  }

  public void
  cleanUp()
  {
    removeAll();
  }

  public void
  printAll(Graphics g,
           int      beginComponent,
           int      endComponent
           )
  {
    Container c = (Container)getComponent(beginComponent);
    int y = 0;

    // Prints components beginComponent through endComponent inclusive, shifting the origin down by
    // each one's height so they stack. The final translate by -y puts the origin back where the
    // caller had it.
    for(int i = beginComponent; i <= endComponent; i++)
    {
      c = (Container)getComponent(i);
      Reader.refresh(c);
      c.printAll(g);
      g.translate(0, c.getBounds().height);
      y += c.getBounds().height;
    }
    g.translate(0, -y);
  }

  public void
  updateConstraint(JalrinoMeasure c)
  {
    GridBagConstraints cs = new GridBagConstraints();
    cs.fill       = GridBagConstraints.NONE;
    cs.gridwidth  = 1;
    cs.gridheight = 1;
    // Column 0 with a relative row places each measure under the previous one, at its own size and
    // in the top-left of its cell.
    cs.gridy      = GridBagConstraints.RELATIVE;
    cs.weightx    = 1;
    cs.weighty    = 1;
    cs.anchor     = GridBagConstraints.NORTHWEST;
    cs.gridx      = 0;
    jalrinoLayout.setConstraints(c, cs);
  }
}
