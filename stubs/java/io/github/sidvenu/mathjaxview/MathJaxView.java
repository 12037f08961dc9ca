/*
 * Stand-in for io.github.sidvenu.mathjaxview.MathJaxView (io.github.sidvenu:mathjaxview), which no
 * registry reachable here serves. The library renders TeX through MathJax in a WebView; this
 * stand-in is a TextView that shows the text it is given (setText, setVisibility) as it is.
 */
package io.github.sidvenu.mathjaxview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathJaxView extends TextView {

    public MathJaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
