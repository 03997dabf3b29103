/*
 * Owns the app's SQLite database through ORMLite. It creates every entity table on first install,
 * migrates older schemas on upgrade, and hands out one lazily built DAO for each of the nineteen
 * entity tables. On a fresh install, onCreate builds the tables straight from the entity classes
 * and no migration step runs. On an upgrade, onUpgrade first creates any missing table, then calls
 * the public updateN methods by reflection, from the old version plus one up to the new version.
 * Each step adds a column only after checkColumnExists reports it absent, so a step that overlaps
 * an earlier one does not try to add a column twice.
 */
package com.lordalio.content.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordalio.content.R;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.lordalio.content.db.dao.ChapterInfoDao;
import com.lordalio.content.db.dao.ChatMsgDao;
import com.lordalio.content.db.dao.CookieDao;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.dao.ReadDialogDao;
import com.lordalio.content.db.dao.ReadHistoryDao;
import com.lordalio.content.db.dao.ReadSceneDao;
import com.lordalio.content.db.dao.ReadStoryDao;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.dao.WriteDialogDao;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.dao.WriteQueueErrorDao;
import com.lordalio.content.db.dao.WriteRoleDao;
import com.lordalio.content.db.dao.WriteSceneDao;
import com.lordalio.content.db.dao.WriteStoryDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

/**
 * Extends ORMLite's Android open helper, which is an SQLiteOpenHelper. The base class calls
 * onCreate when the database file is new and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. It also supplies the connection source and getDao used throughout this class.
 */
public class TangYuanSqliteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name passed to the base helper and also returned by getDatabaseName, so the two always
     * agree.
     */
    private static final String DATABASE_NAME = "lordalio.db";
    /**
     * Schema version that the open helper compares with the version stored in the file. Raising it
     * makes onUpgrade look for a public updateN for each new number. For example, a bump to 42
     * without an update42 makes that lookup fail, and the step is skipped with only a printed
     * trace.
     */
    private static final int DATABASE_VERSION = 41;

    /**
     * DAO caches, each filled on the first successful call to its getter below and reused
     * afterwards. A field stays null until its getDao call succeeds.
     */
    private ReadBookDao<ReadBook, Integer> bookInfoDao;
    private ReadChapterDao<ReadChapter, Integer> readChapterDao;

    private WriteBookDao<WriteBook, Integer> bookAuthorDao;
    private WriteChapterDao<WriteChapter, Integer> chapterAuthorDao;
    private ChapterInfoDao<ChapterInfo, Integer> chapterinfoDao;
    /**
     * The only DAO here keyed by String; every other DAO uses Integer ids.
     */
    private CookieDao<LocalCookie, String> cookieDao;
    private WriteQueueDao<WriteQueue, Integer> queueDao;
    private BookPumpKinDao<BookPumpKin, Integer> bookPumpkinDao;
    private ChatMsgDao<ChatMessage, Integer> chatMsgDao;
    private WriteQueueErrorDao<WriteQueueError, Integer> queueErrorDao;
    private WriteHistoryDao<WriteHistory, Integer> writeHistoryDao;
    private ReadDialogDao<ReadDialog, Integer> readDialogDao;
    private ReadSceneDao<ReadScene, Integer> readSceneDao;
    private ReadStoryDao<ReadStory, Integer> readStoryDao;
    private ReadHistoryDao<ReadHistory, Integer> readHistoryDao;
    private WriteSceneDao<WriteScene, Integer> writeSceneDao;
    private WriteDialogDao<WriteDialog, Integer> writeDialogDao;
    private WriteRoleDao<WriteRole, Integer> writeRoleDao;
    private WriteStoryDao<WriteStory, Integer> writeStoryDao;

    private Context context;

    /**
     * Passes the raw ormlite_config resource so ORMLite takes table and field definitions from
     * that generated file instead of reading annotations at runtime. No database is opened here;
     * the base helper opens it on first access.
     */
    public TangYuanSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // One try wraps every creation, so if one createTable throws, the tables after it in this
        // list are not created and the error is only printed. A fresh install gets only the
        // columns declared on the entity classes, because none of the updateN steps run on this
        // path.
        try {
            TableUtils.createTable(connectionSource, WriteBook.class);
            TableUtils.createTable(connectionSource, WriteChapter.class);
            TableUtils.createTable(connectionSource, WriteQueue.class);
            TableUtils.createTable(connectionSource, ChatMessage.class);
            TableUtils.createTable(connectionSource, ReadChapter.class);
            TableUtils.createTable(connectionSource, LocalCookie.class);
            TableUtils.createTable(connectionSource, ChapterInfo.class);
            TableUtils.createTable(connectionSource, BookPumpKin.class);
            TableUtils.createTable(connectionSource, ReadBook.class);
            TableUtils.createTable(connectionSource, WriteQueueError.class);
            TableUtils.createTable(connectionSource, WriteHistory.class);
            TableUtils.createTable(connectionSource, WriteStory.class);
            TableUtils.createTable(connectionSource,WriteScene.class);
            TableUtils.createTable(connectionSource,WriteDialog.class);
            TableUtils.createTable(connectionSource,WriteRole.class);
            TableUtils.createTable(connectionSource,ReadStory.class);
            TableUtils.createTable(connectionSource,ReadScene.class);
            TableUtils.createTable(connectionSource,ReadDialog.class);
            TableUtils.createTable(connectionSource, ReadHistory.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库升级：补建缺失的表，再逐个版本补上新增的列
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Missing tables are created first so the column checks and ALTERs below find their
        // tables, even for an entity added after the installed version. createTableIfNotExists
        // leaves existing tables and their rows untouched.
        try {
            TableUtils.createTableIfNotExists(connectionSource, WriteBook.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteChapter.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteQueue.class);
            TableUtils.createTableIfNotExists(connectionSource, ChatMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, BookPumpKin.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadChapter.class);
            TableUtils.createTableIfNotExists(connectionSource, LocalCookie.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadBook.class);
            TableUtils.createTableIfNotExists(connectionSource, ChapterInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteQueueError.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteScene.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteDialog.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteStory.class);
            TableUtils.createTableIfNotExists(connectionSource, WriteRole.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadStory.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadScene.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadDialog.class);
            TableUtils.createTableIfNotExists(connectionSource, ReadHistory.class);

            // Runs on every upgrade, outside the versioned steps, so the queue table gets this
            // column whatever the old version was.
            if (!checkColumnExists(db, "ty_write_queue", "fail_message")) {
                String sql = "alter table ty_write_queue ADD fail_message text default '' ";
                db.execSQL(sql);
            }

            // 循环调用 update{版本号} 方法，每次升级一个版本；任一步失败即停止
            if (newVersion - oldVersion > 0) {
                // Steps run in ascending order, one per version. For example, old 39 and new 41
                // calls update40 and then update41. The first missing or failing step ends the
                // loop, so starting from old 12 the lookup of update13 fails at once and no later
                // step runs. Only the table creation and the fail_message check above still apply
                // in that case.
                for (int i = oldVersion + 1; i <= newVersion; i++) {
                    // getMethod finds only public methods whose parameter types match exactly.
                    // SQLiteDatabase is a final class, so db.getClass() is SQLiteDatabase.class,
                    // and each step must be public and declared with that exact parameter type.
                    try {
                        // 通过反射按方法名查找，参数类型取运行时的 SQLiteDatabase 类
                        getClass().getMethod("update" + i, db.getClass())
                                .invoke(this, db);
                    } catch (NoSuchMethodException e) {
                        // Reached when no updateN exists for version i; the printed stack trace is
                        // the only trace of the stop.
                        e.printStackTrace();
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        break;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        break;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

        } catch (SQLException e) {
            // Reached when a table creation above throws. The fail_message check and the whole
            // versioned loop are then skipped for this upgrade.
            e.printStackTrace();
        }
    }


    /*------------------------------- 以上是数据库操作  以下是数据库升级的操作 -------------------------------*/


    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        // Reads the column names without fetching rows. LIMIT 0 returns an empty cursor that still
        // carries the full column list, and getColumnIndex returns -1 for a name not in it.
        boolean result = false;
        Cursor cursor = null;
        try {
            // The table name is concatenated into the SQL, not bound as a parameter; every call in
            // this class passes a fixed literal name.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            // 该列名的下标不为-1 说明存在
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex != -1) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            // Closed in finally, so the cursor is released whether the query succeeded or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Returns false both when the column is absent and when the query itself failed, for
        // example on a table that does not exist, because the empty catch discards the error. In
        // either case the caller then attempts the ALTER.
        return result;
    }

    /**
     * No code calls the steps directly; onUpgrade reaches them only by name through reflection.
     * Renaming or making one non-public means its version's lookup fails and the upgrade chain
     * stops there.
     */
    @SuppressWarnings("unused")
    public void update14(SQLiteDatabase db) {
        // Integer column with default 0, so books that existed before this step read outline as 0.
        if (!checkColumnExists(db, "ty_write_book", "outline")) {
            String sql = "alter table ty_write_book ADD outline integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update15(SQLiteDatabase db) {
        // The write-book and read-book tables are checked separately, so the column already being
        // present on one does not block adding it to the other.
        if (!checkColumnExists(db, "ty_write_book", "signed")) {
            String sql = "alter table ty_write_book ADD signed integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "signed")) {
            String sql = "alter table ty_read_book ADD signed integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update16(SQLiteDatabase db) {
        // Existing rows get count 0; the check keeps a repeated run from adding the column twice.
        if (!checkColumnExists(db, "ty_bookPumpKin", "count")) {
            String sql = "alter table ty_bookPumpKin ADD count integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update17(SQLiteDatabase db) {
        // Existing chat rows get type 0 after this step.
        if (!checkColumnExists(db, "ty_chat", "type")) {
            String sql = "alter table ty_chat ADD type integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update18(SQLiteDatabase db) {
        // Adds five columns to the read-book table, each with its own check. Four default to 0,
        // and last_read_chapterid defaults to empty text rather than NULL.
        if (!checkColumnExists(db, "ty_read_book", "loadstatus")) {
            String sql = "alter table ty_read_book ADD loadstatus integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "loadtime")) {
            String sql = "alter table ty_read_book ADD loadtime integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "upateread")) {
            String sql = "alter table ty_read_book ADD upateread integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "last_read_chapterid")) {
            String sql = "alter table ty_read_book ADD last_read_chapterid  text default '' ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "isupdate")) {
            String sql = "alter table ty_read_book ADD isupdate integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update19(SQLiteDatabase db) {
        // Adds a numeric publish_time_value to the write-chapter table and a commented flag to the
        // read-book table, both defaulting to 0 for existing rows.
        if (!checkColumnExists(db, "ty_write_chapter", "publish_time_value")) {
            String sql = "alter table ty_write_chapter ADD publish_time_value integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "commented")) {
            String sql = "alter table ty_read_book ADD commented integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update20(SQLiteDatabase db) {
        // Two counters on the write-chapter table, both starting at 0 for existing rows.
        if (!checkColumnExists(db, "ty_write_chapter", "draft_word_count")) {
            String sql = "alter table ty_write_chapter ADD draft_word_count integer default 0 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_chapter", "draft_image_count")) {
            String sql = "alter table ty_write_chapter ADD draft_image_count integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update21(SQLiteDatabase db) {
        // Text column that starts as empty text, not NULL, for existing read-book rows.
        if (!checkColumnExists(db, "ty_read_book", "chapterids")) {
            String sql = "alter table ty_read_book ADD chapterids text default '' ";
            db.execSQL(sql);
        }
    }

    public void update22(SQLiteDatabase db) {
        // Adds two write-book flags and the starred column on the read-book table, then backfills
        // chapter update times.
        if (!checkColumnExists(db, "ty_write_book", "star_flag")) {
            String sql = "alter table ty_write_book ADD star_flag integer default 0 ";
            db.execSQL(sql);
        }

        if (!checkColumnExists(db, "ty_write_book", "view_type")) {
            String sql = "alter table ty_write_book ADD view_type integer default 0 ";
            db.execSQL(sql);
        }

        if (!checkColumnExists(db, "ty_read_book", "starred")) {
            String sql = "alter table ty_read_book ADD starred boolean default false";
            db.execSQL(sql);
        }

        // 为没有本地更新时间的章节补上当前时间
        String sql = "update ty_write_chapter set local_update_time = " + System.currentTimeMillis() / 1000
                + " where local_update_time = 0";
        // Runs every time this step runs, but only touches rows still at 0. The value is in
        // seconds: currentTimeMillis divided by 1000 in long arithmetic drops the milliseconds, so
        // 5,999 ms becomes 5. This statement has no column check, so local_update_time must
        // already exist on ty_write_chapter.
        db.execSQL(sql);
    }

    @SuppressWarnings("unused")
    public void update23(SQLiteDatabase db) {
        // lastetag and etag start as NULL so existing chapters carry no tag, while conflict_status
        // starts at 0.
        if (!checkColumnExists(db, "ty_write_chapter", "lastetag")) {
            String sql = "alter table ty_write_chapter ADD lastetag text DEFAULT NULL ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_chapter", "etag")) {
            String sql = "alter table ty_write_chapter ADD etag text DEFAULT NULL ";
            db.execSQL(sql);
        }

        if (!checkColumnExists(db, "ty_write_chapter", "conflict_status")) {
            String sql = "alter table ty_write_chapter ADD conflict_status integer default 0  ";
            db.execSQL(sql);
        }
    }

    public void update24(SQLiteDatabase db) {
        // Same guarded ALTER as in update22. When starred is already present, for example after
        // update22 ran, this step changes nothing.
        if (!checkColumnExists(db, "ty_read_book", "starred")) {
            String sql = "alter table ty_read_book ADD starred boolean default false";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    public void update25(SQLiteDatabase db) {
        // Existing read-book rows start with shareCount 0.
        if (!checkColumnExists(db, "ty_read_book", "shareCount")) {
            String sql = "alter table ty_read_book ADD shareCount integer default 0";
            db.execSQL(sql);
        }
    }

    // 25-26
    public void update26(SQLiteDatabase db) {
        // 空的升级步骤，保证按版本号反射调用时不会在此中断
    }

    /**
     * Adds fileindex to the write-history table, defaulting to 0.
     */
    public void update27(SQLiteDatabase db) {
        if (!checkColumnExists(db, "ty_write_history", "fileindex")) {
            String sql = "alter table ty_write_history ADD fileindex integer default 0";
            db.execSQL(sql);
        }
    }

    // 27-28
    public void update28(SQLiteDatabase db) {
        // can_delete and can_rename default to 1, so books that existed before this step allow
        // both actions. The two message columns start as empty text.
        if (!checkColumnExists(db, "ty_write_book", "can_delete")) {
            String sql = "alter table ty_write_book ADD can_delete integer default 1 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "can_rename")) {
            String sql = "alter table ty_write_book ADD can_rename integer default 1 ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "delete_limit_msg")) {
            String sql = "alter table ty_write_book ADD delete_limit_msg text default ''  ";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "rename_limit_msg")) {
            String sql = "alter table ty_write_book ADD rename_limit_msg text default ''  ";
            db.execSQL(sql);
        }
    }

    /**
     * Existing read-book rows start with rewardedCoins 0.
     */
    @SuppressWarnings("unused")
    // 28-29
    public void update29(SQLiteDatabase db) {
        if (!checkColumnExists(db, "ty_read_book", "rewardedCoins")) {
            String sql = "alter table ty_read_book ADD rewardedCoins integer default 0 ";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    // 29-30
    public void update30(SQLiteDatabase db) {
        // Both new write-history columns start at 0 for existing rows.
        if (!checkColumnExists(db, "ty_write_history", "conflictstatus")) {
            String sql = "alter table ty_write_history ADD conflictstatus integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_history", "imgcount")) {
            String sql = "alter table ty_write_history ADD imgcount integer default 0";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    //31
    public void update31(SQLiteDatabase db) {
        // Spans two tables: three columns on the write-book table and cron_release_time_value on
        // the write-chapter table. The outline URL and etag start as NULL, and the flag starts
        // false.
        if (!checkColumnExists(db, "ty_write_book", "outline_url")) {
            String sql = "alter table ty_write_book ADD outline_url text default null";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "outline_etag")) {
            String sql = "alter table ty_write_book ADD outline_etag text default null";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "magnum_opus_flag")) {
            String sql = "alter table ty_write_book ADD magnum_opus_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_chapter", "cron_release_time_value")) {
            String sql = "alter table ty_write_chapter ADD cron_release_time_value integer default 0";
            db.execSQL(sql);
        }
    }

    // 32
    @SuppressWarnings("unused")
    public void update32(SQLiteDatabase db) {
        // Adds guard flags across four tables: read book, read chapter, write chapter and write
        // book. guardInfoJson is added only to the read-book table and starts as NULL.
        if (!checkColumnExists(db, "ty_read_book", "guard_flag")) {
            String sql = "alter table ty_read_book ADD guard_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "user_guard_flag")) {
            String sql = "alter table ty_read_book ADD user_guard_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "guardInfoJson")) {
            String sql = "alter table ty_read_book ADD guardInfoJson text default NULL";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "guard_flag")) {
            String sql = "alter table ty_read_chapter ADD guard_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "user_guard_flag")) {
            String sql = "alter table ty_read_chapter ADD user_guard_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_chapter", "guard_flag")) {
            String sql = "alter table ty_write_chapter ADD guard_flag boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "guard_flag")) {
            String sql = "alter table ty_write_book ADD guard_flag boolean default false";
            db.execSQL(sql);
        }
    }

    // 33
    @SuppressWarnings("unused")
    public void update33(SQLiteDatabase db) {
        // Adds a JSON text column to the read-book table that starts as NULL.
        if (!checkColumnExists(db, "ty_read_book", "cartoonInfoJson")) {
            String sql = "alter table ty_read_book ADD cartoonInfoJson text default NULL";
            db.execSQL(sql);
        }
    }

    // 34
    @SuppressWarnings("unused")
    public void update34(SQLiteDatabase db) {
        // Adds the same two subscript columns to both the write-chapter and write-book tables,
        // each pair checked separately and defaulting to 0.
        if (!checkColumnExists(db, "ty_write_chapter", "subscript_flag")) {
            String sql = "alter table ty_write_chapter ADD subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_chapter", "user_subscript_flag")) {
            String sql = "alter table ty_write_chapter ADD user_subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "subscript_flag")) {
            String sql = "alter table ty_write_book ADD subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "user_subscript_flag")) {
            String sql = "alter table ty_write_book ADD user_subscript_flag integer default 0";
            db.execSQL(sql);
        }
    }

    @SuppressWarnings("unused")
    // 35
    public void update35(SQLiteDatabase db) {
        // The read-book table gets subscript_flag and user_auto_subscript. The read-chapter table
        // gets subscript_flag, user_subscript_flag and chapter_coins, all defaulting to 0.
        if (!checkColumnExists(db, "ty_read_book", "subscript_flag")) {
            String sql = "alter table ty_read_book ADD subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "user_auto_subscript")) {
            String sql = "alter table ty_read_book ADD user_auto_subscript boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "subscript_flag")) {
            String sql = "alter table ty_read_chapter ADD subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "user_subscript_flag")) {
            String sql = "alter table ty_read_chapter ADD user_subscript_flag integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "chapter_coins")) {
            String sql = "alter table ty_read_chapter ADD chapter_coins integer default 0";
            db.execSQL(sql);
        }
    }

    // 36
    public void update36(SQLiteDatabase db) {
        if (!checkColumnExists(db, "ty_read_book", "red_packet_flag")) {
            // The statement is split over two literals; the leading space in the second keeps the
            // column name and its type apart once joined.
            String sql = "alter table ty_read_book ADD red_packet_flag"
                    + " boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "red_packet_infoJson")) {
            String sql = "alter table ty_read_book ADD red_packet_infoJson"
                    + " text default NULL";
            db.execSQL(sql);
        }
    }

    // 37
    @SuppressWarnings("unused")
    public void update37(SQLiteDatabase db) {
        // client_id is added to both write tables and starts as NULL. The read-chapter table gets
        // promot_chapter_coins, and the read-book table gets a nullable JSON column.
        if (!checkColumnExists(db, "ty_write_chapter", "client_id")) {
            String sql = "alter table ty_write_chapter ADD client_id text default null";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "client_id")) {
            String sql = "alter table ty_write_book ADD client_id text default null";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "promot_chapter_coins")) {
            String sql = "alter table ty_read_chapter ADD promot_chapter_coins integer default 0";
            db.execSQL(sql);
        }

        if (!checkColumnExists(db, "ty_read_book", "rewardInfoJson")) {
            String sql = "alter table ty_read_book ADD rewardInfoJson text default null";
            db.execSQL(sql);
        }
    }

    // 37-38
    public void update38(SQLiteDatabase db) {
        // 空的升级步骤，保证按版本号反射调用时不会在此中断
    }

    // 39
    public void update39(SQLiteDatabase db) {
        // Adds energy columns to the read-chapter table and free-chapter and buy-out fields to the
        // write-book table. can_modify_free_chapters defaults to true, unlike the other flags
        // here, so existing books keep that option enabled.
        if (!checkColumnExists(db, "ty_read_chapter", "original_energy")) {
            String sql = "alter table ty_read_chapter ADD original_energy integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_chapter", "real_energy")) {
            String sql = "alter table ty_read_chapter ADD real_energy integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "free_chapters")) {
            String sql = "alter table ty_write_book ADD free_chapters integer default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "can_modify_free_chapters")) {
            String sql = "alter table ty_write_book ADD can_modify_free_chapters boolean default true";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_write_book", "buy_out")) {
            String sql = "alter table ty_write_book ADD buy_out boolean default false";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "buy_out")) {
            String sql = "alter table ty_read_book ADD buy_out boolean default false";
            db.execSQL(sql);
        }
    }

    // 40
    public void update40(SQLiteDatabase db) {
        // The write-book table takes category and categoryId, while the read-book table below
        // takes category_name and category_id. Each check uses the same literal name as its ALTER,
        // so the check and the column it adds stay paired.
        if (!checkColumnExists(db, "ty_write_book", "coverUrlVertical")) {
            db.execSQL("alter table ty_write_book ADD coverUrlVertical text default null");
        }
        if (!checkColumnExists(db, "ty_write_book", "category")) {
            db.execSQL("alter table ty_write_book ADD category text default null");
        }
        if (!checkColumnExists(db, "ty_write_book", "categoryId")) {
            db.execSQL("alter table ty_write_book ADD categoryId int default 0");
        }
        if (!checkColumnExists(db, "ty_write_book", "zone_name")) {
            db.execSQL("alter table ty_write_book ADD zone_name text default null");
        }
        if (!checkColumnExists(db, "ty_write_book", "recommendation")) {
            db.execSQL("alter table ty_write_book ADD recommendation text default null");
        }
        if (!checkColumnExists(db, "ty_write_book", "official_tag")) {
            db.execSQL("alter table ty_write_book ADD official_tag text default null");
        }

        // Read-book columns follow; numeric ones default to 0 and text ones to NULL.
        if(!checkColumnExists(db,"ty_read_book", "category_id")) {
            db.execSQL("alter table ty_read_book ADD category_id int default 0");
        }

        if(!checkColumnExists(db,"ty_read_book","category_name")) {
            db.execSQL("alter table ty_read_book ADD category_name text default null");
        }

        if(!checkColumnExists(db,"ty_read_book","zone_name")){
            db.execSQL("alter table ty_read_book ADD zone_name text default null");
        }

        if(!checkColumnExists(db,"ty_read_book","recommendation")){
            db.execSQL("alter table ty_read_book  ADD recommendation text default null");
        }

        if(!checkColumnExists(db,"ty_read_book","coverUrlVertical")) {
            db.execSQL("alter table ty_read_book ADD coverUrlVertical text default null");
        }
    }

    // 41
    public void update41(SQLiteDatabase db) {
        // The same content_type column goes on both book tables, starting at 0 for existing rows.
        if (!checkColumnExists(db, "ty_write_book", "content_type")) {
            String sql = "alter table ty_write_book ADD content_type int default 0";
            db.execSQL(sql);
        }
        if (!checkColumnExists(db, "ty_read_book", "content_type")) {
            String sql = "alter table ty_read_book ADD content_type int default 0";
            db.execSQL(sql);
        }
    }

    /**
     * Pattern shared by the getters below. The first call builds the DAO through the base helper's
     * getDao and caches it in the field. If getDao throws, the trace is printed and null is
     * returned, and because the field stays null the next call tries again.
     */
    public WriteBookDao<WriteBook, Integer> getBookAuthorDao() {
        if (bookAuthorDao == null) {
            try {
                bookAuthorDao = getDao(WriteBook.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookAuthorDao;
    }

    /**
     * Returns the cached read-book DAO, or null after a failed lookup.
     */
    public ReadBookDao<ReadBook, Integer> getBookInfoDao() {
        if (bookInfoDao == null) {
            try {
                bookInfoDao = getDao(ReadBook.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookInfoDao;
    }

    /**
     * Same lazy pattern; callers receive null if the BookPumpKin DAO could not be built.
     */
    public BookPumpKinDao<BookPumpKin, Integer> getBookPumpKinDao() {
        if (bookPumpkinDao == null) {
            try {
                bookPumpkinDao = getDao(BookPumpKin.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookPumpkinDao;
    }

    /**
     * Write-side chapter DAO; null is returned while getDao keeps failing.
     */
    public WriteChapterDao<WriteChapter, Integer> getChapterAuthorDao() {
        if (chapterAuthorDao == null) {
            try {
                chapterAuthorDao = getDao(WriteChapter.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return chapterAuthorDao;
    }

    public ChapterInfoDao<ChapterInfo, Integer> getChapterInfoDao() {
        if (chapterinfoDao == null) {
            try {
                chapterinfoDao = getDao(ChapterInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return chapterinfoDao;
    }

    /**
     * Unlike the other getters, this one lets SQLException reach the caller, so a failed lookup
     * throws instead of returning null. The field is assigned only on success.
     */
    public ChatMsgDao<ChatMessage, Integer> getChatMsgDao() throws SQLException {
        if (chatMsgDao == null) {
            chatMsgDao = getDao(ChatMessage.class);
        }
        return chatMsgDao;
    }

    /**
     * Returns the String-keyed cookie DAO, cached after the first successful lookup.
     */
    public CookieDao<LocalCookie, String> getCookieDao() {
        if (cookieDao == null) {
            try {
                cookieDao = getDao(LocalCookie.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return cookieDao;
    }

    /**
     * DAO for the write queue table, the table that onUpgrade also guarantees a fail_message
     * column on.
     */
    public WriteQueueDao<WriteQueue, Integer> getQueueDao() {
        if (queueDao == null) {
            try {
                queueDao = getDao(WriteQueue.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return queueDao;
    }

    /**
     * Same lazy pattern for the queue-error entity.
     */
    public WriteQueueErrorDao<WriteQueueError, Integer> getQueueErrorDao() {
        if (queueErrorDao == null) {
            try {
                queueErrorDao = getDao(WriteQueueError.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return queueErrorDao;
    }

    /**
     * Read-side chapter DAO, cached like the others.
     */
    public ReadChapterDao<ReadChapter, Integer> getReadChapterDao() {
        if (readChapterDao == null) {
            try {
                readChapterDao = getDao(ReadChapter.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return readChapterDao;
    }
    /**
     * Returns null while the ReadDialog DAO cannot be built; a later call retries.
     */
    public ReadDialogDao<ReadDialog, Integer> getReadDialogDao(){
        if(readDialogDao == null){
            try {
                readDialogDao = getDao(ReadDialog.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return readDialogDao;
    }

    /**
     * Cached read-history DAO; null after a failed lookup.
     */
    public ReadHistoryDao<ReadHistory, Integer> getReadHistoryDao() {
        if (readHistoryDao == null) {
            try {
                readHistoryDao = getDao(ReadHistory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return readHistoryDao;
    }

    /**
     * Same pattern for the read-scene DAO.
     */
    public ReadSceneDao<ReadScene, Integer> getReadSceneDao() {
        if(readSceneDao == null){
            try {
                readSceneDao = getDao(ReadScene.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return readSceneDao;
    }

    /**
     * Same pattern for the read-story DAO.
     */
    public ReadStoryDao<ReadStory, Integer> getReadStoryDao() {
        if(readStoryDao == null){
            try {
                readStoryDao = getDao(ReadStory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return readStoryDao;
    }

    /**
     * Write-dialog DAO, built on first successful call.
     */
    public WriteDialogDao<WriteDialog, Integer> getWriteDialogDao() {
        if(writeDialogDao==null){
            try {
                writeDialogDao = getDao(WriteDialog.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return writeDialogDao;
    }

    /**
     * Write-history DAO; its table gained fileindex, conflictstatus and imgcount in the upgrade
     * steps.
     */
    public WriteHistoryDao<WriteHistory, Integer> getWriteHistoryDao() {
        if(writeHistoryDao==null){
            try {
                writeHistoryDao = getDao(WriteHistory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return writeHistoryDao;
    }

    /**
     * Write-role DAO, cached after the first successful lookup.
     */
    public WriteRoleDao<WriteRole, Integer> getWriteRoleDao() {
        if(writeRoleDao==null){
            try {
                writeRoleDao = getDao(WriteRole.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return writeRoleDao;
    }

    /**
     * Write-scene DAO; null while getDao keeps failing.
     */
    public WriteSceneDao<WriteScene, Integer> getWriteSceneDao() {
        if(writeSceneDao==null){
            try {
                writeSceneDao = getDao(WriteScene.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return writeSceneDao;
    }

    /**
     * Write-story DAO, last of the lazily cached getters.
     */
    public WriteStoryDao<WriteStory, Integer> getWriteStoryDao() {
        if(writeStoryDao == null){
            try {
                writeStoryDao = getDao(WriteStory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return writeStoryDao;
    }

    @Override
    public String getDatabaseName() {
        // Returns the same constant passed to the base constructor rather than asking the base
        // helper.
        return DATABASE_NAME;
    }
}
