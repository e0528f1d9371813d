/*
 * Holds CREATE TABLE statements as string constants for users, chat sessions, session members and
 * messages, grades, classes, schools, teachers, students, stored messages, news, voice, text and
 * picture messages, and guardians. Nothing here runs SQL; a caller must pass a constant to
 * something such as SQLiteDatabase.execSQL. Each statement uses IF NOT EXISTS, so running it on a
 * database that already has that table changes nothing, not even missing columns. Every table
 * except t_user has an autoincrementing f_id primary key; t_user declares no key, so it can hold
 * several rows with the same f_id.
 */
package com.syviro.ivg.db;

/**
 * Status and code columns are plain INTEGER, and their meanings live only in the inline comments:
 * t_user f_status is 1 enabled and 0 disabled, t_session_user f_status is 1 normal and 0 left the
 * group chat, t_student f_gender is 0 unset, 1 male and 2 female, and t_guardian f_status is 1
 * bound and 3 refused. Dates are TEXT, so sorting them follows string order. Queries must use the
 * column names exactly as spelled here, such as f_creaed and f_seeeion_id. DbOpenHelper has its
 * own t_school statement with other columns; if both run on one database, only the first one to
 * run takes effect.
 */
public class DBCreateTable {

    // 用户数据库
    public static final String TUSER_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_user (\n"
            + "  f_id INTEGER,\n"
            + "  f_role INTEGER,\n"
            + "  f_source TEXT,\n"
            + "  f_mobile TEXT,\n"
            + "  f_username TEXT,\n"
            + "  f_password TEXT,\n"
            + "  f_avatar TEXT,\n"
            + "  f_name TEXT,\n"
            + "  f_identity TEXT,\n"
            + "  f_created TEXT,\n"
            + "  f_ip TEXT,\n"
            + "  f_salt TEXT,\n"
            + "  f_status INTEGER,\n"//账号是否启用 1 启用 0 停用
            + "  private_code TEXT\n" //如果用户是老师 且已经绑定过学生了 就把私钥保存到这个字段。
            + ") ";

    // 会话数据库
    public static final String TSESSION_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_session (\n"
            + "  f_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_type INTEGER,\n"
            + "  f_name TEXT,\n"
            + "  f_image_path TEXT,\n"
            + "  f_descriptions TEXT,\n"
            + "  f_creation_date TEXT ,\n"
            + "  f_creation_user_id INTEGER,\n"
            + "  f_chat_record_count INTEGER,\n"
            + "  f_last_chat_record_id INTEGER,\n"
            + "  f_last_chat_record_time TEXT ,\n"
            + "  f_is_visible INTEGER,\n"
            + "  f_notification TEXT,\n"
            + "  f_status INTEGER\n"
            + ");";

    // 会话用户数据库
    public static final String TSESSIONUSER_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_session_user (\n"
            + "  f_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_user_id INTEGER,\n"
            + "  f_session_id INTEGER,\n"
            + "  f_creaed TEXT ,\n"
            + "  f_session_teacher INTEGER,\n"
            + "  f_session_guardian INTEGER,\n"
            + "  f_status INTEGER\n" //1正常 0已经退出群聊
            + ") ;";

    // 会话消息数据库
    public static final String TSESSIONMESSAGE_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_session_message (\n"
            + "  f_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_session_id INTEGER,\n"
            + "  f_sender_user_id INTEGER,\n"
            + "  f_chat_content TEXT,\n"
            + "  f_created TEXT,\n"
            + "  f_is_send INTEGER,\n"
            + "  f_send_time TEXT,\n"
            + "  f_type INTEGER\n" + ") ;";

    // 树状学级
    public static final String TGRADE_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_grade (\n"
            + "  f_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_name TEXT ,\n"
            + "  f_school_id INTEGER ,\n"
            + "  f_remarks TEXT ,\n"
            + "  f_creaed TEXT ,\n"
            + "  f_seeeion_id INTEGER,\n"
            + "  f_status INTEGER\n" + ");";

    // 班级
    public static final String TCLASS_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_class (\n"
            + "  f_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_name TEXT,\n"
            + "  f_school_id INTEGER,\n"
            + "  f_grade_id INTEGER ,\n"
            + "  f_class_id INTEGER ,\n" // 基础班级ID
            + "  f_remarks TEXT ,\n"
            + "  f_creaed TEXT,\n"
            + "  f_seeeion_id INTEGER ,\n"
            + "  f_status INTEGER \n" + ");";

    // 学校
    public static final String TSCHOOL_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_school (\n"
            + "  f_id INTEGER PRIMARY KEY AUTOINCREMENT ,\n"
            + "  f_seeeion_id INTEGER,\n"
            + "  f_name TEXT,\n"
            + "  f_school_info TEXT ,\n"
            + "  f_area_id INTEGER,\n" + "  f_address TEXT,\n"
            + "  f_type TEXT,\n" + "  f_president TEXT,\n" +
            "  f_tellphone TEXT,\n" +
            "  f_created TEXT \n"
            + ") ;";

    // 老师
    public static final String TTEACHER_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_teacher (\n"
            + "  f_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_user_id INTEGER,\n"
            + "  f_school_id INTEGER,\n"
            + "  f_grade_id INTEGER,\n"
            + "  f_class_id INTEGER,\n"
            + "  f_teacher_title TEXT,\n"
            + "  f_teacher_name TEXT,\n"
            + "  f_another_info TEXT,\n"
            + "  f_created TEXT,\n"
            + "  f_status INTEGER\n"
            + ") ;";

    // 学生
    public static final String TSTUDENT_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_student (\n"
            + "  f_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_name TEXT,\n"
            + "  f_studentid_num TEXT,\n"// 学号
            + "  f_class_id INTEGER,\n"
            + "  f_school_id INTEGER,\n"
            + "  f_gender INTEGER,\n"// 0 未填 1男 2女
            + "  f_avatar TEXT,\n"
            + "  f_remarks TEXT,\n"
            + "  f_mobile TEXT,\n"
            + "  f_created TEXT,\n"
            + "  f_status INTEGER\n"
            + ");";

    // 消息存储
    public static final String TMSGSTORE_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_msgstore (\n"
            + "  f_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
            + "  f_msg_id INTEGER,\n"
            + "  f_user_id INTEGER,\n"
            + "  f_status INTEGER\n"
            + ");";

    // 新闻
    public static final String TNEWS_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_news (\n" +
            "  f_id INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
            "  f_school_id INTEGER ,\n" +
            "  f_type INTEGER ,\n" +
            "  f_content TEXT ,\n" +
            "  f_title TEXT ,\n" +
            "  f_thumb TEXT,\n" +
            "  f_keywords TEXT,\n" +
            "  f_author TEXT,\n" +
            "  f_visible INTEGER,\n" +
            "  f_source TEXT,\n" +
            "  f_description TEXT,\n" +
            "  f_created TEXT ,\n" +
            "  f_click_num INTEGER,\n" +
            "  f_ishot INTEGER\n" +
            ") ;";

    // 语音信息
    public static final String TMESSAGEVOICE_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_message_voice (\n" +
            "  f_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "  f_msg_id INTEGER,\n" +
            "  f_upload_path TEXT,\n" +
            "  f_is_store INTEGER,\n" +
            "  f_created TEXT \n" +
            ");";

    // 文字信息
    public static final String TMESSAGETEXT_TABLECREATE = " CREATE TABLE IF NOT EXISTS t_message_text (\n" +
            "  f_id INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
            "  f_msg_id INTEGER,\n" +
            "  f_content TEXT,\n" +
            "  f_is_store INTEGER,\n" +
            "  f_created TEXT\n" +
            ");";

    // 图片信息
    public static final String TMESSAGEPIC_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_message_pic (\n" +
            "    f_id INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
            "    f_msg_id INTEGER,\n" +
            "    f_upload_path TEXT,\n" +
            "    f_is_store INTEGER ,\n" +
            "    f_created TEXT\n" +
            "    );";

    // 家长信息
    public static final String TGUARDIAN_TABLECREATE = "CREATE TABLE IF NOT EXISTS t_guardian (\n" +
            "  f_id INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
            "  f_user_id INTEGER ,\n" +        //绑定的用户的id
            "  f_student_id INTEGER ,\n" +
            "  f_name TEXT,\n" +
            "  f_relationship TEXT ,\n" +      //绑定关系
            "  f_created TEXT ,\n" +
            "  f_status INTEGER \n" +          //绑定状态  1 已绑定  2已解密  3拒绝绑定
            ") ;";
}
