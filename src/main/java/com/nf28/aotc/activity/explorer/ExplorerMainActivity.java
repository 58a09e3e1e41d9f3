/*
 * Maintains a user-chosen list of folders. The list is loaded from ExplorerDataLoader when the
 * screen is created. It grows when a directory is picked in a DirectoryChooserFragment dialog and
 * shrinks when the adapter reports a deletion. Each time the activity pauses, the list is written
 * back through ExplorerDataLoader. folderItemList is the one list shared with
 * SimpleSettingsItemAdapter, so each change to it is followed by a matching notify call. initViews
 * must run before loadFolders, which fills that list and notifies the adapter that initViews
 * creates.
 */
package com.nf28.aotc.activity.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.widget.IconButton;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.adapter.SimpleSettingsItemAdapter;
import com.nf28.aotc.database.modele.explorer.Folder;
import com.nf28.aotc.item_decoration.LongPressItemTouchHelperCallback;
import com.nf28.aotc.module.explorer.ExplorerDataLoader;

import java.util.ArrayList;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

/**
 * Listens to three sources: clicks on the add button, the result of the directory chooser, and
 * item clicks and deletions from the adapter.
 */
public class ExplorerMainActivity extends AppCompatActivity implements View.OnClickListener, DirectoryChooserFragment.OnFragmentInteractionListener, SimpleSettingsItemAdapter.SimpleSettingsItemListener {

    private DirectoryChooserFragment mDialog;
    private IconButton buttonAddFolder;

    /**
     * Handed to the adapter by reference and only changed in place, so the adapter rows and the
     * data passed to saveFolders always match.
     */
    private List<Folder> folderItemList;

    private RecyclerView folderRecyclerView;
    private SimpleSettingsItemAdapter simpleSettingsItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        loadFolders();
    }

    private void initViews() {

        // One dialog instance is built up front and reused for every add; onSelectDirectory and
        // onCancelChooser dismiss it so it can be shown again.
        mDialog = DirectoryChooserFragment.newInstance(DirectoryChooserConfig.builder().newDirectoryName("DialogSample").build());
        buttonAddFolder = (IconButton) findViewById(R.id.explorer_btn_add_folder);
        buttonAddFolder.setOnClickListener(this);

        folderItemList = new ArrayList<>();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        simpleSettingsItemAdapter = new SimpleSettingsItemAdapter<Folder>(folderItemList, this);

        folderRecyclerView = (RecyclerView) findViewById(R.id.folder_recyclerview);
        folderRecyclerView.setLayoutManager(linearLayoutManager);
        folderRecyclerView.setAdapter(simpleSettingsItemAdapter);

        // The long-press touch helper wraps the same adapter, so the gestures it handles act on
        // the rows backed by folderItemList.
        ItemTouchHelper.Callback callback = new LongPressItemTouchHelperCallback(simpleSettingsItemAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(folderRecyclerView);

    }

    private void loadFolders() {
        // addAll keeps the list object the adapter already holds; notifyDataSetChanged then
        // redraws all rows at once.
        folderItemList.addAll(ExplorerDataLoader.getInstance().loadFolders());
        simpleSettingsItemAdapter.notifyDataSetChanged();
    }

    private void saveFolders() {
        ExplorerDataLoader.getInstance().saveFolders(folderItemList);
    }


    @Override
    public void onClick(View view) {
        if (view == buttonAddFolder) {
            mDialog.show(getFragmentManager(), null);
        }
    }


    @Override
    public void onSelectDirectory(String path) {

        // The new Folder receives the size before insertion, so with three folders listed it gets
        // 3; after the add the size is 4, and notifyItemRangeInserted(3, 1) announces exactly that
        // one row.
        folderItemList.add(new Folder(folderItemList.size(), path));
        simpleSettingsItemAdapter.notifyItemRangeInserted(folderItemList.size() - 1, 1);

        mDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        mDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on each pause means additions and deletions are stored whenever the user leaves,
        // including through the up button, because finish pauses the activity first.
        saveFolders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and clears the
                // activities above it; this activity then finishes itself.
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
    public void onItemDeleted(int position) {
        // The folder is deleted from storage before it leaves the list, because get(position)
        // needs the row still in place; the adapter is then told that only that position was
        // removed.
        ExplorerDataLoader.getInstance().deleteFolder(folderItemList.get(position));
        folderItemList.remove(position);
        simpleSettingsItemAdapter.notifyItemRemoved(position);
    }
}
