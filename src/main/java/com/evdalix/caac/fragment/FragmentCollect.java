/*
 * Lists the collected items from a CollectedCacheStore in a ListView and reloads them on every
 * resume. onCreateView builds the adapter and listeners, then initData creates the store, and
 * onResume, which runs after view creation, does the first query. While the fragment is attached,
 * the host SettingActivity's action bar shows the collection title, and the settings title comes
 * back on detach. A tap routes to a detail activity chosen by the item's type string; a confirmed
 * long tap deletes by row id and reads the list again.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.NewsDetailActivity;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.activity.ServiceDetailActivity;
import com.evdalix.caac.activity.SettingActivity;
import com.evdalix.caac.adapter.CollectAdapter;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.CollectedCacheStore;

/**
 * 我的收藏: the collected items, newest first. A tap opens the item's detail screen by its type
 * with the stored item; a long tap removes it after a confirmation.
 */
public class FragmentCollect extends BaseFragment {

    private ListView listView;

    private TextView emptyView;

    /**
     * Created empty in initViews; its items are replaced by every showCollected call.
     */
    private CollectAdapter adapter;

    /**
     * Set in initData, after the listeners exist; the listeners only use it on user action, by
     * which time it is set.
     */
    private CollectedCacheStore presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collect, container, false);
        initViews(root);
        initData();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast below requires the host to be a SettingActivity; any other host throws
        // ClassCastException.
        super.onAttach(activity);
        ((SettingActivity) this.activity).getSupportActionBar().setTitle(R.string.setting_my_collect);
    }

    @Override
    public void onDetach() {
        // Restores the settings screen's title when this page goes away; the same host cast
        // applies.
        super.onDetach();
        ((SettingActivity) activity).getSupportActionBar().setTitle(R.string.title_activity_setting);
    }

    @Override
    protected void initViews(View root) {
        listView = (ListView) root.findViewById(R.id.collect_list);
        emptyView = (TextView) root.findViewById(R.id.empty);
        adapter = new CollectAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    protected void initData() {
        // Created after initViews, so it must not be used during view setup.
        presenter = new CollectCahePresenterImpl(context);
    }

    /**
     * The list is read again each time the screen shows, so items collected or removed in a
     * detail screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showCollected();
    }

    private void showCollected() {
        // The list is replaced with a fresh query rather than appended to, so additions and
        // removals made elsewhere both show.
        adapter.setItems(presenter.queryAllCollected());
        adapter.notifyDataSetChanged();
        // The empty view is decided from the adapter count after the new items are in; for
        // example, deleting the last item gives a count of 0 and shows it.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the items set by the last showCollected.
            CollectedCache item = (CollectedCache) adapter.getItem(position);
            Class<?> detail;
            // Equality is called on the literal, so an item with a null type falls through to the
            // return without a NullPointerException.
            if ("新闻".equals(item.getType())) {
                detail = NewsDetailActivity.class;
            } else if ("公开".equals(item.getType())) {
                detail = PublicDetailActivity.class;
            } else if ("办事".equals(item.getType())) {
                detail = ServiceDetailActivity.class;
            } else {
                // Any type other than the three strings opens nothing.
                return;
            }
            Bundle extras = new Bundle();
            // The detail screen gets the type string as its title and the whole item, as a
            // Parcelable, under key_collect_bean.
            extras.putString("key_title", item.getType());
            extras.putParcelable("key_collect_bean", item);
            IntentHelper.startActivityWithExtrasAnim(activity, detail, extras);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            // Returning true at the end consumes the long tap, so the ordinary click listener does
            // not also fire.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.collect_delete_body)
                    .setNegativeButton(R.string.delete_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // id is the adapter's row id for the long-tapped position, made final
                            // so this callback can read it.
                            presenter.deleteCollectedById(id);
                            // Reads the list again so the removed row disappears and the empty
                            // view updates.
                            showCollected();
                        }
                    })
                    .setPositiveButton(R.string.cancel_running_download, null)
                    .show();
            return true;
        }
    };
}
