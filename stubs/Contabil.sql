-- Stand-in for the SQL Anywhere database of data source "Contabil" (user DBA, password sql), run by
-- stubs/com/sybase/jdbc3/jdbc/SybDriver in H2: only the catalogue and the tables that the program's
-- queries name, describing a few small tables.
CREATE USER DBA PASSWORD 'sql' ADMIN;
CREATE ALIAS STRING FOR 'java.lang.String.valueOf(long)';

CREATE TABLE SYSTABLE (TABLE_ID INT PRIMARY KEY, TABLE_NAME VARCHAR(128), CREATOR VARCHAR(128), REMARKS VARCHAR(255));
CREATE INDEX SYSTABLE_NOME ON SYSTABLE (TABLE_NAME);
CREATE TABLE SYSCOLUMN (TABLE_ID INT, COLUMN_ID INT, COLUMN_NAME VARCHAR(128), COLTYPE VARCHAR(32), WIDTH INT,
    SCALE INT, PKEY CHAR(1), NULLS CHAR(1), DEFAULT_VALUE VARCHAR(128), REMARKS VARCHAR(255),
    PRIMARY KEY (TABLE_ID, COLUMN_ID));
CREATE SCHEMA SYS;
CREATE VIEW SYS.SYSCOLUMNS AS SELECT T.CREATOR, T.TABLE_NAME TNAME, C.COLUMN_NAME CNAME, C.COLTYPE,
    C.SCALE SYSLENGTH, C.DEFAULT_VALUE FROM SYSTABLE T JOIN SYSCOLUMN C ON T.TABLE_ID = C.TABLE_ID;

CREATE SCHEMA BETHADBA;
CREATE TABLE BETHADBA.AUTABELAS (TABLE_ID INT PRIMARY KEY, TABELA VARCHAR(128));
CREATE TABLE BETHADBA.AUVALORES (TABLE_ID INT, COLUNA VARCHAR(128), VALOR VARCHAR(20), DESCRICAO VARCHAR(255));
CREATE TABLE BETHADBA.GEPROP (VSIS_CONTABIL VARCHAR(10), ASIS_CONTABIL VARCHAR(10), VBAN_PRO VARCHAR(10),
    VSIS_FOLHA VARCHAR(10), ASIS_FOLHA VARCHAR(10), DB_FOLHA VARCHAR(10),
    VSIS_PONTO VARCHAR(10), ASIS_PONTO VARCHAR(10), DB_PONTO VARCHAR(10));

INSERT INTO SYSTABLE VALUES
    (1, 'CLIENTES', 'DBA', 'Cadastro de clientes'),
    (2, 'PEDIDOS', 'DBA', 'Pedidos de venda'),
    (4, 'PRODUTOS', 'DBA', NULL);
-- PRODUTOS has no column 1: a dropped column leaves its id unused.
INSERT INTO SYSCOLUMN VALUES
    (1, 1, 'CODIGO', 'integer', 4, 0, 'Y', 'N', NULL, 'Código do cliente'),
    (1, 2, 'NOME', 'char', 60, 0, 'N', 'N', NULL, 'Nome do cliente'),
    (1, 3, 'SITUACAO', 'char', 1, 0, 'N', 'N', '''A''', 'Situação do cliente'),
    (1, 4, 'OBSERVACAO', 'long varchar', 32767, 0, 'N', 'Y', NULL, NULL),
    (2, 1, 'NUMERO', 'integer', 4, 0, 'Y', 'N', 'autoincrement', 'Número do pedido'),
    (2, 2, 'CLIENTE', 'integer', 4, 0, 'N', 'N', NULL, 'Código do cliente'),
    (2, 3, 'VALOR_TOTAL', 'numeric', 12, 2, 'N', 'Y', '0', 'Valor total do pedido'),
    (4, 2, 'CODIGO', 'integer', 4, 0, 'Y', 'N', NULL, 'Código do produto'),
    (4, 3, 'DESCRICAO', 'char', 80, 0, 'N', 'Y', NULL, NULL);

-- Values are linked to their table by name: AUTABELAS numbers tables on its own.
INSERT INTO BETHADBA.AUTABELAS VALUES (7, 'CLIENTES'), (8, 'PRODUTOS');
INSERT INTO BETHADBA.AUVALORES VALUES (7, 'SITUACAO', 'A', 'Ativo'), (7, 'SITUACAO', 'I', 'Inativo'),
    (8, 'SITUACAO', 'X', 'Excluído');
INSERT INTO BETHADBA.GEPROP VALUES ('3.10', '5', '12.0.1', '2.04', '12', '9.0.2', '1.30', '0', '8.0.4');
