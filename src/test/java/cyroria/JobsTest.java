/*
 * Checks each job of the program end to end by driving its Swing windows as a user would: it fills
 * text fields, dispatches synthetic key and mouse events, clicks buttons and menu items, then
 * reads labels, list entries, table cells and message dialogs. Every Swing access goes through
 * onEdt, and await polls a probe on the event dispatch thread until it yields a non-null window or
 * value. Private components are reached by reflection through field(), so these tests break if
 * those field names change. The static mainFrame set in b1 is reused by the tests from c through
 * g, and d removes the rows it adds so that h still sees the base three tables.
 */
package cyroria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of ../shared/JOBS.md, through the windows as LoginFrame joins them, against the
 * stand-in database in stubs/. The connection in SybaseConnection is static, so the failed logins
 * run first, and the main window opened by the login serves the tests after it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Resolved against the working directory; b1 expects the login to write this file and b2
     * writes it for the login window to read.
     */
    private static final File CONFIG = new File("conexao.ini");
    private static MainFrame mainFrame;

    /**
     * Deleting before and after keeps a saved login from another run out of the fields; delete
     * simply returns false when the file is absent.
     */
    @BeforeClass
    @AfterClass
    public static void removeConfig() {
        CONFIG.delete();
    }

    @Test
    public void a1LoginRefusesAWrongPassword() throws Exception {
        // The OK click is only queued, so the modal error dialog does not block this thread and
        // message() can wait for it.
        LoginFrame login = login("DBA", "errada", "Contabil");
        assertEquals("Senha ou usuário inválido", message());
        // A failed login leaves the static connection unset, which is why the failed logins must
        // run before b1.
        assertNull(SybaseConnection.getConnection());
        assertTrue(login.isShowing());
        onEdt(login::dispose);
    }

    @Test
    public void a2LoginRefusesAnUnknownDataSource() throws Exception {
        LoginFrame login = login("DBA", "sql", "Inexistente");
        assertEquals("Conexão não cadastrada!", message());
        assertNull(SybaseConnection.getConnection());
        onEdt(login::dispose);
    }

    @Test
    public void a3JConnectRefusesAWrongPassword() throws Exception {
        // invokeLater rather than onEdt: JDBCConnect shows a modal dialog first, and invokeAndWait
        // would hang until that dialog closed, which only message() below does.
        SwingUtilities.invokeLater(() -> {
            try {
                new SybaseConnection().JDBCConnect("DBA", "errada");
            } catch (SQLException ex) {
                // Shown to the user, then handed to the caller.
            }
        });
        assertEquals("Senha ou usuário inválido", message());
        assertNull(SybaseConnection.getConnection());
    }

    @Test
    public void b1LoginByEnterOpensTheMainWindowAndSavesTheLogin() throws Exception {
        LoginFrame login = onEdt(() -> show(new LoginFrame()));
        JTextField user = field(login, "userTextField");
        JTextField pass = field(login, "passField");
        JTextField connect = field(login, "connectTextField");
        onEdt(() -> {
            user.setText("DBA");
            pass.setText("sql");
            connect.setText("Contabil");
            // Returning a value makes this block a Supplier; the user field must own focus so that
            // the first Enter below starts the focus chain.
            return user.requestFocusInWindow();
        });
        // Each Enter moves focus on to the next field, and focus moves asynchronously, so the test
        // waits for it before pressing again; Enter in the data source field submits the login.
        press(user, KeyEvent.VK_ENTER);
        await(() -> pass.isFocusOwner() ? pass : null);
        press(pass, KeyEvent.VK_ENTER);
        await(() -> connect.isFocusOwner() ? connect : null);
        press(connect, KeyEvent.VK_ENTER);

        mainFrame = (MainFrame) await(() -> showing(window -> window instanceof MainFrame));
        assertFalse(login.isDisplayable());
        // The login is saved as user, password and data source joined by tabs.
        assertEquals("DBA\tsql\tContabil", Files.readString(CONFIG.toPath()));
        // Files.getPosixFilePermissions throws UnsupportedOperationException on a file system
        // without POSIX attributes, so this test needs one.
        assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(CONFIG.toPath()));
    }

    @Test
    public void b2LoginWindowFillsInTheLastLogin() throws Exception {
        // Written before the window is created, since the window reads it when it opens.
        Files.writeString(CONFIG.toPath(), "USUARIO\tSENHA\tFONTE");
        LoginFrame login = onEdt(() -> show(new LoginFrame()));
        JTextField connect = field(login, "connectTextField");
        // The fields may be filled after show returns, so the test waits for the last one to be
        // non-empty before reading all three.
        await(() -> connect.getText().isEmpty() ? null : login);
        // The explicit type argument is needed to call getText; without it T is inferred as
        // Object.
        assertEquals("USUARIO", this.<JTextField>field(login, "userTextField").getText());
        assertEquals("SENHA", this.<JTextField>field(login, "passField").getText());
        assertEquals("FONTE", connect.getText());
        onEdt(login::dispose);
    }

    @Test
    public void cLoadingShowsTheVersionsOfTheThreeSystems() throws Exception {
        assertEquals("Carregando versões...", LoadingFrame.LoadingLabel.getText());
        // Each row holds the label field name, the system name, its program version and its
        // database version; the label shows the name in bold, followed by the program version.
        String[][] expected = {
            {"ContabilLabel", "Contábil", "3.10-05", "12.0.1"},
            {"FolhaLabel", "Folha", "2.04-12", "9.0.2"},
            {"PontoLabel", "Ponto", "1.30-00", "8.0.4"}};
        for (String[] system : expected) {
            JLabel label = field(mainFrame, system[0]);
            assertEquals("<html><b>" + system[1] + ":</b> " + system[2] + "</html>", label.getText());
            assertEquals("Versão do banco de dados: " + system[3], label.getToolTipText());
        }
    }

    @Test
    public void dSearchMatchesNamesOrDescriptionsOfTablesAndColumns() throws Exception {
        // With the initial filters a name search ignores case and lists tables as OWNER.TABLE and
        // columns as COLUMN (OWNER.TABLE).
        assertEquals(List.of("DBA.CLIENTES", "CLIENTE (DBA.PEDIDOS)"), search("Cliente"));
        // Each radio button click filters the current search text again, so click returns the new
        // results.
        assertEquals(List.of("DBA.CLIENTES"), click("TablesRadioButton"));
        assertEquals(List.of("CLIENTE (DBA.PEDIDOS)"), click("ColumnsRadioButton"));
        click("DescriptionRadioButton");
        // In description mode a table entry shows only its description, and a column entry shows
        // its description followed by (OWNER.TABLE).
        assertEquals(List.of("Cadastro de clientes", "Código do cliente (DBA.CLIENTES)", "Nome do cliente (DBA.CLIENTES)",
                "Situação do cliente (DBA.CLIENTES)", "Código do cliente (DBA.PEDIDOS)"), click("AllRadioButton"));
        // An empty search lists nothing rather than everything.
        assertEquals(List.of(), search(""));
        // Later tests search by name, so name mode must be restored here.
        click("NameRadioButton");

        // A large schema: 200 more tables of 161 columns each give more than 32000 column entries.
        Statement sql = SybaseConnection.getConnection().createStatement();
        // SYSTEM_RANGE is an H2 table function; tables 101 to 300 give 200 tables, and 161 columns
        // each give 200 × 161 = 32200 entries named CAMPO1 to CAMPO161.
        sql.execute("INSERT INTO SYSTABLE SELECT X, 'GRANDE' || X, 'DBA', NULL FROM SYSTEM_RANGE(101, 300)");
        sql.execute("INSERT INTO SYSCOLUMN SELECT T.X, C.X, 'CAMPO' || C.X, 'integer', 4, 0, 'N', 'Y', NULL, NULL"
                + " FROM SYSTEM_RANGE(101, 300) T, SYSTEM_RANGE(1, 161) C");
        try {
            // Searches run over what loadTables loaded, so rows inserted afterwards appear only
            // after a reload.
            mainFrame.loadTables();
            assertEquals(32200, search("campo").size());
        } finally {
            // Run in finally so that a failed assertion still leaves the base tables and a
            // reloaded frame for the later tests.
            sql.execute("DELETE FROM SYSCOLUMN WHERE TABLE_ID > 100");
            sql.execute("DELETE FROM SYSTABLE WHERE TABLE_ID > 100");
            mainFrame.loadTables();
        }
    }

    @Test
    public void eDetailsListTheColumnsAndSelectTheOneFound() throws Exception {
        // The window title is [OWNER.TABLE] followed by the table description.
        JTable table = details("observacao", "[DBA.CLIENTES] Cadastro de clientes");
        // Row -1 reads the column headers instead of cells.
        assertEquals(Arrays.asList("ID", "Nome", "Descrição", "Tipo", "Tamanho", "Decimais", "PK", "NULO", "Valor Padrão"),
                Arrays.asList(row(table, -1)));
        assertArrayEquals(new Object[] {3, "SITUACAO", "Situação do cliente", "char", 1, "0", "N", "N", "'A'"}, row(table, 2));
        // A missing description or default value shows as an empty string; Decimais holds strings,
        // while ID and Tamanho hold integers.
        assertArrayEquals(new Object[] {4, "OBSERVACAO", "", "long varchar", 32767, "0", "N", "Y", ""}, row(table, 3));
        // The row of the column that was found, OBSERVACAO, comes up selected.
        assertEquals(3, table.getSelectedRow());
        close(table);

        click("DescriptionRadioButton");
        // In description mode "valor total" finds a PEDIDOS column by its description, and its row
        // 2 is selected.
        assertEquals(2, details("valor total", "[DBA.PEDIDOS] Pedidos de venda").getSelectedRow());
        click("NameRadioButton");

        search("produtos");
        JList<?> list = field(mainFrame, "ResultList");
        onEdt(() -> list.setSelectedIndex(0));
        // Enter on a selected result opens the details just as a double click does; PRODUTOS has
        // no description, so its title ends with a space.
        press(list, KeyEvent.VK_ENTER);
        JTable products = find(await(() -> showing(window -> title(window).equals("[DBA.PRODUTOS] "))), JTable.class);
        assertEquals(0, products.getSelectedRow());
        // Row 0 stands for the unused column id 1 and is empty; the ID column is still numeric.
        assertArrayEquals(new Object[9], row(products, 0));
        assertEquals(Integer.class, products.getColumnClass(0));
        close(products);
    }

    @Test
    public void fValuesOpenForAColumnWithRegisteredValuesOnly() throws Exception {
        JTable table = details("situacao", "[DBA.CLIENTES] Cadastro de clientes");
        // F1 opens the values window for the selected column, SITUACAO, titled TABLE.COLUMN.
        press(table, KeyEvent.VK_F1);
        JTable values = find(await(() -> showing(window -> title(window).equals("CLIENTES.SITUACAO"))), JTable.class);
        assertArrayEquals(new Object[] {"A", "Ativo"}, row(values, 0));
        assertArrayEquals(new Object[] {"I", "Inativo"}, row(values, 1));
        assertEquals(2, values.getRowCount());
        close(values);

        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            // A synthetic MOUSE_CLICKED with a click count of 2 stands for a double click; no
            // press or release events are sent.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        // CODIGO, in row 0, has no registered values, so no values window may open for it.
        assertNull(onEdt(() -> showing(window -> title(window).equals("CLIENTES.CODIGO"))));
        close(table);
    }

    @Test
    public void gSqlSyntaxSelectsTheSelectedColumns() throws Exception {
        JTable table = details("situacao", "[DBA.CLIENTES] Cadastro de clientes");
        MenuItem item = null;
        // The popup menu is taken from a field of one of the table's mouse listeners whose type is
        // PopupMenu; if there is none, item stays null and the label check fails with a
        // NullPointerException.
        for (MouseListener listener : table.getMouseListeners()) {
            for (Field captured : listener.getClass().getDeclaredFields()) {
                if (captured.getType() == PopupMenu.class) {
                    captured.setAccessible(true);
                    item = ((PopupMenu) captured.get(listener)).getItem(0);
                }
            }
        }
        assertEquals("Gerar Sintaxe SQL", item.getLabel());
        MenuItem generate = item;
        // Queued, because the action opens a modal dialog that would block invokeAndWait.
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(0, 0);
            // Rows 0 and 2 select CODIGO and SITUACAO; the syntax lists them in row order as
            // TABLE.COLUMN, one per line, then a blank line and FROM OWNER.TABLE.
            table.addRowSelectionInterval(2, 2);
            generate.getActionListeners()[0].actionPerformed(new ActionEvent(generate, ActionEvent.ACTION_PERFORMED, null));
        });
        JDialog dialog = (JDialog) await(() -> showing(window -> title(window).equals("Sintaxe SQL")));
        assertEquals("SELECT\nCLIENTES.CODIGO,\nCLIENTES.SITUACAO\n\nFROM DBA.CLIENTES", find(dialog, JTextArea.class).getText());
        onEdt(dialog::dispose);
        close(table);
    }

    @Test
    public void hJConnectConnectsToContabil() throws Exception {
        Connection before = SybaseConnection.getConnection();
        new SybaseConnection().JDBCConnect("DBA", "sql");
        Connection after = SybaseConnection.getConnection();
        // JDBCConnect replaces the static connection with a new one rather than reusing the open
        // one.
        assertNotSame(before, after);
        ResultSet rs = after.prepareStatement("SELECT COUNT(*) FROM SYSTABLE").executeQuery();
        rs.next();
        // The base schema has three tables, which also shows that d removed its added rows.
        assertEquals(3, rs.getInt(1));
    }

    private LoginFrame login(String user, String password, String name) throws Exception {
        LoginFrame login = onEdt(() -> show(new LoginFrame()));
        // All three fields are set in one EDT task before the click is queued, so the click always
        // sees them filled.
        onEdt(() -> {
            this.<JTextField>field(login, "userTextField").setText(user);
            this.<JTextField>field(login, "passField").setText(password);
            this.<JTextField>field(login, "connectTextField").setText(name);
        });
        SwingUtilities.invokeLater(() -> this.<AbstractButton>field(login, "okButton").doClick());
        return login;
    }

    /** Reads the text of the message dialog that comes up, and closes it. */
    private static String message() throws Exception {
        // The first showing JDialog that contains a JOptionPane is taken, in the order of
        // Window.getWindows.
        Window dialog = await(() -> showing(window -> window instanceof JDialog && find((JDialog) window, JOptionPane.class) != null));
        return onEdt(() -> {
            dialog.dispose();
            return String.valueOf(find((JDialog) dialog, JOptionPane.class).getMessage());
        });
    }

    private List<Object> search(String text) throws Exception {
        onEdt(() -> {
            this.<JTextField>field(mainFrame, "SearchTextField").setText(text);
        });
        // The list is read in a later EDT task, after the setText task has finished and the search
        // has run on the new text.
        return results();
    }

    private List<Object> click(String radioButton) throws Exception {
        onEdt(() -> {
            this.<AbstractButton>field(mainFrame, radioButton).doClick();
        });
        return results();
    }

    private List<Object> results() throws Exception {
        JList<?> list = field(mainFrame, "ResultList");
        // The entries are copied on the EDT into a plain list, so they can be compared with
        // List.of by equals.
        return onEdt(() -> {
            List<Object> entries = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                entries.add(list.getModel().getElementAt(i));
            }
            return entries;
        });
    }

    /** Searches, then double clicks the first entry and returns the table of the details window. */
    private JTable details(String text, String title) throws Exception {
        search(text);
        JList<?> list = field(mainFrame, "ResultList");
        onEdt(() -> {
            list.setSelectedIndex(0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        // The title must match exactly, including the table description.
        return find(await(() -> showing(window -> title(window).equals(title))), JTable.class);
    }

    /** Esc closes the window of a details or values table. */
    private static void close(JTable table) throws Exception {
        Window window = SwingUtilities.getWindowAncestor(table);
        press(table, KeyEvent.VK_ESCAPE);
        // Checked right after the key task, so the window must be disposed while the key is
        // handled, not later.
        assertFalse(window.isDisplayable());
    }

    private static Object[] row(JTable table, int row) {
        Object[] cells = new Object[table.getColumnCount()];
        for (int c = 0; c < cells.length; c++) {
            cells[c] = row < 0 ? table.getColumnName(c) : table.getValueAt(row, c);
        }
        return cells;
    }

    private static void press(Component component, int keyCode) throws Exception {
        onEdt(() -> {
            // Only KEY_PRESSED is dispatched, with no typed or released event, so only handlers
            // bound to key presses respond.
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        });
    }

    private static <W extends Window> W show(W window) {
        window.setVisible(true);
        return window;
    }

    private static String title(Window window) {
        // JFrame is a Frame; any other kind of window counts as having an empty title.
        return window instanceof Frame ? ((Frame) window).getTitle() : window instanceof JDialog ? ((JDialog) window).getTitle() : "";
    }

    private static Window showing(Predicate<Window> wanted) {
        // Returns null when nothing matches, which await takes as not yet there.
        return Arrays.stream(Window.getWindows()).filter(window -> window.isShowing() && wanted.test(window)).findFirst().orElse(null);
    }

    /**
     * Depth first, in component order; returns the first match, or null.
     */
    private static <C extends Component> C find(Container root, Class<C> type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            C found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) {
        try {
            // Only fields declared by the owner's own class are seen, not inherited ones; a wrong
            // name surfaces as IllegalStateException, and a wrong type as ClassCastException at
            // the caller.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static <T> T onEdt(Supplier<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // invokeAndWait throws an Error when called on the EDT itself, so these helpers may only
        // be called from the test thread.
        SwingUtilities.invokeAndWait(() -> result.set(task.get()));
        return result.get();
    }

    private static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    private static <T> T await(Supplier<T> probe) throws Exception {
        // 400 tries 50 ms apart give the 20 seconds named in the failure message, plus the time
        // the probes take.
        for (int tries = 0; tries < 400; tries++) {
            T found = onEdt(probe);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Nada apareceu em 20 segundos");
    }
}
