/*
 * Stand-in for the SQL Anywhere server and the two drivers the program reaches it through, the
 * ODBC data source (jdbc:odbc:NAME) and jConnect (jdbc:sybase:Tds:HOST:PORT/NAME), none of which
 * can be had here. It runs the database of data source NAME in an embedded H2 database, loaded
 * once per run from the script NAME.sql beside it in stubs/, and hands the program's SQL to H2
 * as given, but for SQL Anywhere's select items "ALIAS = expression", which H2 lacks.
 */
package com.sybase.jdbc3.jdbc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;
import org.h2.tools.RunScript;

public class SybDriver implements Driver {

    private static final String ODBC = "jdbc:odbc:";
    private static final String TDS = "jdbc:sybase:Tds:";
    private static final Pattern SELECT = Pattern.compile("\\s*SELECT\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|[(),]|\\bFROM\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALIAS = Pattern.compile("(\\s*)(\\w+)\\s*=\\s*(.*?)(\\s*)", Pattern.DOTALL);
    /** The owner's connection to each loaded database keeps that in-memory database alive. */
    private static final Map<String, Connection> DATABASES = new HashMap<>();
    private static final Properties OWNER = new Properties();

    static {
        OWNER.setProperty("user", "STUBS");
        OWNER.setProperty("password", UUID.randomUUID().toString());
        try {
            DriverManager.registerDriver(new SybDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        // Unlike jConnect, which takes only jdbc:sybase:Tds: URLs, this stub also accepts ODBC
        // data source URLs.
        return url != null && (url.startsWith(ODBC) || url.startsWith(TDS));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        boolean odbc = url.startsWith(ODBC);
        // Only the name after the last slash is used; host and port are ignored, whereas jConnect
        // connects to the server at HOST:PORT.
        String name = odbc ? url.substring(ODBC.length()) : url.substring(url.lastIndexOf('/') + 1);
        String h2Url = "jdbc:h2:mem:" + name + ";MODE=MSSQLServer";
        load(name, h2Url);
        Connection connection;
        try {
            connection = org.h2.Driver.load().connect(h2Url, info);
        } catch (SQLException ex) {
            if (ex.getErrorCode() != ErrorCode.WRONG_USER_OR_PASSWORD) {
                throw ex;
            }
            throw odbc ? new SQLException("Usuário ou senha inválidos", "28000", -103)
                    : new SQLException("Login failed: usuário ou senha inválidos", "JZ00L");
        }
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("prepareStatement")) {
                        args[0] = rewrite((String) args[0]);
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                });
    }

    private static synchronized void load(String name, String h2Url) throws SQLException {
        if (DATABASES.containsKey(name)) {
            return;
        }
        InputStream script = SybDriver.class.getResourceAsStream("/" + name + ".sql");
        if (script == null) {
            throw new SQLException("Nome da fonte de dados não encontrado: " + name, "IM002");
        }
        Connection owner = org.h2.Driver.load().connect(h2Url, OWNER);
        RunScript.execute(owner, new InputStreamReader(script, StandardCharsets.UTF_8));
        DATABASES.put(name, owner);
    }

    /** Turns each item "ALIAS = expression" of the outer select list into "expression AS ALIAS". */
    private static String rewrite(String sql) {
        Matcher select = SELECT.matcher(sql);
        if (!select.lookingAt()) {
            return sql;
        }
        StringBuilder out = new StringBuilder(sql.substring(0, select.end()));
        int item = select.end();
        int depth = 0;
        Matcher token = TOKEN.matcher(sql).region(item, sql.length());
        while (token.find()) {
            String found = token.group();
            if (found.equals("(")) {
                depth++;
            } else if (found.equals(")")) {
                depth--;
            } else if (depth == 0 && found.equals(",")) {
                out.append(alias(sql.substring(item, token.start()))).append(',');
                item = token.end();
            } else if (depth == 0 && !found.startsWith("'")) {
                return out.append(alias(sql.substring(item, token.start()))).append(sql.substring(token.start())).toString();
            }
        }
        return out.append(alias(sql.substring(item))).toString();
    }

    private static String alias(String item) {
        Matcher matcher = ALIAS.matcher(item);
        return matcher.matches() ? matcher.group(1) + matcher.group(3) + " AS " + matcher.group(2) + matcher.group(4) : item;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
