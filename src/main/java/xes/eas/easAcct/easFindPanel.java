package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.debug.Conditional;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.AlphaNumericTextField;

/**
 * A Find field with Search and Cancel buttons. Both buttons call listener methods by name, so the
 * listener must provide searchDb and cancelSearch.
 */
public class easFindPanel extends JPanel {

    private JButton btnSearch;
    private JButton btnCancel;
    public AlphaNumericTextField findField;

    /**
     * field_len is passed to the text field as its length limit.
     */
    public easFindPanel(Object listener, String label, int field_len) {
        init(listener, label, field_len);
    }

    private void init(Object listener, String label, int field_len) {
        // Find search field with Search and Cancel buttons
        JPanel mainFindPanel = new JPanel(new BorderLayout());

        JPanel findPanel = new JPanel();
        findField = new AlphaNumericTextField(field_len);
        findField.getDocument().addDocumentListener(new FindDocumentListener());
        findPanel.setBorder(BorderFactory.createTitledBorder(label));
        findPanel.add(findField);

        JPanel findWrapperPanel = new JPanel(new BorderLayout());
        findWrapperPanel.add(findPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        btnSearch = new JButton(UtilI18N.getText("Search"));
        btnSearch.setEnabled(false);    // disabled until some text is entered in the Find field
        btnSearch.addActionListener(new JEventListener(listener,
           "searchDb", "actionPerformed"));
        buttonPanel.add(btnSearch, BorderLayout.WEST);

        btnCancel = new JButton(UtilI18N.getText("Cancel"));
        btnCancel.addActionListener(new JEventListener(listener,
           "cancelSearch", "actionPerformed"));
        buttonPanel.add(btnCancel, BorderLayout.EAST);

        mainFindPanel.add(findWrapperPanel, BorderLayout.CENTER);
        mainFindPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Both setters are called through Conditional.run by method name. Making the inner panel a
        // focus cycle root keeps Tab cycling within the find controls.
        Conditional.run(mainFindPanel, new Object[] {Boolean.TRUE},
                        "setFocusCycleRoot", null, false);
        Conditional.run(mainFindPanel, new Object[] {new LocalFocusPolicy()},
                        "setFocusTraversalPolicy", null, false);


        this.setLayout(new BorderLayout());
        this.add(mainFindPanel, BorderLayout.CENTER);
    }

    private class LocalFocusPolicy extends easFocusTraversalPolicy {
        LocalFocusPolicy() {
        }

        /**
         * Moves focus from the Find field to Search when the field has text, otherwise to Cancel;
         * from Search to Cancel; everything else returns to the Find field.
         * @param focusCycleRoot Component
         * @param aComponent Component
         * @return Component
         */
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            Component c;
            // Search is skipped while the field is empty, because the button is disabled then.
            if (aComponent == findField && (findField.getDocument().getLength() > 0)) {
                c = btnSearch;
            } else if (aComponent == findField && (findField.getDocument().getLength() <= 0)) {
                c = btnCancel;
            } else if (aComponent == btnSearch) {
                c = btnCancel;
            } else {
                c = findField;
            }
            return c;
        }

    }

    /**
     * Clearing the text fires removeUpdate, which disables Search again.
     */
    public void resetDefaults() {
        findField.setText("");
        findField.requestFocus();
    }

    private class FindDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            // no search on a zero length string
            btnSearch.setEnabled(e.getDocument().getLength() > 0);
        }

        public void removeUpdate(DocumentEvent e) {
            // no search on a zero length string
            btnSearch.setEnabled(e.getDocument().getLength() > 0);
        }

        public void changedUpdate(DocumentEvent e) {
            //Plain text components do not fire these events.
        }
    }
}
