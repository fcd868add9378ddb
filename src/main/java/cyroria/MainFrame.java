/*
 * Builds a window for looking up the tables and columns of the connected database by name or by
 * remarks. loadTables reads table ids, names, remarks, owners and column names into arrays indexed
 * by table id and column id, and it must run before any search. search scans those arrays as the
 * user types and fills the result list, recording in RESULTADO_TABELA the table id behind each
 * row. Opening a row calls createInfoTable, which queries that table's column details into the
 * same arrays and shows them in a sortable table. From that table, F1 or a double-click calls
 * createValuesTable for one column's listed values, and a popup menu writes SELECT text for the
 * chosen columns.
 */
package cyroria;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Main window and owner of all loaded metadata. The arrays below run in parallel: index t is a
 * TABLE_ID, index [t][c] adds a COLUMN_ID, and index [t][c][v] adds the position of a listed value
 * for that column.
 */
public class MainFrame extends JFrame {

    /**
     * Joined as name, space, version to make the window title in the constructor.
     */
    static String ApplicationName = "Busca Tabelas";
    static String ApplicationVersion = "1.0 - Versão Sybase";
    int tTabelas = 1500;
    int tCampos = 250;
    int tValores = 50;
    /**
     * Indexed by TABLE_ID. Each has length max id + 1, and a slot stays null when no table has
     * that id. A non-null TABELA_ID[t] is what search takes as a loaded table.
     */
    String[] TABELA_ID;
    String[] TABELA_NOME;
    String[] TABELA_DESCRICAO;
    String[] TABELA_CRIADOR;
    /**
     * Indexed [TABLE_ID][COLUMN_ID], with each row sized by max column id + 1. loadTables fills
     * only ID, NOME and DESCRICAO. TIPO, TAMANHO, DECIMAL, PKEY, PNULL and VPADRAO stay null until
     * createInfoTable loads that table.
     */
    String[][] CAMPO_ID;
    String[][] CAMPO_NOME;
    String[][] CAMPO_TIPO;
    String[][] CAMPO_TAMANHO;
    String[][] CAMPO_DECIMAL;
    String[][] CAMPO_PKEY;
    String[][] CAMPO_PNULL;
    String[][] CAMPO_VPADRAO;
    String[][] CAMPO_DESCRICAO;
    /**
     * Number of value slots filled for each column. createValuesTable resets and refills it on
     * each call, and reads it back to size the values window.
     */
    int[][] VALORES;
    /**
     * Allocated in loadTables only for columns whose AUVALORES count is above zero, with exactly
     * that many slots, and left null for all others. createValuesTable writes into them.
     */
    String[][][] VALOR_ID;
    String[][][] VALOR_DESCRICAO;
    /**
     * Maps each row of the result list to the TABLE_ID it came from, with index i meaning row i of
     * the last search; createInfoTable reads it through the selected index. loadTables sizes it to
     * hold one entry for each table and column.
     */
    int[] RESULTADO_TABELA;
    /**
     * Filled from GEPROP in loadTables. They start empty, so if that query returns no row the
     * footer labels keep their placeholder text.
     */
    String versisContabil = "";
    String atusisContabil = "";
    String dbverContabil = "";
    String versisFolha = "";
    String atusisFolha = "";
    String dbverFolha = "";
    String versisPonto = "";
    String atusisPonto = "";
    String dbverPonto = "";

    public MainFrame() {
        initComponents();
        // Runs after initComponents, so this title replaces the one set there.
        super.setTitle(ApplicationName + " " + ApplicationVersion + " - Acme Software");
    }

    /**
     * Creates and lays out every widget and wires the listeners. Each edit, caret move or radio
     * change calls search again, so the list always matches the current text and options.
     */
    private void initComponents() {

        SearchType = new javax.swing.ButtonGroup();
        FilterType = new javax.swing.ButtonGroup();
        SearchTextField = new javax.swing.JTextField();
        SearchForPanel = new javax.swing.JPanel();
        NameRadioButton = new javax.swing.JRadioButton();
        DescriptionRadioButton = new javax.swing.JRadioButton();
        FilterByPanel = new javax.swing.JPanel();
        AllRadioButton = new javax.swing.JRadioButton();
        TablesRadioButton = new javax.swing.JRadioButton();
        ColumnsRadioButton = new javax.swing.JRadioButton();
        ScrollPane = new javax.swing.JScrollPane();
        ResultList = new javax.swing.JList<>();
        localizarLabel = new javax.swing.JLabel();
        emailLabel = new javax.swing.JLabel();
        emailLabelText = new javax.swing.JLabel();
        ContabilLabel = new javax.swing.JLabel();
        FolhaLabel = new javax.swing.JLabel();
        PontoLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Busca Tabelas - Acme Software");
        setMinimumSize(new java.awt.Dimension(428, 344));

        SearchTextField.setToolTipText("Informe o nome ou descrição da tabela ou campo");
        SearchTextField.setNextFocusableComponent(NameRadioButton);
        // A caret event fires on every insert, delete and caret move, so search reruns on each
        // keystroke and also on plain cursor moves.
        SearchTextField.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                SearchTextFieldCaretUpdate(evt);
            }
        });
        // Enter reruns search, although the caret listener has already kept the list current.
        SearchTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                SearchTextFieldKeyPressed(evt);
            }
        });

        SearchForPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Pesquisar por"));

        // Putting the two buttons in one ButtonGroup makes name and description searches
        // exclusive. As a result, one item never gets both a name row and a description row.
        SearchType.add(NameRadioButton);
        NameRadioButton.setMnemonic('N');
        NameRadioButton.setSelected(true);
        NameRadioButton.setText("Nome");
        NameRadioButton.setToolTipText("Pesquisar por nome");
        NameRadioButton.setNextFocusableComponent(DescriptionRadioButton);
        // A ChangeListener on a radio button fires on any button-model change, such as armed,
        // pressed or rollover, not only on selection. One click can therefore run search several
        // times.
        NameRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                NameRadioButtonStateChanged(evt);
            }
        });

        SearchType.add(DescriptionRadioButton);
        DescriptionRadioButton.setMnemonic('D');
        DescriptionRadioButton.setText("Descrição");
        DescriptionRadioButton.setToolTipText("Pesquisar por descrição");
        DescriptionRadioButton.setNextFocusableComponent(AllRadioButton);
        DescriptionRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                DescriptionRadioButtonStateChanged(evt);
            }
        });

        javax.swing.GroupLayout SearchForPanelLayout = new javax.swing.GroupLayout(SearchForPanel);
        SearchForPanel.setLayout(SearchForPanelLayout);
        SearchForPanelLayout.setHorizontalGroup(
            SearchForPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SearchForPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NameRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(DescriptionRadioButton)
                .addContainerGap(49, Short.MAX_VALUE))
        );
        SearchForPanelLayout.setVerticalGroup(
            SearchForPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SearchForPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(NameRadioButton)
                .addComponent(DescriptionRadioButton))
        );

        FilterByPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Fitrar"));

        FilterType.add(AllRadioButton);
        AllRadioButton.setMnemonic('o');
        AllRadioButton.setSelected(true);
        AllRadioButton.setText("Todos");
        AllRadioButton.setToolTipText("Exibir todos os resultados");
        AllRadioButton.setNextFocusableComponent(TablesRadioButton);
        AllRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                AllRadioButtonStateChanged(evt);
            }
        });

        FilterType.add(TablesRadioButton);
        TablesRadioButton.setMnemonic('T');
        TablesRadioButton.setText("Tabelas");
        TablesRadioButton.setToolTipText("Filtrar por tabelas");
        TablesRadioButton.setNextFocusableComponent(ColumnsRadioButton);
        TablesRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                TablesRadioButtonStateChanged(evt);
            }
        });

        FilterType.add(ColumnsRadioButton);
        ColumnsRadioButton.setMnemonic('C');
        ColumnsRadioButton.setText("Colunas");
        ColumnsRadioButton.setToolTipText("Filtrar por campos");
        ColumnsRadioButton.setNextFocusableComponent(ResultList);
        ColumnsRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ColumnsRadioButtonStateChanged(evt);
            }
        });

        javax.swing.GroupLayout FilterByPanelLayout = new javax.swing.GroupLayout(FilterByPanel);
        FilterByPanel.setLayout(FilterByPanelLayout);
        FilterByPanelLayout.setHorizontalGroup(
            FilterByPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FilterByPanelLayout.createSequentialGroup()
                .addComponent(AllRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TablesRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ColumnsRadioButton))
        );
        FilterByPanelLayout.setVerticalGroup(
            FilterByPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FilterByPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(AllRadioButton)
                .addComponent(TablesRadioButton)
                .addComponent(ColumnsRadioButton))
        );

        // Single selection matches createInfoTable, which reads just one selected value and index.
        ResultList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        ResultList.setToolTipText("Clique duas vezes para abrir os detalhes");
        ResultList.setNextFocusableComponent(SearchTextField);
        ResultList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ResultListMouseClicked(evt);
            }
        });
        ResultList.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                ResultListFocusGained(evt);
            }
        });
        ResultList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                ResultListKeyPressed(evt);
            }
        });
        // The list sits in a scroll pane, which the layout stretches to take spare height.
        ScrollPane.setViewportView(ResultList);

        localizarLabel.setText("Localizar:");

        emailLabel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        emailLabel.setForeground(new java.awt.Color(102, 102, 102));
        emailLabel.setText("contato@acme.example");
        emailLabel.setToolTipText("Clique aqui para encaminhar um e-mail");
        emailLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        emailLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                emailLabelMouseClicked(evt);
            }
        });

        emailLabelText.setFont(new java.awt.Font("Tahoma", 0, 10));
        emailLabelText.setText("Sugestões ou erros, encaminhe para ");

        ContabilLabel.setText("<html><b>Contábil:</b> X.XX-XX-XX</html>");

        FolhaLabel.setText("<html><b>Folha:</b> X.XX-XX-XX</html>");

        PontoLabel.setText("<html><b>Ponto:</b> X.XX-XX-XX</html>");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(localizarLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SearchTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(SearchForPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(FilterByPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(ScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(ContabilLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(FolhaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(PontoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(emailLabelText)
                        .addGap(0, 0, 0)
                        .addComponent(emailLabel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(localizarLabel)
                    .addComponent(SearchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(SearchForPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterByPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ContabilLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(FolhaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(PontoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(emailLabelText)
                    .addComponent(emailLabel))
                .addContainerGap())
        );

        emailLabel.getAccessibleContext().setAccessibleName("");

        // Centres the 428×344 window. On a 1920×1080 screen, x = (1920−428)/2 = 746 and y =
        // (1080−344)/2 = 368.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-428)/2, (screenSize.height-344)/2, 428, 344);
    }

    /**
     * Enter in the search box reruns the search.
     */
    private void SearchTextFieldKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            search();
        }
    }

    /**
     * Called on each caret change in the search box.
     */
    private void SearchTextFieldCaretUpdate(javax.swing.event.CaretEvent evt) {
        search();
    }

    private void NameRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {
        search();
    }

    private void DescriptionRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {
        search();
    }

    private javax.swing.JRadioButton AllRadioButton;
    private javax.swing.JRadioButton ColumnsRadioButton;
    private javax.swing.JLabel ContabilLabel;
    private javax.swing.JRadioButton DescriptionRadioButton;
    private javax.swing.JPanel FilterByPanel;
    private javax.swing.ButtonGroup FilterType;
    private javax.swing.JLabel FolhaLabel;
    private javax.swing.JRadioButton NameRadioButton;
    private javax.swing.JLabel PontoLabel;
    /**
     * Holds the Strings built by search. Row i belongs to table RESULTADO_TABELA[i].
     */
    private javax.swing.JList ResultList;
    private javax.swing.JScrollPane ScrollPane;
    private javax.swing.JPanel SearchForPanel;
    private javax.swing.JTextField SearchTextField;
    private javax.swing.ButtonGroup SearchType;
    private javax.swing.JRadioButton TablesRadioButton;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel emailLabelText;
    private javax.swing.JLabel localizarLabel;

    /**
     * Loads table and column metadata and product versions in a fixed order, because each step
     * needs the one before. First it finds the top table id, then it sizes the per-table arrays,
     * then the per-column arrays from each table's top column id, and then the value arrays from
     * value counts. After that it fills names and remarks and sets the footer labels. A
     * SQLException stops the remaining steps and leaves the arrays as far as they got.
     */
    public void loadTables() {

        try {
            Connection connection = SybaseConnection.getConnection();
            int totalValues = 0;
            int lastTable = 0;
            int lastColumn = 0;
            int tableIndex = 0;
            int columnIndex = 0;

            // Writes progress text to the static LoadingLabel before each stage.
            LoadingFrame.LoadingLabel.setText("Iniciando...");

            // The highest TABLE_ID sizes every per-table array, because ids are used directly as
            // indexes.
            PreparedStatement stmt = connection.prepareStatement("SELECT MAX(SYSTABLE.TABLE_ID) FROM SYSTABLE");
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                lastTable = Integer.parseInt(rs.getString(1));
            }
            stmt.close();

            // Adds one so the highest id fits as an index. For example, a top id of 812 gives
            // arrays of length 813 with indexes 0 to 812.
            lastTable++;

            TABELA_ID = new String[lastTable];
            TABELA_NOME = new String[lastTable];
            TABELA_DESCRICAO = new String[lastTable];
            TABELA_CRIADOR = new String[lastTable];
            CAMPO_ID = new String[lastTable][];
            CAMPO_NOME = new String[lastTable][];
            CAMPO_TIPO = new String[lastTable][];
            CAMPO_TAMANHO = new String[lastTable][];
            CAMPO_DECIMAL = new String[lastTable][];
            CAMPO_PKEY = new String[lastTable][];
            CAMPO_PNULL = new String[lastTable][];
            CAMPO_VPADRAO = new String[lastTable][];
            CAMPO_DESCRICAO = new String[lastTable][];
            VALORES = new int[lastTable][];
            VALOR_ID = new String[lastTable][][];
            VALOR_DESCRICAO = new String[lastTable][][];

            // One row per table, carrying its highest COLUMN_ID. That number sizes the second
            // level of every CAMPO array, VALORES and the value arrays.
            stmt = connection.prepareStatement(""
                    + "SELECT SYSTABLE.TABLE_ID, "
                    + "LAST_COLUMN = (SELECT MAX(SYSCOLUMN.COLUMN_ID) FROM SYSCOLUMN WHERE SYSTABLE.TABLE_ID = SYSCOLUMN.TABLE_ID) "
                    + "FROM SYSTABLE "
                    + "ORDER BY 1");
            rs = stmt.executeQuery();

            tableIndex = 0;
            lastColumn = 0;
            // A search lists each table and each column at most once.
            int totalEntries = lastTable;

            while (rs.next()) {
                tableIndex = Integer.parseInt(rs.getString(1));
                lastColumn = Integer.parseInt(rs.getString(2));
                // Adds one for the same reason as the table count: a top column id of 5 gives
                // length 6, and slot 0 stays unused unless a column has id 0.
                lastColumn++;
                // Adds each table's slot count to the table count. For example, a top table id of
                // 2 (count 3) and tables with top columns 3 and 5 give 3 + 4 + 6 = 13 entries.
                totalEntries += lastColumn;
                CAMPO_ID[tableIndex] = new String[lastColumn];
                CAMPO_NOME[tableIndex] = new String[lastColumn];
                CAMPO_TIPO[tableIndex] = new String[lastColumn];
                CAMPO_TAMANHO[tableIndex] = new String[lastColumn];
                CAMPO_DECIMAL[tableIndex] = new String[lastColumn];
                CAMPO_PKEY[tableIndex] = new String[lastColumn];
                CAMPO_PNULL[tableIndex] = new String[lastColumn];
                CAMPO_VPADRAO[tableIndex] = new String[lastColumn];
                CAMPO_DESCRICAO[tableIndex] = new String[lastColumn];
                VALORES[tableIndex] = new int[lastColumn];
                VALOR_ID[tableIndex] = new String[lastColumn][];
                VALOR_DESCRICAO[tableIndex] = new String[lastColumn][];
            }
            stmt.close();
            RESULTADO_TABELA = new int[totalEntries];

            // Counts, for every column, the AUVALORES rows whose table maps through AUTABELAS to
            // this table name and whose COLUNA equals the column name. Only the count is used
            // here, to size the value arrays.
            stmt = connection.prepareStatement(""
                    + "SELECT SYSTABLE.TABLE_ID, "
                    + "SYSCOLUMN.COLUMN_ID, "
                    + "TOTAL_VALORES = (SELECT COUNT(AUVALORES.VALOR)"
                    + "FROM BETHADBA.AUVALORES WHERE SYSTABLE.TABLE_NAME = "
                    + "(SELECT AUTABELAS.TABELA FROM BETHADBA.AUTABELAS WHERE AUTABELAS.TABLE_ID = AUVALORES.TABLE_ID)"
                    + "AND AUVALORES.COLUNA = SYSCOLUMN.COLUMN_NAME) "
                    + "FROM SYSTABLE, SYSCOLUMN "
                    + "WHERE SYSTABLE.TABLE_ID = SYSCOLUMN.TABLE_ID "
                    + "ORDER BY 1, 2");
            rs = stmt.executeQuery();

            tableIndex = 0;
            columnIndex = 0;
            totalValues = 0;

            while (rs.next()) {
                tableIndex = Integer.parseInt(rs.getString(1));
                columnIndex = Integer.parseInt(rs.getString(2));
                totalValues = Integer.parseInt(rs.getString(3));

                // Columns with no listed values keep null value arrays. createValuesTable gets its
                // rows only from the join that this count measures.
                if (totalValues > 0) {
                    VALOR_ID[tableIndex][columnIndex] = new String[totalValues];
                    VALOR_DESCRICAO[tableIndex][columnIndex] = new String[totalValues];
                }
            }
            stmt.close();

            LoadingFrame.LoadingLabel.setText("Carregando tabelas...");

            // ISNULL turns missing remarks into an empty string, which search needs because it
            // lowercases every description. The owner is the highest CREATOR among SYS.SYSCOLUMNS
            // rows with this table's name.
            stmt = connection.prepareStatement(""
                    + "SELECT\n"
                    + "TABELA_ID = SYSTABLE.TABLE_ID,\n"
                    + "TABELA_NOME = SYSTABLE.TABLE_NAME,\n"
                    + "TABELA_DESCRICAO = ISNULL(SYSTABLE.REMARKS,''),\n"
                    + "TABELA_CRIADOR = (SELECT MAX(SYSCOLUMNS.CREATOR) FROM SYS.SYSCOLUMNS WHERE SYSTABLE.TABLE_NAME = SYSCOLUMNS.TNAME)\n"
                    + "FROM\n"
                    + "SYSTABLE\n"
                    + "ORDER BY TABELA_ID");

            rs = stmt.executeQuery();

            while (rs.next()) {
                tableIndex = Integer.parseInt(rs.getString("TABELA_ID"));
                // Storing the id as a string marks the slot as a real table for search.
                TABELA_ID[tableIndex] = String.valueOf(tableIndex);
                TABELA_NOME[tableIndex] = rs.getString("TABELA_NOME");
                TABELA_DESCRICAO[tableIndex] = rs.getString("TABELA_DESCRICAO");
                TABELA_CRIADOR[tableIndex] = rs.getString("TABELA_CRIADOR");
            }
            stmt.close();

            LoadingFrame.LoadingLabel.setText("Carregando colunas...");

            // The join with SYS.SYSCOLUMNS by table and column name drops any column with no
            // matching row there. Its CAMPO_ID slot stays null, so search and createInfoTable skip
            // it.
            stmt = connection.prepareStatement(""
                    + "SELECT\n"
                    + "TABELA_ID = SYSTABLE.TABLE_ID,\n"
                    + "CAMPO_ID = SYSCOLUMN.COLUMN_ID,\n"
                    + "CAMPO_NOME = SYSCOLUMN.COLUMN_NAME,\n"
                    + "CAMPO_DESCRICAO = ISNULL(SYSCOLUMN.REMARKS,'')\n"
                    + "FROM\n"
                    + "SYSTABLE,\n"
                    + "SYSCOLUMN,\n"
                    + "SYS.SYSCOLUMNS\n"
                    + "WHERE SYSTABLE.TABLE_ID = SYSCOLUMN.TABLE_ID\n"
                    + "AND SYSCOLUMN.COLUMN_NAME = SYSCOLUMNS.CNAME\n"
                    + "AND SYSTABLE.TABLE_NAME = SYSCOLUMNS.TNAME\n"
                    + "ORDER BY TABELA_ID, CAMPO_ID");

            rs = stmt.executeQuery();

            while (rs.next()) {
                // Reads ids with getInt here, while earlier queries parse getString. Either way
                // the value becomes a direct array index.
                tableIndex = rs.getInt("TABELA_ID");
                columnIndex = rs.getInt("CAMPO_ID");
                CAMPO_ID[tableIndex][columnIndex] = String.valueOf(columnIndex);
                CAMPO_NOME[tableIndex][columnIndex] = rs.getString("CAMPO_NOME");
                CAMPO_DESCRICAO[tableIndex][columnIndex] = rs.getString("CAMPO_DESCRICAO");
            }
            stmt.close();

            LoadingFrame.LoadingLabel.setText("Carregando versões...");

            // Reads the version, update number and database version of the three products from
            // GEPROP. If several rows come back, the last one wins.
            stmt = connection.prepareStatement(""
                    + "SELECT VERSAO_FOLHA = GEPROP.VSIS_FOLHA, "
                    + "ATUALIZACAO_FOLHA = GEPROP.ASIS_FOLHA, "
                    + "DBVER_FOLHA = GEPROP.DB_FOLHA, "
                    + "VERSAO_CONTABIL = GEPROP.VSIS_CONTABIL, "
                    + "ATUALIZACAO_CONTABIL = GEPROP.ASIS_CONTABIL, "
                    + "DBVER_CONTABIL = GEPROP.VBAN_PRO, "
                    + "VERSAO_PONTO = GEPROP.VSIS_PONTO, "
                    + "ATUALIZACAO_PONTO = GEPROP.ASIS_PONTO, "
                    + "DBVER_PONTO = GEPROP.DB_PONTO FROM BETHADBA.GEPROP");

            rs = stmt.executeQuery();

            while (rs.next()) {
                versisContabil = rs.getString("VERSAO_CONTABIL");
                atusisContabil = rs.getString("ATUALIZACAO_CONTABIL");
                dbverContabil = rs.getString("DBVER_CONTABIL");

                versisFolha = rs.getString("VERSAO_FOLHA");
                atusisFolha = rs.getString("ATUALIZACAO_FOLHA");
                dbverFolha = rs.getString("DBVER_FOLHA");

                versisPonto = rs.getString("VERSAO_PONTO");
                atusisPonto = rs.getString("ATUALIZACAO_PONTO");
                dbverPonto = rs.getString("DBVER_PONTO");
            }
            stmt.close();

            // The update number is parsed and zero-padded to two digits. For example, version
            // "2.05" with update "7" shows as "Contábil: 2.05-07" in bold-labelled HTML.
            if (!versisContabil.isEmpty()) {
                ContabilLabel.setText(String.format("<html><b>Contábil:</b> %s-%02d</html>", versisContabil, Integer.parseInt(atusisContabil)));
            }

            if (!versisFolha.isEmpty()) {
                FolhaLabel.setText(String.format("<html><b>Folha:</b> %s-%02d</html>", versisFolha, Integer.parseInt(atusisFolha)));
            }

            if (!versisPonto.isEmpty()) {
                PontoLabel.setText(String.format("<html><b>Ponto:</b> %s-%02d</html>", versisPonto, Integer.parseInt(atusisPonto)));
            }

            // The database version goes into the tooltip rather than the label text.
            if (!dbverContabil.isEmpty()) {
                ContabilLabel.setToolTipText("Versão do banco de dados: " + dbverContabil);
            }

            if (!dbverFolha.isEmpty()) {
                FolhaLabel.setToolTipText("Versão do banco de dados: " + dbverFolha);
            }

            if (!dbverPonto.isEmpty()) {
                PontoLabel.setToolTipText("Versão do banco de dados: " + dbverPonto);
            }

        } catch (SQLException ex) {
            // Shows the exception in a dialog with no owner window and prints its stack trace.
            JOptionPane.showMessageDialog(null, ex, "Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    private void search() {
        String strSearch = SearchTextField.getText().toLowerCase();
        // Stack extends Vector, so it can be passed to JList.setListData(Vector). add only
        // appends, so it works here as a plain list.
        Vector<String> result = new Stack<>();
        if (!strSearch.isEmpty()) {
            for (int t = 0; t < TABELA_ID.length; t++) {
                // Skips ids with no table. It must stay ahead of the CAMPO_ID[t] loop below.
                if (TABELA_ID[t] != null) {
                    // A table row is added only for name searches whose filter allows tables.
                    // Owner and name are joined with a dot.
                    if (NameRadioButton.isSelected() && TABELA_NOME[t].toLowerCase().contains(strSearch)
                            && (AllRadioButton.isSelected() || TablesRadioButton.isSelected())) {
                        result.add(TABELA_CRIADOR[t] + "." + TABELA_NOME[t]);
                        // The string was just appended, so its row is the list size minus one;
                        // RESULTADO_TABELA maps that row back to a table id.
                        RESULTADO_TABELA[result.size() - 1] = Integer.parseInt(TABELA_ID[t]);
                    }
                    // A description hit lists the bare remark text. Only column rows get the
                    // trailing "(owner.table)".
                    if (DescriptionRadioButton.isSelected() && TABELA_DESCRICAO[t].toLowerCase().contains(strSearch)
                            && (AllRadioButton.isSelected() || TablesRadioButton.isSelected())) {
                        result.add(TABELA_DESCRICAO[t]);
                        RESULTADO_TABELA[result.size() - 1] = Integer.parseInt(TABELA_ID[t]);
                    }
                    // Column slots without a loaded column are null and skipped.
                    for (int c = 0; c < CAMPO_ID[t].length; c++) {
                        if (CAMPO_ID[t][c] != null) {
                            if (NameRadioButton.isSelected() && CAMPO_NOME[t][c].toLowerCase().contains(strSearch)
                                    && (AllRadioButton.isSelected() || ColumnsRadioButton.isSelected())) {
                                // The "name (owner.table)" form ends in ")". createInfoTable
                                // relies on that to recognise column rows and cut the column text
                                // back out.
                                result.add(CAMPO_NOME[t][c].concat(" (" + TABELA_CRIADOR[t] + "." + TABELA_NOME[t] + ")"));
                                RESULTADO_TABELA[result.size() - 1] = Integer.parseInt(TABELA_ID[t]);
                            }
                            if (DescriptionRadioButton.isSelected() && CAMPO_DESCRICAO[t][c].toLowerCase().contains(strSearch)
                                    && (AllRadioButton.isSelected() || ColumnsRadioButton.isSelected())) {
                                result.add(CAMPO_DESCRICAO[t][c].concat(" (" + TABELA_CRIADOR[t] + "." + TABELA_NOME[t] + ")"));
                                RESULTADO_TABELA[result.size() - 1] = Integer.parseInt(TABELA_ID[t]);
                            }
                        }
                    }
                }
            }
            // Replaces the list model with the new rows. RESULTADO_TABELA entries past
            // result.size() keep values from earlier searches but match no row.
            ResultList.setListData(result);
        } else {
            result.clear();
            ResultList.setListData(result);
        }
    }

    /**
     * Opens a window describing the table behind the selected list row. It takes the table id from
     * RESULTADO_TABELA and queries type, size, decimals, key, null and default details for that
     * table into the CAMPO arrays. It then builds a row for each column slot and selects the row
     * of the column that was picked. It expects a selected row. The Enter handler checks this
     * before calling, while the double-click handler calls it directly.
     */
    private void createInfoTable() {

        String strSelectedItem = ResultList.getSelectedValue().toString();
        String fieldName = null;

        // Column rows end in ")". The text before the last "(" and the space ahead of it is the
        // column name or remark. For "cod_cli (owner.vendas)", lastIndexOf("(") is 8, so
        // substring(0, 7) gives "cod_cli". For a table row fieldName stays null.
        if (strSelectedItem.endsWith(")")) {
            fieldName = strSelectedItem.substring(0, strSelectedItem.lastIndexOf("(") - 1);
        }

        int resultIndex = ResultList.getSelectedIndex();
        // The list index and the mapping array index are the same position, which search set up.
        int tableIndex = RESULTADO_TABELA[resultIndex];
        int columnIndex = 0;

        Connection connection = SybaseConnection.getConnection();

        try {
            // The table id is an int from RESULTADO_TABELA and is joined straight into the SQL
            // text. SYSLENGTH and WIDTH come back as strings through STRING(), and missing
            // defaults and remarks become empty strings.
            PreparedStatement stmt = connection.prepareStatement(""
                    + "SELECT\n"
                    + "TABELA_ID = SYSTABLE.TABLE_ID,\n"
                    + "CAMPO_ID = SYSCOLUMN.COLUMN_ID,\n"
                    + "CAMPO_NOME = SYSCOLUMN.COLUMN_NAME,\n"
                    + "CAMPO_TIPO = SYSCOLUMNS.COLTYPE,\n"
                    + "CAMPO_DECIMAL = STRING(SYSCOLUMNS.SYSLENGTH),\n"
                    + "CAMPO_PRIMARIA = SYSCOLUMN.PKEY,\n"
                    + "CAMPO_NULO = SYSCOLUMN.NULLS,\n"
                    + "CAMPO_PADRAO = ISNULL(SYSCOLUMNS.DEFAULT_VALUE,''),\n"
                    + "CAMPO_TAMANHO = STRING(SYSCOLUMN.WIDTH),\n"
                    + "CAMPO_DESCRICAO = ISNULL(SYSCOLUMN.REMARKS,'')\n"
                    + "FROM\n"
                    + "SYSTABLE,\n"
                    + "SYSCOLUMN,\n"
                    + "SYS.SYSCOLUMNS\n"
                    + "WHERE SYSTABLE.TABLE_ID = SYSCOLUMN.TABLE_ID\n"
                    + "AND SYSCOLUMN.COLUMN_NAME = SYSCOLUMNS.CNAME\n"
                    + "AND SYSTABLE.TABLE_NAME = SYSCOLUMNS.TNAME\n"
                    + "AND SYSTABLE.TABLE_ID = " + tableIndex + "\n"
                    + "ORDER BY TABELA_ID, CAMPO_ID");

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                // The WHERE clause limits rows to one table, so this gives back the same id as
                // before.
                tableIndex = rs.getInt("TABELA_ID");
                columnIndex = rs.getInt("CAMPO_ID");
                CAMPO_TIPO[tableIndex][columnIndex] = rs.getString("CAMPO_TIPO");
                CAMPO_TAMANHO[tableIndex][columnIndex] = rs.getString("CAMPO_TAMANHO");
                CAMPO_DECIMAL[tableIndex][columnIndex] = rs.getString("CAMPO_DECIMAL");
                CAMPO_PKEY[tableIndex][columnIndex] = rs.getString("CAMPO_PRIMARIA");
                CAMPO_PNULL[tableIndex][columnIndex] = rs.getString("CAMPO_NULO");
                CAMPO_VPADRAO[tableIndex][columnIndex] = rs.getString("CAMPO_PADRAO");
            }
            stmt.close();
        } catch (SQLException e) {
            // On a SQL error, shows it and opens no window.
            JOptionPane.showMessageDialog(null, e, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception e) {

        }

        // The F1, double-click and popup handlers find columns by the headers "ID" and "Nome".
        // Renaming those headers means changing the lookups too.
        final String[] columnNames = {
            "ID", "Nome", "Descrição",
            "Tipo", "Tamanho", "Decimais",
            "PK", "NULO", "Valor Padrão"};

        // One row for each column slot except slot 0, so row c shows column id c + 1. For example,
        // a top column id of 5 gives slots 0 to 5 and rows for ids 1 to 5. Rows for ids with no
        // loaded column stay all null.
        Object[][] tableData = new Object[CAMPO_ID[tableIndex].length - 1][columnNames.length];
        int fieldSelected = 0;
        for (int c = 0; c < CAMPO_ID[tableIndex].length - 1; c++) {
            columnIndex = c + 1;//ignorar o array vazio com índice 0
            if (CAMPO_ID[tableIndex][columnIndex] != null) {
                // ID and size are stored as Integer so the row sorter orders them by number. The
                // others stay as strings.
                tableData[c][0] = Integer.parseInt(CAMPO_ID[tableIndex][columnIndex]);
                tableData[c][1] = CAMPO_NOME[tableIndex][columnIndex];
                tableData[c][2] = CAMPO_DESCRICAO[tableIndex][columnIndex];
                tableData[c][3] = CAMPO_TIPO[tableIndex][columnIndex];
                tableData[c][4] = Integer.parseInt(CAMPO_TAMANHO[tableIndex][columnIndex]);
                tableData[c][5] = CAMPO_DECIMAL[tableIndex][columnIndex];
                tableData[c][6] = CAMPO_PKEY[tableIndex][columnIndex];
                tableData[c][7] = CAMPO_PNULL[tableIndex][columnIndex];
                tableData[c][8] = CAMPO_VPADRAO[tableIndex][columnIndex];
                // Marks the row whose name or remark equals the text taken from the list row. The
                // last match wins. For table rows fieldSelected stays 0, so the first row is
                // selected.
                if (fieldName != null) {
                    if (fieldName.equals(CAMPO_NOME[tableIndex][columnIndex])) {
                        fieldSelected = c;
                    }
                    if (fieldName.equals(CAMPO_DESCRICAO[tableIndex][columnIndex])) {
                        fieldSelected = c;
                    }
                }
            }
        }

        // Read-only model over the captured tableData and columnNames. AbstractTableModel's
        // isCellEditable returns false, so the JTable never calls setValueAt itself.
        final class Tabela extends AbstractTableModel {

            @Override
            public Object getValueAt(int row, int col) {
                return tableData[row][col];
            }

            @Override
            public String getColumnName(int col) {
                return columnNames[col];
            }

            @Override
            public Class getColumnClass(int c) {
                // The column class comes from the first row with a value, as rows of unused ids
                // are all null, so sorting and rendering follow its type, such as Integer for ID
                // and size.
                for (Object[] row : tableData) {
                    if (row[c] != null) {
                        return row[c].getClass();
                    }
                }
                return Object.class;
            }

            public int getRowCount() {
                return tableData.length;
            }

            public int getColumnCount() {
                return columnNames.length;
            }

            public void setValueAt(Object value, int row, int col) {
                tableData[row][col] = value;
            }
        }

        // The auto row sorter sorts by clicking the headers. setUpdateSelectionOnSort keeps the
        // selected row selected after sorting.
        JTable table = new JTable(new Tabela());
        table.setAutoCreateRowSorter(true);
        table.setFillsViewportHeight(true);
        table.setUpdateSelectionOnSort(true);
        // With auto resize off, the preferred widths below hold, and wider content gets a
        // horizontal scroll bar.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Turning on column selection and then selecting every column highlights the whole matched
        // row.
        table.setColumnSelectionAllowed(true);

        //set columns widths
        table.getColumn(table.getColumnName(0)).setPreferredWidth(32);//ID
        table.getColumn(table.getColumnName(1)).setPreferredWidth(100);//Nome
        table.getColumn(table.getColumnName(2)).setPreferredWidth(250);//Descricao
        // Column 3 (Tipo) keeps JTable's default width.
        table.getColumn(table.getColumnName(4)).setPreferredWidth(40);//Tamanho
        table.getColumn(table.getColumnName(5)).setPreferredWidth(32);//Decimal
        table.getColumn(table.getColumnName(6)).setPreferredWidth(32);//PKEY
        table.getColumn(table.getColumnName(7)).setPreferredWidth(32);//NULL
        table.getColumn(table.getColumnName(8)).setPreferredWidth(170);//Valor Padrao

        // Captured for the window title and for the FROM clause the popup writes.
        String tableCreator = TABELA_CRIADOR[tableIndex];
        String tableName = TABELA_NOME[tableIndex];
        String tableDesc = TABELA_DESCRICAO[tableIndex];

        // The title reads "[owner.table] remarks".
        JFrame tableFrame = new JFrame("[" + tableCreator + "." + tableName + "] " + tableDesc);
        tableFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        tableFrame.setPreferredSize(new Dimension(800, 600));

        // The anonymous listeners can capture only effectively final locals, and tableIndex was
        // reassigned above, so a final copy is made.
        final int ktableIndex = tableIndex;
        table.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {

                // Escape closes only this details window.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    tableFrame.dispose();
                }

                // F1 opens the value list for the selected row's column. The ID header is searched
                // for because the user can drag columns into a new order.
                if (e.getKeyCode() == KeyEvent.VK_F1) {

                    int colIndex = 0;
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (table.getColumnName(c).equals("ID")) {
                            colIndex = c;
                            break;
                        }
                    }
                    // getSelectedRow and JTable.getValueAt both work in view order, so the ID read
                    // matches the row on screen even after sorting.
                    int columnID = Integer.parseInt(table.getValueAt(table.getSelectedRow(), colIndex).toString());
                    createValuesTable(ktableIndex, columnID);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

        // An AWT PopupMenu attached to the table. The mouse listener shows it on right-button
        // release.
        PopupMenu tablePopMenu = new PopupMenu();
        MenuItem comandoSQL = new MenuItem("Gerar Sintaxe SQL");
        comandoSQL.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Selected rows come in view order, so the SELECT list follows the order on
                // screen.
                int[] selectedRows = table.getSelectedRows();

                int icolName = -1;
                for (int c = 0; c < table.getColumnCount(); c++) {
                    if (table.getColumnName(c).equals("Nome")) {
                        icolName = c;
                        break;
                    }
                }
                
                String columnName = "";
                StringBuilder sqlContents = new StringBuilder("SELECT\n");

                // Puts a comma after every selected column except the last. Columns id and nome of
                // table t give "SELECT\nt.id,\nt.nome\n\nFROM owner.t". With nothing selected, or
                // no Nome header found, the list stays empty.
                if (icolName != -1) {
                    for (int s = 0; s < selectedRows.length; s++) {
                        columnName = table.getValueAt(selectedRows[s], icolName).toString();
                        
                        if(s < selectedRows.length-1)
                            sqlContents.append(tableName + "." + columnName + ",\n");
                        else
                            sqlContents.append(tableName + "." + columnName + "\n");                            
                    }
                }
                
                sqlContents.append("\nFROM " + tableCreator + "." + tableName);
                
                // The dialog is owned by the details frame. With DOCUMENT_MODAL, setVisible blocks
                // that window's tree until the dialog is closed.
                JDialog sqlDialog = new JDialog(tableFrame, "Sintaxe SQL");

                JTextArea textSQL = new JTextArea(sqlContents.toString());
                textSQL.addKeyListener(new KeyListener() {

                    @Override
                    public void keyTyped(KeyEvent e) {

                    }

                    @Override
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            sqlDialog.dispose();
                        }
                    }

                    @Override
                    public void keyReleased(KeyEvent e) {

                    }
                });
                // Selects all the text so it can be copied at once.
                textSQL.selectAll();
                sqlDialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
                JScrollPane scrollPane = new JScrollPane(textSQL);

                sqlDialog.setSize(new Dimension(400, 350));
                sqlDialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
                sqlDialog.setLocationRelativeTo(tableFrame);
                sqlDialog.setVisible(true);
            }
        });
        tablePopMenu.add(comandoSQL);
        table.add(tablePopMenu);

        //add event listeners
        table.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // A double-click opens the value list for the clicked row's column, found the same
                // way as with F1.
                if (e.getClickCount() == 2) {
                    int colIndex = 0;
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (table.getColumnName(c).equals("ID")) {
                            colIndex = c;
                            break;
                        }
                    }
                    int columnID = Integer.parseInt(table.getValueAt(table.getSelectedRow(), colIndex).toString());
                    createValuesTable(ktableIndex, columnID);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The popup opens on release of the right button, at the pointer position.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    tablePopMenu.show(table, e.getX(), e.getY());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        });

        //add the table to the frame
        JScrollPane scrollPane = new JScrollPane(table);
        tableFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        tableFrame.pack();
        // Places the frame relative to the main window's root pane.
        tableFrame.setLocationRelativeTo(super.getRootPane());
        // With APPLICATION_EXCLUDE, this frame stays usable while an application-modal dialog is
        // open.
        tableFrame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // fieldSelected is a model row. No sort has run yet, so view and model rows are the same
        // here.
        table.setRowSelectionInterval(fieldSelected, fieldSelected);
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        // Also scrolls the matched row into view, with the cell in the Nome column as the lead.
        table.changeSelection(fieldSelected, 1, true, true);

        tableFrame.setVisible(true);
    }

    /**
     * Queries the listed values and their descriptions for one column, ordered by value, into
     * VALOR_ID and VALOR_DESCRICAO, and counts them in VALORES. It then shows them in a small
     * two-column table. No window opens when the column has no values, or when the query or the
     * filling throws.
     */
    public void createValuesTable(int tableIndex, int fieldIndex) {

        Connection connection = SybaseConnection.getConnection();
        try {
            // Table and column ids are ints joined into the SQL text. The values come from
            // AUVALORES rows that match through AUTABELAS by table name and through COLUNA by
            // column name, with the extra join on SYS.SYSCOLUMNS.
            PreparedStatement stmt = connection.prepareStatement(""
                    + "SELECT\n"
                    + "TABELA_ID = SYSTABLE.TABLE_ID,\n"
                    + "CAMPO_ID = SYSCOLUMN.COLUMN_ID,\n"
                    + "CAMPO_VALORES = AUVALORES.VALOR,\n"
                    + "CAMPO_VALORES_DESCRICAO = ISNULL(AUVALORES.DESCRICAO,'')\n"
                    + "FROM\n"
                    + "SYSTABLE,\n"
                    + "SYSCOLUMN,\n"
                    + "SYS.SYSCOLUMNS,\n"
                    + "BETHADBA.AUVALORES\n"
                    + "WHERE SYSTABLE.TABLE_ID = SYSCOLUMN.TABLE_ID\n"
                    + "AND SYSCOLUMN.COLUMN_NAME = SYSCOLUMNS.CNAME\n"
                    + "AND SYSTABLE.TABLE_NAME = SYSCOLUMNS.TNAME\n"
                    + "AND SYSTABLE.TABLE_NAME = (SELECT AUTABELAS.TABELA FROM BETHADBA.AUTABELAS WHERE AUTABELAS.TABLE_ID = AUVALORES.TABLE_ID)\n"
                    + "AND AUVALORES.COLUNA = SYSCOLUMN.COLUMN_NAME \n"
                    + "AND SYSTABLE.TABLE_ID = " + tableIndex + "\n"
                    + "AND SYSCOLUMN.COLUMN_ID = " + fieldIndex + "\n"
                    + "ORDER BY CAMPO_VALORES");

            ResultSet rs = stmt.executeQuery();

            int valueIndex = 0;
            int tableID = 0;
            int columnID = 0;

            // values are reloaded on every call, so the counter starts over
            VALORES[tableIndex][fieldIndex] = 0;

            while (rs.next()) {
                tableID = rs.getInt("TABELA_ID");
                columnID = rs.getInt("CAMPO_ID");
                // The post-increment returns the next free slot and then raises the count. Three
                // rows fill slots 0, 1 and 2 and leave VALORES at 3. The slot arrays were sized in
                // loadTables by a count over the same value rows.
                valueIndex = VALORES[tableID][columnID]++;
                VALOR_ID[tableID][columnID][valueIndex] = rs.getString("CAMPO_VALORES");
                VALOR_DESCRICAO[tableID][columnID][valueIndex] = rs.getString("CAMPO_VALORES_DESCRICAO");
            }
            stmt.close();

        } catch (Exception e) {
            // Any exception, including one from filling the slot arrays, is shown in a dialog, and
            // no window opens.
            JOptionPane.showMessageDialog(null, e, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A count of zero means no rows were returned, so no window is built.
        if (VALORES[tableIndex][fieldIndex] > 0) {

            final String[] columnNames = {"Valor", "Descricao"};
            // Copied into Objects so the table model can read values by row and column.
            Object[][] tableData = new Object[VALORES[tableIndex][fieldIndex]][columnNames.length];

            for (int v = 0; v < VALORES[tableIndex][fieldIndex]; v++) {
                tableData[v][0] = VALOR_ID[tableIndex][fieldIndex][v];
                tableData[v][1] = VALOR_DESCRICAO[tableIndex][fieldIndex][v];
            }

            final class Tabela extends AbstractTableModel {

                @Override
                public Object getValueAt(int row, int col) {
                    return tableData[row][col];
                }

                @Override
                public String getColumnName(int col) {
                    return columnNames[col];
                }

                @Override
                public Class getColumnClass(int c) {
                    // Row 0 always exists here because the count is above zero. Its value's class
                    // sets the column class used for sorting and rendering.
                    return getValueAt(0, c).getClass();
                }

                public int getRowCount() {
                    return tableData.length;
                }

                public int getColumnCount() {
                    return columnNames.length;
                }

                public void setValueAt(Object value, int row, int col) {
                    tableData[row][col] = value;
                }
            }

            JTable table = new JTable(new Tabela());
            // Keeps the Valor column narrow, 32 pixels at most.
            table.getColumn(table.getColumnName(0)).setMaxWidth(32);
            table.setAutoCreateRowSorter(true);
            table.setFillsViewportHeight(true);
            table.setUpdateSelectionOnSort(true);

            // The height grows by 16 pixels per value over a 64-pixel base. For example, 5 values
            // give 144 and 40 values give 704.
            int frameHeight = 64 + (table.getRowCount() * 16);
            // The title reads "table.column".
            JFrame valuesFrame = new JFrame(TABELA_NOME[tableIndex] + "." + CAMPO_NOME[tableIndex][fieldIndex]);
            valuesFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            valuesFrame.setPreferredSize(new Dimension(300, frameHeight));

            table.addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                }

                @Override
                public void keyPressed(KeyEvent e) {

                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        valuesFrame.dispose();
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                }
            });
            JScrollPane scrollPane = new JScrollPane(table);
            valuesFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
            valuesFrame.pack();
            // Placed relative to the main window's content pane, not the details window.
            valuesFrame.setLocationRelativeTo(super.getContentPane());
            valuesFrame.setVisible(true);
        }
    }

    /**
     * A double-click on a list row opens the details window for that row's table.
     */
    private void ResultListMouseClicked(java.awt.event.MouseEvent evt) {

        if (evt.getClickCount() == 2) {
            createInfoTable();
        }
    }

    /**
     * Escape sends focus back to the search box with its text selected, so typing replaces the old
     * query.
     */
    private void ResultListKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            SearchTextField.selectAll();
            SearchTextField.requestFocus();
        }

        // Enter opens the details window only when a row is selected.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && ResultList.getSelectedIndex() >= 0) {
            createInfoTable();
        }
    }

    /**
     * Selecting the first row on focus lets Enter work right after tabbing into the list. On an
     * empty list, JList ignores index 0, so nothing is selected.
     */
    private void ResultListFocusGained(java.awt.event.FocusEvent evt) {
        if (ResultList.getSelectedIndex() == -1) {
            ResultList.setSelectedIndex(0);
        }
    }

    /**
     * Builds a mailto URI whose query part sets a subject. The three-argument URI constructor
     * quotes illegal characters, such as the spaces in the subject. It then passes the URI to the
     * desktop's default mail client.
     */
    private void emailLabelMouseClicked(java.awt.event.MouseEvent evt) {

        try {
            URI uriMailTo = new URI("mailto", "contato@acme.example?SUBJECT=Sugestão/Erro - Busca Tabelas", null);
            Desktop desktop = Desktop.getDesktop();
            desktop.mail(uriMailTo);
        } catch (Exception e) {

        }
    }

    /**
     * Each filter change reruns search so the list follows the new filter at once.
     */
    private void AllRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {
        search();
    }

    private void TablesRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {
        search();
    }

    private void ColumnsRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {
        search();
    }

    /**
     * Creates and shows the frame on the event dispatch thread, where Swing components are meant
     * to be built and used.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }
}
