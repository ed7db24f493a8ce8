/*
 * Shows the instructions layout; nothing happens beyond inflating it.
 */
package com.solbedor.onequestion.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solbedor.onequestion.R;

public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
    }
}
