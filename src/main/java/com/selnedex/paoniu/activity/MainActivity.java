/*
 * Holds only a jump helper that starts this screen from any given context.
 */
package com.selnedex.paoniu.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static void jump(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
