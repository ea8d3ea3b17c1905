/*
 * Holds the driver's fixed numbers as public static final fields: sizes and limits, command codes,
 * result codes for statement kinds, byte offsets in the message header, login message, column
 * descriptor and stored record, and small enumerations for parameter direction, fetch position,
 * stream kind, lock mode and isolation level. Header offsets are literal numbers, while the login,
 * descriptor and record offsets are each built by adding a field's width to the previous offset,
 * so resizing one shifts every later one. The class has no methods; its only non-primitive field,
 * the resource bundle, is loaded when the class is initialized and getBundle throws if it is
 * absent.
 */
package dm4.jdbc.dbaccess;

import java.util.ResourceBundle;

/*
 * define some const for dm4 jdbc driver.
 */
public class Const
{
    public final static int DEFAULTPORT         = 12345;
    public final static int DM_FIX_MSG_LEN      = 512;
    /**
     * Used below to size each login name slot as NAMELEN + 1 bytes.
     */
    public final static int NAMELEN             = 128;
    public final static int DM_PAGE_SIZE        = 4096;
    public final static int TUPLE_BUF_LEN       = 1048576; //1024 * 1024;
    public final static int MSG_MAX_LEN         = 32768;
    public final static int NET_PACKET_SIZE     = 8192;
    public final static int MAX_METADATA_LEN    = 32320;
    public final static int MAX_STMT_NUM        = 2000;
    public final static int MAX_CONNECT_NUM     = 256;
    public final static int DES_MSG_MAX_ERR_LEN = 512;
    public final static int MAXCOLUMNINORDERBY  = 64;
    public final static int MAXCOLUMNSINGROUPBY = 64;
    public final static int DM_MAX_BLOB_LEN_PER_MSG = 16000;
    /**
     * Negative, as is EC_STMT_TIMEOUT, while the EC_ success codes further down are positive 200
     * and 201.
     */
    public final static int EC_INVALID_MSG      = -999;
    // dm4 msg cmd for message prefix
    
    public static final int CMD_IS_SERVER_ACTIVE   = 0;
    /**
     * Command codes run 0 to 27, then 33 to 44 and 46; no constant here takes 28 to 32 or 45, so
     * the codes cannot be range-checked as one contiguous block.
     */
    public static final int CMD_LOGIN              = 1;
    public static final int CMD_LOGOUT             = 2;
    public static final int CMD_STMT_ALLOCATE      = 3;
    public static final int CMD_STMT_FREE          = 4;
    public static final int CMD_PREPARE            = 5;
    public static final int CMD_EXECUTE            = 6;
    public static final int CMD_FETCH              = 7;
    public static final int CMD_COMMIT             = 8;
    public static final int CMD_ROLLBACK           = 9;
    public static final int CMD_GET_SQLSATE        = 10;
    public static final int CMD_CANCLE             = 11;
    public static final int CMD_POSITION           = 12;
    public static final int CMD_UNPREPARE          = 13;
    public static final int CMD_PUT_DATA           = 14;
    public static final int CMD_GET_DATA           = 15;
    public static final int CMD_CREATE_BLOB        = 16;
    public static final int CMD_CLOSE_STMT         = 17;
    public static final int CMD_TIME_OUT           = 18;
    public static final int CMD_CURSOR_PREPARE     = 19;
    public static final int CMD_CURSOR_EXECUTE     = 20;
    public static final int CMD_EXPLAIN            = 21;
    public static final int CMD_PLAN_START         = 22;
    public static final int CMD_PLAN_ADD_ERRCODES  = 23;
    public static final int CMD_PLAN_DEL_ERRCODES  = 24;
    public static final int CMD_PUT_SUBSTR         = 25;
    public static final int CMD_GET_SUBSTR         = 26;
    public static final int CMD_CURSOR_SET_NAME    = 27;
    public static final int CMD_BLOB_SET_BYTES     = 33;
    public static final int CMD_TEXT_GET_LEN       = 34;
    public static final int CMD_TEXT_GET_SUB_STR   = 35;
    public static final int CMD_TEXT_SET_STR       = 36;
    public static final int CMD_BLOB_TRUNCATE      = 37;
    public static final int CMD_TEXT_TRUNCATE      = 38;
    public static final int CMD_BLOB_GET_LEN       = 39;
    public static final int CMD_BLOB_GET_SUB_STR   = 40;
    public static final int CMD_BULK_INSERT        = 41;
    public static final int CMD_DUPLICATE_BULK_INSERT = 42;
    public static final int CMD_DESCRIBE_DTYPE     = 43;
    public static final int CMD_MORE_RESULT        = 44;
    public static final int CMD_PREPARE_EX         = 46;
    
    /**
     * Every RET_ code below is greater than this value, running from 128 up to 208.
     */
    public final static int RET_BASE               = 127;
    public final static int RET_DDL_CDB            = 128;  /* CREATE DB */
    public final static int RET_DDL_CTAB           = 129;  /* CREATE TABLE*/
    public final static int RET_DDL_DTAB           = 130;  /* DROP TABLE*/
    public final static int RET_DDL_CVIEW          = 131;  /* CREATE VIEW*/
    public final static int RET_DDL_DVIEW          = 132;  /* DROP VIEW */
    public final static int RET_DDL_CIND           = 133;  /* CREATE INDEX*/
    public final static int RET_DDL_DIND           = 134;  /* DROP INDEX*/
    public final static int RET_DDL_CUSR           = 135;  /* CREATE USER*/
    public final static int RET_DDL_DUSR           = 136;  /* DROP USER*/
    public final static int RET_DDL_CROL           = 137;  /* CREATE ROLE*/
    public final static int RET_DDL_DROL           = 138;  /* DROP ROLE*/
    public final static int RET_DDL_DROP           = 139;  /* DROP(删除多个对象类型)*/
    public final static int RET_DDL_ALTDB          = 140;  /* ALTER DB*/
    public final static int RET_DDL_ALTUSR         = 141;  /* ALTER USER*/
    public final static int RET_DDL_CFUNC          = 142;/* CREATE FUNCTION*/
    public final static int RET_DDL_CPROC          = 143;  /* CREATE PROCEDURE*/
    public final static int RET_DDL_GRANT          = 144;  /* GRANT*/
    public final static int RET_DDL_REVOKE         = 145;/* REVOKE*/
    public final static int RET_DDL_ALTTAB         = 146;  /* ALTER TABLE*/
    public final static int RET_COMMIT             = 147;  /* COMMIT*/
    public final static int RET_ROLLBACK           = 148;  /* ROLLBACK*/
    public final static int RET_EXPLAIN            = 149;  /* EXPLAIN*/ 
    public final static int RET_SET_TRAN           = 150;  /* SET_TRANSACTION*/
    public final static int RET_SAVEPNT            = 151;  /* SAVEPOINT*/
    public final static int RET_SET_CURDB          = 152;  /* SET CURRENT DATABASE*/
    public final static int RET_CALL               = 153;  /* CALL PROCEDURE*/
    public final static int RET_LOCK_TAB           = 154;  /* LOCK TABLE*/
    public final static int RET_DDL_AUDIT          = 155;  /* AUDIT*/
    /**
     * No constant takes 156 before this one, nor 163, 164, 166, 168 to 177 or 179 to 186 further
     * on, so result codes are not contiguous.
     */
    public final static int RET_DML_INSERT         = 157;  /* INSERT*/
    public final static int RET_DML_DELETE         = 158;  /* DELETE*/
    public final static int RET_DML_UPDATE         = 159;  /* UPDATE*/
    public final static int RET_DML_SELECT         = 160;  /* SELECT*/
    public final static int RET_DML_SELECT_INTO    = 161;  /* SELECT_INTO*/
    public final static int RET_DML_CALL           = 162;  /* CALLSTMT*/
    public final static int RET_NEED_DATA          = 165;  /* need putting data yet*/
    public final static int RET_FETCH_NOT_OVER     = 167;  /* fetch not over*/
    public final static int RET_EXEC_PROC          = 178;  /* execute procedure*/  
    public final static int RET_SIMPLE             = 187;  /* set connect context cata/schema...*/         
    public final static int RET_DDL_CSCHEMA        = 188;  /* CREATE SCHEMA*/
    public final static int RET_PLAN_ERRCODE       = 189;  /* EXPLAIN PLAN....*/
    public final static int RET_DDL_ALTTRIG        = 190;  /* ALTER TRIGGER*/
    /**
     * Distinct from RET_DDL_DTAB (130) although both are commented DROP TABLE, and likewise the
     * next two against RET_DDL_DIND and RET_DDL_DVIEW; a check for one value does not match the
     * other.
     */
    public final static int RET_DDL_DROP_TABLE     = 191;  /* DROP TABLE*/
    public final static int RET_DDL_DROP_INDEX     = 192;  /* DROP INDEX*/
    public final static int RET_DDL_DROP_VIEW      = 193;  /* DROP VIEW*/
    public final static int RET_DML_TRCT           = 194;
    public final static int RET_SET_IDENTINS       = 195;
    public final static int RET_DDL_CSEQ           = 196;  /*CREATE SEQUENCE*/
    public final static int RET_DML_CURSOR_DECLARE = 197;
    public final static int RET_DML_CURSOR_OPEN    = 198;
    public final static int RET_DML_CURSOR_CLOSE   = 199;
    public final static int RET_DML_CURSOR_UPDATE  = 200;
    public final static int RET_DML_CURSOR_DELETE  = 201;
    public final static int RET_DML_CURSOR_FETCH   = 202;
    public final static int RET_DML_CURSOR_SEEK    = 203;
    public final static int RET_DDL_CLGN           = 204;  /* CREATE LOGIN */
    public final static int RET_DDL_ALTLGN         = 205;  /* ALTER LOGIN */
    public final static int RET_DDL_CCONIND        = 206;  /* CREATE CONSTRAINT INDEX */
    public final static int RET_DDL_DCONIND        = 207;  /* DROP CONSTRAINT INDEX */
    public final static int RET_DDL_ALTCONIND      = 208;  /* ALTER CONSTRAINT INDEX */
    
    // size of the data type
    public final static int BYTE_SIZE               = 1;
    /**
     * Sizes are in bytes; the offset groups below add them to step past each field, for example
     * USINT_SIZE 2 plus 2 padding bytes makes a 4-byte slot.
     */
    public final static int USINT_SIZE              = 2;
    public final static int ULINT_SIZE              = 4;
    public final static int DMBOOL_SIZE             = 4;
    public final static int DDWORD_SIZE             = 8;
    public final static int TIME_SIZE               = 12;
    public final static int LINT64_SIZE             = 8;
    // size of dec 
    public final static int DEC_SIZE                = 64;    
    // size of rec3 rowid    
    public final static int REC3_ROWID_SIZE         = 5;
    
    // size of iymm,idtm
    public final static int IYM_SIZE                = 12;     //2 + 1 + 9  
    public final static int IDT_SIZE                = 24;     //7 + 1 + 9 + 7   

    // special client value for message of jdbc client
    public final static int DATA_BLOB_LEN           = 18; //used for memory data of blob data
    public final static int DATA_TEXT_LEN           = 18; //used for memory data of text data

    // message header offsets
    public final static int MSG_HEAD_STMTID             = 0;
    /**
     * The gap to the next offset gives each field's room: STMTID 0 to CMD 4 leaves 4 bytes, CMD 4
     * to LEN 6 leaves 2, and LEN 6 to COLNUM 10 leaves 4.
     */
    public final static int MSG_HEAD_CMD                = 4;
    public final static int MSG_HEAD_LEN                = 6;
    public final static int MSG_HEAD_COLNUM             = 10;
    public final static int MSG_HEAD_PARANUM            = 12;
    /**
     * ROWNUM gets 8 bytes before SQLCODE at 22, and CURPOS likewise 8 before CRC at 38, while the
     * other header fields get 2 or 4.
     */
    public final static int MSG_HEAD_ROWNUM             = 14;
    public final static int MSG_HEAD_SQLCODE            = 22;
    public final static int MSG_HEAD_EXEC               = 26;
    public final static int MSG_HEAD_CURPOS             = 30;
    /**
     * CRC takes the single byte up to MSG_HEAD_SIZE 39, so the header is 39 bytes and is not
     * padded to a multiple of 4 or 8.
     */
    public final static int MSG_HEAD_CRC                = 38;
    
    public final static int MSG_HEAD_SIZE               = 39;
    
    // session client types
    public final static int SESS3_CLT_UNKNOWN           = -1;
    public final static int SESS3_CLT_ODBC              = 0;
    public final static int SESS3_CLT_SQL3              = 1;
    /**
     * Same value as SESS3_CLT_ODBC, so a client type of 0 alone cannot tell the two apart.
     */
    public final static int SESS3_CLT_JDBC              = 0;

    // msg for login
    public final static int MSG_LOGIN_USERNANE       = 0;
    /**
     * Each name slot is NAMELEN plus one byte, 129, so the password starts at 129 and the flag at
     * 258.
     */
    public final static int MSG_LOGIN_PSWD           = MSG_LOGIN_USERNANE + NAMELEN + 1;
    public final static int MSG_LOGIN_FLAG           = MSG_LOGIN_PSWD + NAMELEN + 1;
    /**
     * 258 plus USINT_SIZE 2 plus 2 padding bytes gives a login message of 262 bytes.
     */
    public final static int MSG_LOGIN_SIZE           = MSG_LOGIN_FLAG + USINT_SIZE + 2; //占位 对齐
    
    // msg for position
    public final static int MSG_POSITION_SIZE         =  2 * ULINT_SIZE;
    
    // msg des
    public final static int MSG_DSE_ITEM_TYPE_DTYPE        = 0;
    /**
     * Traced through, the descriptor offsets are PREC 4, SCALE 8, NULLABLE 12, FLAGS 16, UNNAMED
     * 18, IO_TYPE 22, NAME_LEN 24, then the four further name lengths at 26, 28, 30 and 32.
     */
    public final static int MSG_DSE_ITEM_TYPE_PREC         = MSG_DSE_ITEM_TYPE_DTYPE + USINT_SIZE + 2; //just for align;
    public final static int MSG_DSE_ITEM_TYPE_SCALE        = MSG_DSE_ITEM_TYPE_PREC + ULINT_SIZE;
    public final static int MSG_DES_ITEM_NULLABLE          = MSG_DSE_ITEM_TYPE_SCALE + USINT_SIZE + 2;  //just for align
    public final static int MSG_DES_ITEM_FLAGS             = MSG_DES_ITEM_NULLABLE + DMBOOL_SIZE;
    public final static int MSG_DES_ITEM_UNNAMED           = MSG_DES_ITEM_FLAGS + USINT_SIZE; 
    public final static int MSG_DES_ITEM_IO_TYPE           = MSG_DES_ITEM_UNNAMED + DMBOOL_SIZE;    
    public final static int MSG_DES_ITEM_NAME_LEN          = MSG_DES_ITEM_IO_TYPE + USINT_SIZE;
    public final static int MSG_DES_ITEM_TYPE_NAME_LEN     = MSG_DES_ITEM_NAME_LEN + USINT_SIZE;
    public final static int MSG_DES_ITEM_TABLE_NAME_LEN    = MSG_DES_ITEM_TYPE_NAME_LEN + USINT_SIZE;
    public final static int MSG_DES_ITEM_SCHEMA_NAME_LEN   = MSG_DES_ITEM_TABLE_NAME_LEN + USINT_SIZE;
    public final static int MSG_DES_ITEM_CATALOG_NAME_LEN  = MSG_DES_ITEM_SCHEMA_NAME_LEN + USINT_SIZE;
    /**
     * 34 bytes of fixed fields; a field inserted above moves this and every later offset.
     */
    public final static int MSG_DES_ITEM_FIX_SIZE          = MSG_DES_ITEM_CATALOG_NAME_LEN + USINT_SIZE;
    
    /**
     * These share the numbers 200 and 201 with RET_DML_CURSOR_UPDATE and RET_DML_CURSOR_DELETE, so
     * a value alone does not show which group it comes from.
     */
    public final static int EC_SET_CURDB_SUCCESS           = 200;
    public final static int EC_SET_TRAN_SUCCESS            = 201;
    public final static int EC_STMT_TIMEOUT                = -3023;  //SQL语句执行超时
    // rec3
    public final static int REC3_FLD_LEN             = 0;  // fld len

    public final static int REC3_FLD_PREV            = 2;  // previous fld

    public final static int REC3_FLD_NEXT            = 4;  // next fld

    /**
     * From here the record offsets are derived: FLAG at 6 takes one byte, so N_FIELDS is 7,
     * EXTRA_SIZE 9 and ROWID 11, which REC3_HEADER_SIZE reuses.
     */
    public final static int REC3_FLD_FLAG            = REC3_FLD_NEXT + 2;

    public final static int REC3_FLD_N_FIELDS        =  REC3_FLD_FLAG + 1;

    public final static int REC3_EXTRA_SIZE          = REC3_FLD_N_FIELDS + 2;
    
    public final static int REC3_ROWID               = REC3_EXTRA_SIZE + 2;
    
    
    // 消息分隔之用的两个消息标志
    public static final int MSG_PARA_TAG           = 1;
    /**
     * Same value 1 as MSG_PARA_TAG; MSG_BEGIN is 2.
     */
    public static final int MSG_OVER               = 1;
    public static final int MSG_BEGIN              = 2;
    /**
     * REC3_SQL_NULL is defined from this constant, so changing it changes both.
     */
    public static final int DATA_NULL_LEN          = -2; //used for memory data of memo data

    // DM_   para type
    public final static int DM_PARA_IO_IN          = 0;
    public final static int DM_PARA_IO_OUT         = 1;
    public final static int DM_PARA_IO_INOUT       = 2;    // two type
    
    public final static int MSG_SELBUF_COLNUM          = 4;
    /**
     * 4 plus 2 plus 2 padding bytes gives 8.
     */
    public final static int MSG_SELBUF_SIZE            = MSG_SELBUF_COLNUM + 2 + 2; //just for alignment
    
    
    public final static int REC3_HEADER_SIZE         = REC3_ROWID;
    /**
     * 0x80 is the top bit of one byte (128), 0x40 in REC3_1BYTE_LEN_MASK the next bit down (64),
     * and 0x8000 the top bit of a 2-byte value (32768).
     */
    public final static int REC3_1BYTE_HIGHEST       = 0x80;
    public final static int REC3_HIGHEST_OFFSET      = 0x8000; 
    public final static int REC3_SQL_NULL            = DATA_NULL_LEN;   // valued -2;
    public final static int REC3_1BYTE_LEN_MASK      = 0x40;

    // fetch status for client 
    public final static int DM_FETCH_TYPE_CUR_SET_END   = 0;
    /**
     * End is 0, start 1 and middle 2, so the numeric order does not follow the order of positions
     * in a result set.
     */
    public final static int DM_FETCH_TYPE_CUR_SET_START = 1;
    public final static int DM_FETCH_TYPE_CUR_SET_MID   = 2;
    
    //stream type
    public final static int NORMAL_TYPE                 = 0;
    /**
     * Numbered separately from the IS_ values below, where blob is 0 and clob 1 rather than 3 and
     * 4, so the two groups cannot be mixed.
     */
    public final static int INPUT_STREAM_TYPE           = 1;
    public final static int READER_TYPE                 = 2;
    public final static int BLOB_TYPE                   = 3;
    public final static int CLOB_TYPE                   = 4;
    
    //stream isblob
    public final static int IS_BLOB                     = 0;
    public final static int IS_CLOB                     = 1;
    public final static int IS_STRING                   = 2;
    public final static int IS_BYTE                     = 3;
    
    //lock table type
    public final static int LOCK_TABLE_X                = 0;
    public final static int LOCK_TABLE_S                = 1;
    
    // isolation level
    public final static int ISO_LEVEL_READ_UNCOMMITTED = 0; 
    /**
     * Levels rise from 0 to 3 in the order of the SQL standard levels, unlike the
     * java.sql.Connection TRANSACTION_ constants, which use 1, 2, 4 and 8, so a value must be
     * mapped before it is passed between the two.
     */
    public final static int ISO_LEVEL_READ_COMMITTED   = 1;
    public final static int ISO_LEVEL_REPEATABLE_READ  = 2;
    public final static int ISO_LEVEL_SERIALIZABLE     = 3;
    public final static int EC_RESULT_SET_EMPTY        = 111;
    
    // text/blob field position
    public final static byte FLD_TEXT_IN_ROW           = 0x01;
    public final static byte FLD_TEXT_OFF_ROW          = 0x02;

    //语言 resource
    public final static ResourceBundle res = ResourceBundle.getBundle("RESOURCE.ResJDBC");
    
    public static final int MSG_PREPARE_ANY   = 0;
    public static final int MSG_PREPARE_QUERY   = 1;
    public static final int MSG_PREPARE_UPDATE   = 2;
    
    /**
     * A separate limit from DES_MSG_MAX_ERR_LEN near the top, which is 512 rather than 256.
     */
    public static final int MAX_ERR_LEN          = 256; //error len
    
    
    /**
     * Single distinct bits, so both can be set in one flags value and each tested with a bitwise
     * AND, for example 0x0003 & 0x0002 is nonzero.
     */
    public static final int MSG_DES_ITEM_FLAGS_AUTO_INCREASEMENT_BIT  = 0x0001;
    public static final int MSG_DES_ITEM_FLAGS_BLOB_DATA_BIT          = 0x0002;
}
