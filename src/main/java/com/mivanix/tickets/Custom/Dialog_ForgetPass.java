/*
 * Collects an e-mail address for password recovery and hands it to the OnClick callback together
 * with the dialog itself. Submitting never closes the dialog. The callback receives the instance
 * so it can dismiss it, for example once its request finishes.
 */
package com.mivanix.tickets.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;

public class Dialog_ForgetPass extends Dialog {
    public Activity c;

    Typeface TF;
    EditText edt;
    Button btn;
    private OnClick ondo;
    public Dialog_ForgetPass(Activity a,OnClick ondo) {
        super(a);
        this.c = a;
        TF= Pref.GetFontApp(a);
        this.ondo=ondo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_forget_password);
        edt=(EditText)findViewById(R.id.dlg_forget_edt_mail);
        btn=(Button)findViewById(R.id.dlg_forget_btnforget);
        // On API 21 and above, an avatar icon is drawn at the right edge of the field. Older
        // versions show the field without it.
        if (Build.VERSION.SDK_INT >= 21)
        {
            edt.setCompoundDrawablesWithIntrinsicBounds(null,null,c.getResources().getDrawable(R.drawable.ic_avatar_24),null);
        }
        btn.setTypeface(TF);
        edt.setTypeface(TF);
        Lestiner();
        setCanceledOnTouchOutside(false);
    }

    void Lestiner() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw field text is passed as it stands, so an empty field arrives as "" and
                // the callback must handle it.
                ondo.ondo(edt.getText().toString(),Dialog_ForgetPass.this);
            }
        });
    }

    public interface OnClick {
        void ondo(String mail,Dialog_ForgetPass dlg);
    }
}
