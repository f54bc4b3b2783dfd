/*
 * Footer layout that inflates footer_layout into itself and exposes the WebView from it. An
 * overlay view sits on top, takes accessibility text and passes every touch it receives on to the
 * WebView. Descendant focus is blocked, so none of the children take focus.
 */
package com.cylavel.mfm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cylavel.mfm.accessibility.AccessibilityAwareView;
import com.cylavel.ofxclmobile.R;

public class Footer extends RelativeLayout{

    public Footer(Context context){
        this(context, null);
    }

    public Footer(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    private WebView webView;
    private AccessibilityAwareView overlay;

    public Footer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // The editor preview uses plain inflation; at runtime ViewListeners.inflateAttached does
        // the inflating.
        if(isInEditMode())inflate(context, R.layout.footer_layout, this);
        else ViewListeners.inflateAttached(R.layout.footer_layout, this);
        webView=(WebView)findViewById(R.id.webViewFooter);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        overlay=(AccessibilityAwareView)findViewById(R.id.overlay);
        overlay.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v,MotionEvent event){
                // Touches land on the overlay and are replayed on the WebView, and the WebView's
                // result decides whether the touch is consumed.
                return webView.onTouchEvent(event);
            }
        });
    }

    public WebView getWebView(){
        return webView;
    }

    public void setAccessibilityText(CharSequence s) {
        overlay.setAccessibilityText(s);
    }
}
