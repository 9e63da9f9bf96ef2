/*
 * Fetches the offered list asynchronously through the shared ApiClient, turns each entry into a
 * two-line row of name and package, and sends a tapped row's package to the market together with
 * the device channel. apks is assigned in showApks from the same list the rows are built from, so
 * row positions index it directly. A null body and a network failure both end in the same short
 * toast.
 */
package com.velvitra.app.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.camera.birthday.photoeditor.R;
import com.velvitra.network.ApiClient;
import com.velvitra.network.entity.ApkEntity;
import com.velvitra.utils.DeviceUtils;
import com.velvitra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Lists the apps and sticker packs the API offers; a tap opens the market for one. */
public class SticherStoreActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until that call.
     */
    @BindView(R.id.lv_store)
    ListView listView;

    /**
     * Null until a response body arrives; afterwards in the same order as the adapter rows.
     */
    private List<ApkEntity> apks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        ApiClient.getInstance().getApkList().enqueue(new Callback<List<ApkEntity>>() {
            @Override
            public void onResponse(Call<List<ApkEntity>> call, Response<List<ApkEntity>> response) {
                // An HTTP error has no body: it is a failed load too.
                if (response.body() == null) {
                    // Passing null as the Throwable is harmless because onFailure never reads it.
                    onFailure(call, null);
                    return;
                }
                showApks(response.body());
            }

            @Override
            public void onFailure(Call<List<ApkEntity>> call, Throwable t) {
                ToastUtils.getInstance().show(getString(R.string.store_load_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    private void showApks(List<ApkEntity> list) {
        apks = list;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (ApkEntity apk : list) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", apk.getName());
            row.put("pkg", apk.getPkg());
            rows.add(row);
        }
        // The key array and id array pair up by index: name goes to text1 and pkg to text2 of
        // item_store.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_store, new String[] {"name", "pkg"},
                new int[] {android.R.id.text1, android.R.id.text2}));
    }

    @OnItemClick(R.id.lv_store)
    void openMarket(int position) {
        // Rows exist only after showApks set the adapter, so apks is non-null whenever a tap
        // arrives.
        DeviceUtils.openMarket(apks.get(position).getPkg(), DeviceUtils.getChannel());
    }
}
