package icegroup.textviewjustify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the TextViewJustify view library, which no registry here serves. The app uses it
 * as a plain text view (it never calls the library's own justify switch), so it is one.
 */
public class TextViewJustify extends AppCompatTextView {
    public TextViewJustify(Context context) {
        super(context);
    }

    public TextViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
