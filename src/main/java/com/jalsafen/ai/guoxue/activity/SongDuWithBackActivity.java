/*
 * Builds a title bar without collect or share icons and mounts one SongDuFragment into songduFG.
 * The fragment receives the matching column under the "guoxueData" key. The column is looked up
 * from the shared GuoXueApp data each time the activity is created.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.GuoXueApp;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.fragment.SongDuFragment;
import com.jalsafen.ai.guoxue.r.R;

/**
 * Hosts SongDuFragment on the recitation column of the app data, with the collect and share
 * icons hidden.
 */
public class SongDuWithBackActivity extends FragmentActivity {
    private GuoXueApp mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_songdu_with_back);
        TextView mTitleTV = (TextView) findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.title_songdu);
        findViewById(R.id.collectIV).setVisibility(View.GONE);
        findViewById(R.id.shareIV).setVisibility(View.GONE);
        Fragment fragment = new SongDuFragment();
        FragmentTransaction fragmentTransatcion = getSupportFragmentManager().beginTransaction();
        mApp = (GuoXueApp) getApplication();
        // The fragment is added only for the recitation column, told by its name as in
        // MainContentsAdapter. Otherwise the container stays empty.
        SubscribeItem item = null;
        // The loop does not break, so if several columns share the name, the last one wins.
        for (SubscribeItem column : mApp.getGuoXueData().getKonwledgeItems()) {
            if ("每日诵读".equals(column.name)) item = column;
        }
        // On recreation the fragment manager restores the earlier fragment, so adding only on a
        // fresh start avoids a second copy.
        if (item != null && savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("guoxueData", item);
            fragment.setArguments(bundle);
            fragmentTransatcion.add(R.id.songduFG, fragment);
            fragmentTransatcion.commitAllowingStateLoss();
        }
    }

    /**
     * Closes with the same back_enter and animation_exit pair that the other screens use when
     * going back.
     */
    public void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
    };
}
