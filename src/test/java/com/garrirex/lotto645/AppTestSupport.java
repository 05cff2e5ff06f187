package com.garrirex.lotto645;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.garrirex.lotto645.host.NumbersServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the numbers server's replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Context app;
    private HttpServer server;

    @Before
    public void startApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        startServer(2, 2, 5);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Restarts the replacement with its start options; the app follows lotto645.server. */
    protected void startServer(int shwc, int nshc, int gmcnt) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        server = new NumbersServer(Paths.get("src/main/assets/draws.txt"), shwc, nshc, gmcnt).start(0);
        System.setProperty("lotto645.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Nothing listens at the address the app is pointed at any more. */
    protected void stopServerNow() {
        server.stop(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap past the screens' 1.5 s guards. */
    protected static void tap(View view) {
        later(1600);
        view.performClick();
        idle();
    }

    /** Waits for a background AsyncTask, letting its result run on the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private SQLiteDatabase store() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath("lotto645.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Creates the store as the app does, then takes its draws out. */
    protected void emptyDrawStore() {
        new LottoDatabase(app).open();
        SQLiteDatabase db = store();
        db.execSQL("DELETE FROM draws");
        db.close();
    }

    /** The stored games of a round, in the order they were stored. */
    protected List<List<Integer>> games(int round) {
        List<List<Integer>> games = new ArrayList<>();
        SQLiteDatabase db = store();
        Cursor cursor = db.rawQuery("SELECT n1, n2, n3, n4, n5, n6 FROM games WHERE seq = ? ORDER BY _id", new String[]{String.valueOf(round)});
        while (cursor.moveToNext()) {
            List<Integer> game = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                game.add(cursor.getInt(i));
            }
            games.add(game);
        }
        cursor.close();
        db.close();
        return games;
    }

    /** Six distinct numbers of 1..45 in ascending order. */
    protected static void assertValidGame(List<Integer> game) {
        for (int i = 0; i < 6; i++) {
            if (game.get(i) < 1 || game.get(i) > 45 || (i > 0 && game.get(i) <= game.get(i - 1))) {
                fail("not a valid game: " + game);
            }
        }
    }

    protected static List<Integer> numbers(String dotted) {
        List<Integer> numbers = new ArrayList<>();
        for (String part : dotted.split("[.]+")) {
            if (!part.isEmpty()) {
                numbers.add(Integer.parseInt(part));
            }
        }
        return numbers;
    }
}
