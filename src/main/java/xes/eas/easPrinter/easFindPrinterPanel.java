/*
 * Builds a search panel: a titled text field above Search and Cancel buttons, whose actions go
 * through JEventListener to the given listener with the names searchDb and cancelSearch.
 * FindDocumentListener keeps Search enabled only while the field holds text. LocalFocusPolicy
 * gives a tab order that skips Search when the field is empty. resetDefaults empties the field and
 * refocuses it between searches.
 */
package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xes.eas.easAcct.easFocusTraversalPolicy;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.debug.Conditional;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.AlphaNumTextField;

public class easFindPrinterPanel extends JPanel {

  private JButton btnSearch;

  private JButton btnCancel;

  public AlphaNumTextField findField;

  public easFindPrinterPanel(Object listener, String label, int field_len) {
    init(listener, label, field_len);
  }

  private void init(Object listener, String label, int field_len) {
    JPanel mainFindPanel = new JPanel(new BorderLayout());

    // Build Find Panel
    JPanel findPanel = new JPanel();
    // The field is public, so the owner reads the search text straight from it.
    findField = new AlphaNumTextField(field_len);
    findField.getDocument().addDocumentListener(new FindDocumentListener());
    findPanel.setBorder(BorderFactory.createTitledBorder(label));
    findPanel.add(findField);
    JPanel fieldPanel = new JPanel(new BorderLayout());
    fieldPanel.add(findPanel, BorderLayout.CENTER);

    // Button Panel
    JPanel buttonPanel = new JPanel(new BorderLayout());

    // Search Button
    btnSearch = new JButton(UtilI18N.getText("Search"));
    // Search starts disabled to match the empty field. The document listener turns it on once a
    // character is typed.
    btnSearch.setEnabled(false);
    btnSearch.addActionListener(new JEventListener(listener, "searchDb",
        "actionPerformed"));
    buttonPanel.add(btnSearch, BorderLayout.WEST);

    // Cancel Button
    btnCancel = new JButton(UtilI18N.getText("Cancel"));
    btnCancel.addActionListener(new JEventListener(listener, "cancelSearch",
        "actionPerformed"));
    buttonPanel.add(btnCancel, BorderLayout.EAST);

    // Add Panels to main panel
    mainFindPanel.add(fieldPanel, BorderLayout.CENTER);
    mainFindPanel.add(buttonPanel, BorderLayout.SOUTH);

    // Both focus settings are applied through Conditional.run rather than by direct calls on the
    // panel.
    Conditional.run(mainFindPanel, new Object[] {
      Boolean.TRUE
    }, "setFocusCycleRoot", null, false);
    Conditional.run(mainFindPanel, new Object[] {
      new LocalFocusPolicy()
    }, "setFocusTraversalPolicy", null, false);

    setLayout(new BorderLayout());
    add(mainFindPanel, BorderLayout.CENTER);
  }

  private class LocalFocusPolicy extends easFocusTraversalPolicy {
    LocalFocusPolicy() {
    }

    /**
     * Tab order is field, Search, Cancel, then back to field. For example, with an empty field,
     * Tab from the field goes straight to Cancel, because Search is disabled then.
     */
    public Component getComponentAfter(Container focusCycleRoot,
        Component aComponent) {
      Component c;
      // avoid navigating to search button if the findtext length is 0
      if (aComponent == findField && findField.getDocument().getLength() > 0)
        c = btnSearch;
      else if (aComponent == findField && findField.getDocument().getLength() <= 0)
        c = btnCancel;
      else if (aComponent == btnSearch)
        c = btnCancel;
      else
        // last component, cycle to first
        c = findField;
      return c;
    }
  }

  /**
   * Emptying a non-empty field fires removeUpdate, which disables Search again.
   */
  public void resetDefaults() {
    findField.setText("");
    findField.requestFocus();
  }

  private class FindDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      btnSearch.setEnabled(e.getDocument().getLength() > 0);
	}
    public void removeUpdate(DocumentEvent e) {
      btnSearch.setEnabled(e.getDocument().getLength() > 0);
    }
    /**
     * Attribute changes leave the length unchanged, so Search's state needs no update here.
     */
    public void changedUpdate(DocumentEvent e){
    }
  }
}
