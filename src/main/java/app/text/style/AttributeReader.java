package app.text.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * TypedArray에서 값을 읽는 도움 함수
 */
public class AttributeReader {

    /**
     * 속성이 리소스를 가리키면 그 리소스의 색상 목록, 아니면 배열 자체의 값. 값이 없으면 null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /** a에 값이 있으면 a, 아니면 b */
    public static int getIndexWithValue(TypedArray attributes, int a, int b) {
        return attributes.hasValue(a) ? a : b;
    }
}
