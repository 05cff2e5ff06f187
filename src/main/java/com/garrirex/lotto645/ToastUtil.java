package com.garrirex.lotto645;

import android.content.Context;
import android.widget.Toast;

/**
 * 한 번에 하나의 토스트만 보여준다. 새 메시지는 보이고 있는 것을 바꾼다.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showMessage(Context context, String message) {
        cancel(context);
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** 아직 보이고 있는 토스트를 닫는다. */
    public static void cancel(Context context) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
