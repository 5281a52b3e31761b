/*
 * Shows a title-less dialog that offers two image sources and reports the choice through the
 * OnClick callback given to the constructor. The constructor stores the callback and loads the app
 * font. onCreate builds the views, applies the font and wires the listeners, so the callback can
 * fire only once the dialog is shown.
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

public class Dialog_AddPic extends Dialog {
    public Activity c;

    Typeface TF;
    TextView title, camera, gallry;
    private OnClick ondo;

    public Dialog_AddPic(Activity a, OnClick onclick) {
        super(a);
        this.c = a;
        TF = Pref.GetFontApp(a);
        this.ondo = onclick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_lst_add_pic);
        title = (TextView) findViewById(R.id.dlg_lst_add_pic_txttitle);
        camera = (TextView) findViewById(R.id.dlg_lst_add_pic_txtcamera);
        gallry = (TextView) findViewById(R.id.dlg_lst_add_pic_txtgallery);

        title.setTypeface(TF);
        camera.setTypeface(TF);
        gallry.setTypeface(TF);
        Lestiner();
        // Outside taps are ignored, but the back key still cancels the dialog without calling
        // either callback method.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only the gallery and camera rows get listeners, so tapping the title does nothing. Each
     * handler runs the callback first and then cancel(), so the caller acts before the dialog
     * closes.
     */
    void Lestiner() {
        gallry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ondo.Gallery();
                cancel();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ondo.Camera();
                cancel();
            }
        });

    }

    public interface OnClick {
        void Gallery();

        void Camera();
    }
}
