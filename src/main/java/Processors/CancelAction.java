/*
 * Handles the Cancel button by clearing the dialog's confirmed flag and then disposing it, so no
 * input or preference is stored.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {

  private GPPDialog dialog;

  CancelAction(GPPDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {

    dialog.i_bOKClicked = false;
    dialog.dispose();
  }

}
