/*
 * Start screen. Its four buttons share one listener that picks the target activity by view id.
 * Before starting it, the listener writes into the myPref preferences the title, and for help also
 * the address, that the web screens read. A "msg" string extra on the launching intent or on a
 * later delivered intent is shown as a toast through ToastUtil.
 */
package com.garrirex.lotto645;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * 앱의 시작 화면. 각 화면을 열고, 알림이 넘겨준 "msg"를 보여준다.
 */
public class LtprMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One listener serves every button; the view id decides which preferences are written and
        // which screen opens.
        View.OnClickListener opener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 웹 화면들은 제목과 주소를 "myPref"에서 읽는다.
                SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                Class<?> screen;
                // Any view not matched below, which here is btnGoGen, falls through to LtprGen.
                if (view.getId() == R.id.btnGoYeonGen) {
                    screen = LtprYeonGen.class;
                } else if (view.getId() == R.id.btnGoWebHist) {
                    editor.putString("goWebTitleHist", "당첨결과");
                    screen = LtprWebHist.class;
                } else if (view.getId() == R.id.btnGoWeb) {
                    editor.putString("goWebTitle", "도움말");
                    editor.putString("goWebUrl", "https://draws.example/policy/help.php");
                    screen = LtprWeb.class;
                } else {
                    screen = LtprGen.class;
                }
                // commit writes synchronously, so the values are stored before the next screen
                // starts and reads them; the editor is committed even when nothing was put.
                editor.commit();
                startActivity(new Intent(LtprMain.this, screen));
            }
        };
        findViewById(R.id.btnGoGen).setOnClickListener(opener);
        findViewById(R.id.btnGoYeonGen).setOnClickListener(opener);
        findViewById(R.id.btnGoWebHist).setOnClickListener(opener);
        findViewById(R.id.btnGoWeb).setOnClickListener(opener);

        // Handles the intent that created the activity; later ones arrive in onNewIntent.
        showPushMessage(getIntent());
    }

    /** 이미 맨 위에 있을 때 알림의 CLEAR_TOP|SINGLE_TOP 인텐트는 여기로 온다. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPushMessage(intent);
    }

    private void showPushMessage(Intent intent) {
        String msg = intent.getStringExtra("msg");
        // Intents without the extra, such as a normal launch, show nothing.
        if (msg != null) {
            ToastUtil.showMessage(getApplicationContext(), msg);
        }
    }
}
