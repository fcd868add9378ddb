/*
 * Collects a user name, a password and an ODBC data source name, then asks SybaseConnection to
 * connect. On success, it replaces this window with LoadingFrame and writes the three values,
 * tab-separated, to conexao.ini. When the window opens, an existing conexao.ini is read back and,
 * if it splits into exactly three fields, fills the form and focuses OK. Enter moves focus from
 * user to password to data source, and Enter in the data-source field submits. Cancel or closing
 * the window ends the process.
 */
package cyroria;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class LoginFrame extends JFrame{
    
    /**
     * Snapshot of the form taken by okButtonActionPerformed just before the connect attempt.
     */
    private String username, password, connect;
    /**
     * Relative path, so it is resolved against the process working directory both when read at
     * startup and when written after login.
     */
    private File configFile = new File("conexao.ini");
    
    /** Creates new form LoginFrame */
    public LoginFrame() {
        initComponents();
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        userLabel = new JLabel();
        passLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        passField = new JPasswordField();
        connectLabel = new JLabel();
        connectTextField = new JTextField();
        userTextField = new JTextField();

        // Closing this window exits the JVM; the success path calls dispose instead, so loading
        // carries on after login.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Conectando ...");
        setName("loginFrame");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        userLabel.setText("Nome de Usuário:");

        passLabel.setText("Senha:");

        // Gives the buttons Alt+O and Alt+C keyboard shortcuts.
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancelar");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // The focus listeners select existing text so typing replaces it; the key listeners chain
        // Enter through the fields.
        passField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                passFieldFocusGained(evt);
            }
        });
        passField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                passFieldKeyPressed(evt);
            }
        });

        connectLabel.setText("Conectar em:");

        connectTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                connectTextFieldFocusGained(evt);
            }
        });
        connectTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                connectTextFieldKeyPressed(evt);
            }
        });

        userTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                userTextFieldFocusGained(evt);
            }
        });
        userTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                userTextFieldKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(userLabel)
                            .addComponent(passLabel)
                            .addComponent(connectLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(passField, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addComponent(connectTextField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addComponent(userTextField, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(passLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(connectLabel)
                    .addComponent(connectTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 280x150 window; on a 1366x768 screen, x = (1366-280)/2 = 543 and y =
        // (768-150)/2 = 309.
        setBounds((screenSize.width-280)/2, (screenSize.height-150)/2, 280, 150);
    }// </editor-fold>//GEN-END:initComponents
    
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Ends the process with status 0 immediately.
        System.exit(0);
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        username = userTextField.getText();
        connect = connectTextField.getText();
        password = "";
        // Builds the password string one character at a time from getPassword; an empty field
        // leaves it as "".
        for (int p = 0; p < passField.getPassword().length; p++) {
            password += String.valueOf(passField.getPassword()[p]);
        }
        
        try {
            
            // ODBCConnect shows its own dialogs and does not rethrow, so success is judged by the
            // shared static connection being non-null afterwards; the catch below handles only an
            // SQLException that escapes it.
            new SybaseConnection().ODBCConnect(connect, username, password);
            if (SybaseConnection.getConnection() != null){
                // The login window goes away first; LoadingFrame's constructor starts loading
                // tables before it is shown.
                this.dispose();
                //Starts loading frame
                new LoadingFrame().setVisible(true);
                
                //Saves the username, password and connection name on a file
                try {
                    // For user "u", password "p" and source "d", this gives "u\tp\td", which
                    // formWindowOpened splits on tabs; a tab inside any value would give more than
                    // three fields, and the file would then be ignored at startup.
                    String configContent = username+"\t"+password+"\t"+connect;
                    // FileWriter creates or truncates the file, so it exists before
                    // restrictToOwner changes its permissions and before anything is written.
                    FileWriter fileWriter = new FileWriter(configFile);
                    restrictToOwner(configFile);
                    fileWriter.write(configContent);
                    fileWriter.close();
                } catch (Exception ex) {
                    // A save failure only shows a dialog; the login has already succeeded and
                    // LoadingFrame is already running.
                    JOptionPane.showMessageDialog(null,ex);
                }
            }
            
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, ex, "Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }//GEN-LAST:event_okButtonActionPerformed
    
    /**
     * First removes read and write access for everyone, then grants it back to the owner only; the
     * reverse order would also strip the owner's bits. Each setter returns false when the change
     * cannot be made, and this method carries on regardless.
     */
    private void restrictToOwner(File file) {
        file.setReadable(false, false);
        file.setReadable(true, true);
        file.setWritable(false, false);
        file.setWritable(true, true);
    }
    
    private void passFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_passFieldKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            // Enter in the password field moves on to the data-source field rather than
            // submitting.
            this.connectTextField.requestFocus();
        }
    }//GEN-LAST:event_passFieldKeyPressed
    
    private void connectTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_connectTextFieldKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            // Enter here submits directly; the null event is fine because okButtonActionPerformed
            // never reads its argument.
            this.okButton.requestFocus();
            this.okButtonActionPerformed(null);
        }
    }//GEN-LAST:event_connectTextFieldKeyPressed
    
    private void passFieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_passFieldFocusGained
        // Only a non-empty field is selected, so a remembered password can be overwritten by
        // typing.
        if (this.passField.getPassword().length > 0){
            this.passField.selectAll();
        }
    }//GEN-LAST:event_passFieldFocusGained
    
    private void connectTextFieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_connectTextFieldFocusGained
        if (!this.connectTextField.getText().isEmpty()){
            this.connectTextField.selectAll();
        }
    }//GEN-LAST:event_connectTextFieldFocusGained
    
    private void userTextFieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_userTextFieldFocusGained
        if (!this.userTextField.getText().isEmpty()){
            this.userTextField.selectAll();
        }
    }//GEN-LAST:event_userTextFieldFocusGained
    
    private void userTextFieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_userTextFieldKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            // Enter in the user field moves focus to the password field.
            this.passField.requestFocus();
        }
    }//GEN-LAST:event_userTextFieldKeyPressed
    
    /**
     * Runs once when the window first opens, to prefill the form from the saved file if there is
     * one.
     */
    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        if (configFile.exists()){
            StringBuilder configContent = new StringBuilder();
            try {
                FileReader fileReader = new FileReader(configFile);
                // Reads one character per call while the reader reports more is ready, collecting
                // the whole file.
                while (fileReader.ready()){
                    configContent.append((char) fileReader.read());
                }
                fileReader.close();
                // trim also strips tabs at the ends, so "u\tp\t" (empty data source) becomes
                // "u\tp" and splits into 2 fields; an empty password, as in "u\t\td", still gives
                // 3.
                String[] configData = configContent.toString().trim().split("[\t]");
                // Any other field count leaves the form empty without a message.
                if (configData.length == 3) {
                    userTextField.setText(configData[0]);
                    passField.setText(configData[1]);
                    connectTextField.setText(configData[2]);
                    // Focusing OK lets the user submit the saved values from the keyboard.
                    okButton.requestFocus();
                }
            } catch (Exception ex) {
                // Read errors are shown in a dialog, and the form stays empty.
                JOptionPane.showMessageDialog(null,ex);
            }
        }
    }//GEN-LAST:event_formWindowOpened
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Creates and shows the login form on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            
            public void run() {
                new LoginFrame().setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JLabel connectLabel;
    private JTextField connectTextField;
    private JButton okButton;
    private JPasswordField passField;
    private JLabel passLabel;
    private JLabel userLabel;
    private JTextField userTextField;
    // End of variables declaration//GEN-END:variables
    
}
