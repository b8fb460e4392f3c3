/*
 * Thank-you screen shown after a driver tip. It shows a pig image for a positive "tip" extra and a
 * thanks image otherwise, and both its button and back lead to the home screen.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;

public class TipDriverSuccess extends AppCompatActivity {

    /**
     * The activity is kept here so the anonymous click listener can cast it to Activity for
     * HomeActivity.show.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip_driver_success);

        mContext = this;

        // A missing extra defaults to -1, so no tip, zero or a negative value all show the thanks
        // image; for example, tip 5 shows the pig.
        if(getIntent().getIntExtra("tip", -1) <= 0) {
            findViewById(R.id.pigImage).setVisibility(View.INVISIBLE);
            findViewById(R.id.thanksImage).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pigImage).setVisibility(View.VISIBLE);
            findViewById(R.id.thanksImage).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.anc_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.show((Activity) mContext);
                finish();
            }
        });

        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    public void onBackPressed() {
        HomeActivity.show(this);
        finish();
    }
}
