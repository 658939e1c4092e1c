package com.velrotor.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;

/**
 * The catalog screen: the pages of a downloaded issue, one at a time, opening on the page the
 * intent names. Pages still downloading show once the download completes. Java, as its generated
 * base is package-private.
 */
public class SpreadActivity extends Hilt_SpreadActivity {

  private Catalog catalog;
  private ViewPager2 pager;
  private TextView pageText;

  private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (catalog.getCustomer().equals(intent.getStringExtra("customer"))
          && catalog.getCatalogId() == intent.getIntExtra("catalog", -1)) {
        showPages(DatabaseHelper.getInstance().getCatalog(catalog.getCustomer(), catalog.getCatalogId()), pager.getCurrentItem() + 1);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    catalog = (Catalog) getIntent().getSerializableExtra("com.velrotor.reader.catalog");
    if (catalog == null) {
      finish();
      return;
    }
    setContentView(R.layout.activity_spread);
    ((TextView) findViewById(R.id.spread_title)).setText(catalog.getFormattedTitle());
    pageText = findViewById(R.id.spread_page);
    pager = findViewById(R.id.spread_pager);
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        pageText.setText(getString(R.string.spread_page, position + 1, catalog.getPages()));
      }
    });
    showPages(catalog, getIntent().getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 1));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(downloadReceiver, new IntentFilter(new DownloadManager().getDownloadCompleteAction()));
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    super.onDestroy();
  }

  private void showPages(Catalog shown, int page) {
    if (shown == null) {
      return;
    }
    catalog = shown;
    pager.setAdapter(new PageAdapter());
    pager.setCurrentItem(Math.max(0, Math.min(page, catalog.getPages()) - 1), false);
    pageText.setText(getString(R.string.spread_page, pager.getCurrentItem() + 1, catalog.getPages()));
  }

  /** Each page's picture from the folder. */
  private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ImageView image = new ImageView(parent.getContext());
      image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      image.setScaleType(ImageView.ScaleType.FIT_CENTER);
      return new RecyclerView.ViewHolder(image) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      File file = Storage.getInstance().getFile(catalog.getFolder() + "/page_" + (position + 1) + ".png");
      ((ImageView) holder.itemView).setImageBitmap(file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null);
    }

    @Override
    public int getItemCount() {
      return catalog.getPages();
    }
  }
}
