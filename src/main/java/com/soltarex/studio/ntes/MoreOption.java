/*
 * Shows a screen with a back toolbar from which the user opens NameToCode in one of two modes.
 * nameToCode and codeToName both start NameToCode and differ only in the "option" extra, 1 or 2.
 * onCreate also records today's date into c_year, month and day, with month 0-based as Calendar
 * returns it.
 */
package com.soltarex.studio.ntes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.Calendar;

public class MoreOption extends AppCompatActivity {
    
    int c_year, month, day;
    String date, time;
    AlertDialog dialog;
    String response_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_option);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getCurrentDate();

        } catch (Exception e) {
        }

    }

    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Sends option 1 to NameToCode; the View parameter gives it the shape of a click handler.
     */
    public void nameToCode(View view) {
        Intent i = new Intent(getBaseContext(), NameToCode.class);
        Bundle bundle = new Bundle();
        bundle.putInt("option", 1);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Same as nameToCode except that it sends option 2.
     */
    public void codeToName(View view) {
        Intent i = new Intent(getBaseContext(), NameToCode.class);
        Bundle bundle = new Bundle();
        bundle.putInt("option", 2);
        i.putExtras(bundle);
        startActivity(i);
    }

}
