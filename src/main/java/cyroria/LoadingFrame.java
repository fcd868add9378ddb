/*
 * Shows a small, borderless, centred splash window with a moving progress bar while a SwingWorker
 * calls loadTables on a MainFrame created with this frame. When the worker finishes, it shows that
 * MainFrame and disposes this window. The constructor builds the components and starts the worker
 * at once, so loading begins before the caller makes the splash visible. done runs on the event
 * thread, reports any exception from the background step in a dialog, and shows the main window
 * even when loading failed.
 */
package cyroria;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

public class LoadingFrame extends JFrame {
    
    /**
     * Holds the worker started by the constructor; nothing else in this class reads it.
     */
    private Task task;
    
    /**
     * Field initialisers run before the constructor body, so this MainFrame exists before
     * initComponents and before the worker that fills it starts.
     */
    MainFrame mainFrame = new MainFrame();
    
    /**
     * Static, so each new LoadingFrame replaces it with its own label in initComponents.
     */
    public static JLabel LoadingLabel;
    private JProgressBar ProgressBar;
    
    class Task extends SwingWorker<Void, Void> {
        /*
         * Main task. Executed in background thread.
         */
        @Override
        protected Void doInBackground() throws Exception {
            // No listener here ties progress to the bar, which stays indeterminate; progress jumps
            // from 0 straight to 100 with no steps between.
            setProgress(0);
            
            // Runs off the event thread; an exception thrown here ends doInBackground and is
            // rethrown, wrapped in an ExecutionException, by get() in done.
            mainFrame.loadTables();
            setProgress(100);
            return null;
        }
        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // get() is called only to surface a background failure; the error dialog blocks until
            // dismissed, and the code after the catch still runs.
            try {
                get();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, ex, "Error", JOptionPane.ERROR_MESSAGE);
            }
            // Reached on both success and failure, so the main window appears even if its tables
            // did not load.
            mainFrame.setVisible(true);
            dispose();
        }
    }
    
    
    /** Creates new form LoadingFrame */
    public LoadingFrame() {
        initComponents();
        task = new Task();
        task.execute();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        LoadingLabel = new JLabel();
        ProgressBar = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Carregando...");
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Application-modal dialogs, such as the error dialog from done, do not block this frame.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setName("loadingFrame");
        setResizable(false);
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        LoadingLabel.setText("Iniciando...");

        ProgressBar.setIndeterminate(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ProgressBar, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                    .addComponent(LoadingLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(LoadingLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 176x56 window; on a 1920x1080 screen, x = (1920-176)/2 = 872 and y =
        // (1080-56)/2 = 512.
        setBounds((screenSize.width-176)/2, (screenSize.height-56)/2, 176, 56);
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened

    }//GEN-LAST:event_formWindowOpened
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The frame, and with it the worker, is created on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            
            public void run() {
                new LoadingFrame().setVisible(true);
            }
        });
    }
    
}
