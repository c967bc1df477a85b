/*
 * Hosts MultiImageSelectorFragment under a title bar built in code and turns the fragment's
 * callbacks into the activity result. The fragment receives the activity's extras as its
 * arguments. It calls back onSelectChanged, onSingleImageSelected, onCameraShot and
 * finishWithResult, and the done button reads the fragment's resultList directly. Results go out
 * through finishWithResult, which sets RESULT_OK before finishing; back simply finishes.
 */
package com.qualavel.ytzk.view.image_selector;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.ytzk.R;
import com.qualavel.ytzk.util.ThemeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images from the device. Extras: show_camera, select_count_mode (0 single, 1 multi) and
 * default_list (the paths already picked); the result (RESULT_OK) carries select_result, the
 * picked paths. The views are built in code: a title bar with back and done, then the grid.
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * This is the most images multi mode lets the user pick; it is shown in the done label and
     * enforced by the fragment when toggling.
     */
    static final int MAX_COUNT = 9;
    /**
     * A fixed id for the fragment container, so findFragmentById finds the restored fragment after
     * recreation.
     */
    private static final int CONTAINER_ID = 0x00ff0001;
    protected MultiImageSelectorFragment mFragment;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorId()));
        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.ic_back);
        back.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        // Weight 1 lets the title take the free width, pushing the done button to the right end.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mSubmitButton = new Button(this);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(mFragment.resultList);
            }
        });
        bar.addView(mSubmitButton);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        // Height 0 with weight 1 gives the grid all the space below the 48dp bar.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // On a first start the fragment is created with the extras as its arguments; after
        // recreation the fragment manager has already restored it, so it is looked up instead of
        // adding a second grid.
        if (savedInstanceState == null) {
            mFragment = new MultiImageSelectorFragment();
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, mFragment).commit();
        } else {
            mFragment = (MultiImageSelectorFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
        // A missing mode extra counts as multi. The label starts from the size of default_list
        // because the fragment fills resultList from that extra only when its view is created,
        // after this commit runs.
        if (getIntent().getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI) == MODE_MULTI) {
            ArrayList<String> defaults = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            updateDoneText(defaults == null ? 0 : defaults.size());
        } else {
            mSubmitButton.setVisibility(View.GONE);
        }
    }

    private void updateDoneText(int size) {
        // The button is disabled while nothing is picked; the label is formatted from the done
        // text, the count and MAX_COUNT, for example 3 and 9.
        mSubmitButton.setEnabled(size > 0);
        mSubmitButton.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done), size, MAX_COUNT));
    }

    /**
     * The fragment's selection changed.
     */
    public void onSelectChanged() {
        updateDoneText(mFragment.resultList.size());
    }

    public void onSingleImageSelected(String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        finishWithResult(list);
    }

    /**
     * A photo was taken with the camera cell: it is added to the picked paths, which are returned.
     */
    public void onCameraShot(File imageFile) {
        // Multi mode returns a copy of the current picks plus the new photo, so 2 picked give 3
        // paths; single mode returns just the photo.
        ArrayList<String> list = getIntent().getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI) == MODE_MULTI
                ? new ArrayList<>(mFragment.resultList) : new ArrayList<String>();
        list.add(imageFile.getAbsolutePath());
        finishWithResult(list);
    }

    public void finishWithResult(ArrayList<String> list) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, list);
        setResult(RESULT_OK, data);
        finish();
    }
}
