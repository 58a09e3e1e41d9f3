/*
 * Shows toggle settings loaded from QuickSettingsDataLoader in a RecyclerView and lets the user
 * flip each one through SwitchSettingsItemAdapter. Switch changes reported by the adapter only
 * update the ToggleSetting objects held in toggleItemList. Nothing reaches storage until onPause
 * calls saveToggles, which writes the whole list. The list is created in initViews and shared by
 * reference with the adapter, so loadToggle has to run after initViews.
 */
package com.nf28.aotc.activity.quick_settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.adapter.SwitchSettingsItemAdapter;
import com.nf28.aotc.database.modele.quick_settings.ToggleSetting;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.quick_settings.QuickSettingsDataLoader;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingsActivity extends AppCompatActivity implements SwitchSettingsItemAdapter.SwitchSettingsItemListener{

    private List<ToggleSetting> toggleItemList;

    private RecyclerView quicksettingsRecyclerView;
    private SwitchSettingsItemAdapter switchSettingsItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        loadToggle();
    }

    private void initViews() {

        // This list object is passed to the adapter below and later filled in place, so replacing
        // it would detach the adapter from the data that gets saved.
        toggleItemList = new ArrayList<>();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        switchSettingsItemAdapter = new SwitchSettingsItemAdapter<ToggleSetting>(toggleItemList, this);

        quicksettingsRecyclerView = (RecyclerView) findViewById(R.id.quick_settings_recyclerview);
        quicksettingsRecyclerView.setLayoutManager(linearLayoutManager);
        quicksettingsRecyclerView.setAdapter(switchSettingsItemAdapter);

        ItemTouchHelper.Callback callback = new LongPressItemTouchHelperCallback(switchSettingsItemAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(quicksettingsRecyclerView);

    }

    private void loadToggle() {
        // loadToggles is given this activity as its Context; the results are appended to the
        // shared list, and the adapter then redraws every row.
        toggleItemList.addAll(QuickSettingsDataLoader.getInstance().loadToggles(this));
        switchSettingsItemAdapter.notifyDataSetChanged();
    }

    private void saveToggles() {
        QuickSettingsDataLoader.getInstance().saveToggles(toggleItemList);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The up button also reaches this point, because finish pauses the activity first, so
        // switches flipped just before leaving are still saved.
        saveToggles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onItemActivated(int position, boolean activated) {
        // The position is the adapter row, which equals the index in toggleItemList because the
        // adapter is built over that same list.
        toggleItemList.get(position).setActivated(activated);
    }

}
