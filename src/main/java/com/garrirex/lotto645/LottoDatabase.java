/*
 * Keeps a local SQLite database with a draws table of past results and a games table of generated
 * number sets. open must run before any query, since every method works through the db field it
 * sets, and close comes after use. On first creation OpenHelper builds both tables and fills draws
 * from the bundled draws.txt asset, one m-separated line per round. getLatestDraw writes a row
 * back out in that same m-joined form, and getLastRound reads the highest round.
 */
package com.garrirex.lotto645;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 로컬 SQLite 저장소: 당첨번호(draws)와 생성된 게임(games). draws는 처음 열 때 앱에 들어 있는
 * assets/draws.txt에서 읽어 채운다. 그 파일은 한 줄에 한 회차, getLatestDraw와 같은 "m" 형식이다.
 */
public class LottoDatabase {

    private static final String DB_NAME = "lotto645.db";
    private static final int DB_VERSION = 1;

    private final Context context;
    /**
     * Null until open is called; every query method dereferences it.
     */
    private SQLiteDatabase db;

    public LottoDatabase(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase creates the file and runs OpenHelper.onCreate the first time, so the
     * first open also loads the asset draws.
     */
    public void open() {
        db = new OpenHelper(context).getWritableDatabase();
    }

    /** open으로 연 연결을 닫는다. 화면의 onDestroy에서 부른다. */
    public void close() {
        db.close();
    }

    /**
     * 가장 최근 회차를 "회차m추첨일m번호1m…m번호6m보너스"로 돌려준다. 예: 1246m20261017m16m22m23m24m27m28m6.
     * 저장된 회차가 없으면 "".
     */
    public String getLatestDraw() {
        // seq is the primary key, so DESC LIMIT 1 picks the highest round; the column order here
        // fixes the field order of the returned string.
        Cursor cursor = db.rawQuery("SELECT seq, drawdate, n1, n2, n3, n4, n5, n6, bonus FROM draws ORDER BY seq DESC LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return "";
            }
            StringBuilder draw = new StringBuilder(cursor.getString(0));
            // Starts at column 1 because column 0 seeded the builder, so the nine values get eight
            // m separators and no trailing one.
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                draw.append('m').append(cursor.getString(i));
            }
            return draw.toString();
        } finally {
            cursor.close();
        }
    }

    /** 가장 최근 회차 번호, 없으면 0 */
    public int getLastRound() {
        // IFNULL turns the NULL that MAX gives on an empty table into 0.
        return (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(seq), 0) FROM draws", null);
    }

    /** 생성된 게임 하나를 저장한다. */
    public long insertGame(int state, int seq, int genType, int genOption,
                           int n1, int n2, int n3, int n4, int n5, int n6,
                           int valid, String seedTime, String seedOffset) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("seq", seq);
        values.put("gentype", genType);
        values.put("genoption", genOption);
        values.put("n1", n1);
        values.put("n2", n2);
        values.put("n3", n3);
        values.put("n4", n4);
        values.put("n5", n5);
        values.put("n6", n6);
        values.put("valid", valid);
        values.put("seedtime", seedTime);
        values.put("seedoffset", seedOffset);
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return db.insert("games", null, values);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        private final Context context;

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE draws (seq INTEGER PRIMARY KEY, drawdate TEXT NOT NULL,"
                    + " n1 INTEGER, n2 INTEGER, n3 INTEGER, n4 INTEGER, n5 INTEGER, n6 INTEGER, bonus INTEGER)");
            db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, seq INTEGER,"
                    + " gentype INTEGER, genoption INTEGER, n1 INTEGER, n2 INTEGER, n3 INTEGER, n4 INTEGER,"
                    + " n5 INTEGER, n6 INTEGER, valid INTEGER, seedtime TEXT, seedoffset TEXT)");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("draws.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("m")) {
                        // Lines without an m are skipped; the trimmed fields bind in order to seq,
                        // drawdate, n1 to n6 and bonus, so each line is expected in the nine-field
                        // form getLatestDraw produces.
                        db.execSQL("INSERT INTO draws VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", line.trim().split("m"));
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable asset is only logged: the tables exist but draws stays
                // empty, and getLastRound then returns 0.
                e.printStackTrace();
            }
        }

        /**
         * With DB_VERSION at 1 nothing upgrades; raising the version would call this empty method
         * and leave the schema as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
