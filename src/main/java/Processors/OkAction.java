/*
 * Sends the Create button's click to the dialog's confirm method, which reads the inputs and
 * closes the dialog.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener {

  private GPPDialog dialog;

  OkAction(GPPDialog dialog) {
      this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {

    dialog.confirm();
  }

}
