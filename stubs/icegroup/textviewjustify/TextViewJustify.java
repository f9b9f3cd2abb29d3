package icegroup.textviewjustify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the TextViewJustify view library, which no registry here serves. The app uses it
 * as a plain text view, so it is one; its justify switch only sets the text.
 */
public class TextViewJustify extends AppCompatTextView {
    public TextViewJustify(Context context) {
        super(context);
    }

    public TextViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library's setText with its justify switch: here the text is set as on a TextView. */
    public void setText(String text, boolean justify) {
        setText(text);
    }
}
