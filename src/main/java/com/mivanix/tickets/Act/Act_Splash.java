/*
 * Shows a full-screen portrait splash screen coloured from stored app settings, asks for storage
 * permissions, runs an update check and then opens Act_Main. onCreate parses the cached
 * "pref_setting" JSON, or a built-in default, into app_setting. It then either finishes at once
 * when the launch intent's flags equal Flag_OneSignal_Notification, or builds the UI. From there
 * control goes to checkMultiplePermissions on API 23 and up, or straight to check on older
 * releases. onRequestPermissionsResult either continues to check or exits, and check's Update
 * callback waits the configured delay on a worker thread before starting Act_Main.
 */
package com.mivanix.tickets.Act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.tickets.Api.Update;
import com.mivanix.tickets.Object.app_setting;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Act_Splash extends AppCompatActivity {

    ProgressView pview ;
    app_setting setting ;
    Pref pref ;
    Context context ;
    Typeface TF ;
    /**
     * Two intent flags OR-ed together; both checks use equality against getFlags(), so only an
     * intent carrying exactly these two flags and no others matches.
     */
    public static final int Flag_OneSignal_Notification = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT ;
    private Snackbar snackBar;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code is handed to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to run before setContentView, which is called further down; the
        // framework throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = Act_Splash.this ;
        pref = new Pref(context);
        // Colours in this JSON are hex without '#', which callers prepend before Color.parseColor;
        // for example "ce3b3c" becomes "#ce3b3c".
        setting = new app_setting(pref.GetValue("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // An exact flag match finishes the activity without a layout, permission request or update
        // check for that launch.
        if (getIntent().getFlags() == Flag_OneSignal_Notification){
            finish();
        }
        else{
            setContentView(R.layout.act_splash);
            // Window.setStatusBarColor exists only from Lollipop, so older releases keep the
            // default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Act_Bg)));
            }
            TF = Pref.GetFontApp(getBaseContext());
            pview = (ProgressView)findViewById(R.id.act_splash_pview);
            pview.start();

            RelativeLayout RlMain = (RelativeLayout)findViewById(R.id.main_drawer_layout);
            RlMain.setBackgroundColor(Color.parseColor("#"+setting.GetColor(app_setting.Clr_Main_Bg)));

            // Runtime permissions exist only from Marshmallow; earlier releases grant them at
            // install time, so the update check can start immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                checkMultiplePermissions();
            }
            else{
                check();
            }
            // The background is decoded from the Str_Imgsplash setting; when no bitmap comes back,
            // the launcher icon is shown instead at 256 by 256 layout pixels.
            Bitmap bmp = app_setting.GetPicBg(context,setting.GetValue(app_setting.Str_Imgsplash,""));
            ImageView imgbg = (ImageView)findViewById(R.id.act_splash_imgbg);
            if (bmp != null){
                imgbg.setImageBitmap(bmp);
            }
            else{
                imgbg.getLayoutParams().width = 256 ;
                imgbg.getLayoutParams().height = 256 ;
                imgbg.setImageResource(R.drawable.ic_launcher);
            }
        }

    }

    /**
     * Collects every storage permission not yet granted; only permissionsList decides whether a
     * request is made.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List <String> permissionsNeeded = new ArrayList<>();

            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            // With both permissions already granted the list is empty and check runs directly;
            // otherwise the flow continues in onRequestPermissionsResult.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            else{
                check();
            }
        }
    }

    private void check(){
        // Both callbacks must be registered on the Update before u.Check() is called at the end of
        // this method.
        Update u = new Update(Act_Splash.this);
        u.setOndone(new Update.onDone() {
            @Override
            public void complete(int token) {
                try{
                    // Re-reads pref_setting at completion time, so the delay below uses whatever
                    // is stored now rather than the copy parsed in onCreate.
                    setting = new app_setting(pref.GetValue("pref_setting",
                            "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
                    pview.stop();
                    // The sleep runs on a separate thread so the UI thread is not blocked during
                    // the splash delay.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Long Delay = 0L ;
                            try{
                                // A missing key yields "1"; a value that does not parse, such as
                                // an empty string, throws and leaves Delay at 0. For example "3"
                                // waits 3000 ms, while "" does not wait at all.
                                Delay = Long.valueOf(setting.GetValue(app_setting.Str_Delay_Splash,"1").trim());
                            }
                            catch (Exception e){
                            }
                            try {
                                Thread.sleep(Delay*1000);
                                if (getIntent() != null){
                                    // Repeats the exact-flag test from onCreate before starting
                                    // Act_Main and closing the splash.
                                    if (getIntent().getFlags() != Flag_OneSignal_Notification){
                                        startActivity(new Intent(Act_Splash.this,Act_Main.class));
                                        finish();
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                catch (Exception ex){

                }

            }

            // On failure the splash stays open, showing an indefinite snackbar with the connection
            // error and stopping the spinner; no retry is started here.
            @Override
            public void Error(Exception e) {
                //تعریف عنصر
                snackBar = Snackbar.make(findViewById(R.id.main_drawer_layout), getResources().getString(R.string.ErrorConnection), Snackbar.LENGTH_INDEFINITE) ;
                // Reaches into the snackbar's own text view so the message uses the app font
                // loaded in onCreate.
                TextView tv = (TextView)snackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
                tv.setTypeface(TF);
                snackBar.show();
                pview.stop();
            }
        });
        u.Check();
    }
    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is not granted and no rationale should be shown; in every other case it returns
     * true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both permissions are seeded as granted, so one absent from the results counts as
                // granted; the actual results then overwrite the entries they contain.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Both granted continues to the update check; otherwise a toast is shown and the
                // activity finishes.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    check();

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish() ;
                    }

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
