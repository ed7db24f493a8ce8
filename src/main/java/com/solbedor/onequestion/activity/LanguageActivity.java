/*
 * Lets the user choose English ("en") or Hindi ("hi"). Each button stores its code in
 * AppSettingsPref under LANGUAGE_KEY and then restarts QuizActivity, where the choice takes
 * effect.
 */
package com.solbedor.onequestion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solbedor.onequestion.R;
import com.solbedor.onequestion.util.AppSettingsPref;

public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.button_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLanguage("en");
            }
        });
        findViewById(R.id.button_hindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLanguage("hi");
            }
        });
    }

    // the quiz screen applies the language when it is created, so it starts again
    private void saveLanguage(String language) {
        AppSettingsPref.saveString(this, AppSettingsPref.LANGUAGE_KEY, language);
        Intent i = new Intent(this, QuizActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so no screen built
        // with the old language is left on the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
