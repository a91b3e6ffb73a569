/*
 * Shows the activity_main layout and keeps nothing else; backgroundColor is one colour shared
 * statically with any code that reads it.
 */
package com.rallarel.wallpaper.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import rallarel.wallpaper.firework.R;

public class ActivityMain extends AppCompatActivity
{
    public static int backgroundColor = 0xFF263238;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
