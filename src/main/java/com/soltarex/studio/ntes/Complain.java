/*
 * Shows the complain layout; the screen has no logic of its own.
 */
package com.soltarex.studio.ntes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Complain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain);
    }

}
