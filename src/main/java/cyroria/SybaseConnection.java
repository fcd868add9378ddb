/*
 * Opens a JDBC connection either through an ODBC data source name or to a fixed Sybase host, port
 * and database. It stores the connection in one static field, which getConnection returns to every
 * caller. ODBCConnect reports a failure in a dialog and returns normally, leaving the field
 * unchanged. JDBCConnect shows a dialog and rethrows.
 */
package cyroria;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class SybaseConnection {
    /**
     * Shared by all instances; each successful connect replaces the previous value.
     */
    private static Connection connection;
    private String URL;
    
    public void ODBCConnect(String name, String username, String password) throws SQLException{
        
        // The data source name is appended as is, so "d" becomes "jdbc:odbc:d".
        URL = "jdbc:odbc:"+name;
        //Tenta a conexão
        try {
            connection = DriverManager.getConnection(URL, username, password);
        } catch (SQLException ex){
            System.out.println(ex.getMessage());
            //Error message by code
            if (ex.getErrorCode() == -103){
                JOptionPane.showMessageDialog(null, "Senha ou usuário inválido", "Erro ("+ex.getErrorCode()+")", JOptionPane.INFORMATION_MESSAGE);
            } else if (ex.getMessage().contains("Nome da fonte de dados não encontrado")){
                JOptionPane.showMessageDialog(null, "Conexão não cadastrada!", "Aviso", JOptionPane.INFORMATION_MESSAGE);
            }else {
                JOptionPane.showMessageDialog(null, ex, "Error", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
        }
    }
    
    public void JDBCConnect(String username, String password) throws SQLException{
        String server = "localhost";
        int port = 2638;
        String dbname = "Contabil";
        
        URL = "jdbc:sybase:Tds:"+server+":"+port+"/"+dbname;
        
        try {
            // Loads the driver class by name; if it is missing, the failure is rethrown as
            // SQLException so callers handle a single exception type.
            Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
            connection = DriverManager.getConnection(URL, username, password);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex,"Error",JOptionPane.ERROR_MESSAGE);
            throw new SQLException(ex);
        } catch (SQLException ex){
            // Matches on the message text rather than an error code to choose the bad-credentials
            // dialog.
            if (ex.getMessage().contains("Login failed")){
                JOptionPane.showMessageDialog(null, "Senha ou usuário inválido", "Erro", JOptionPane.ERROR_MESSAGE);
            }else{
                JOptionPane.showMessageDialog(null, ex, "Error", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
            throw ex;
        }
        
    }
    
    public static Connection getConnection(){
        return connection;
    }
}
