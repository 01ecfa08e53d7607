/*
 * Opens web help for this dialog when Help is clicked, passing the dialog's help page path and its
 * context help identifier.
 */
package Processors;

import Appleseed.AppleseedFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpAction implements ActionListener {

  private GPPDialog dialog;

  HelpAction(GPPDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {

    AppleseedFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
  }

}
