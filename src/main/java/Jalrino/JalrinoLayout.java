/*
 * Adds nothing to GridBagLayout beyond its own final type.
 */
package Jalrino;

import java.awt.GridBagLayout;

public final class JalrinoLayout extends GridBagLayout {
}
