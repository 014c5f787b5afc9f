/*
 * Lists the goods waiting in the print queue and sends them to printing. More than one goes to
 * GoodsBatchPrintActivity with pageType 1; a single one goes to GoodsPrintActivity. The list is
 * loaded asynchronously from GoodsInfoManager on start and again on every "key_label_print" event,
 * and refreshListView posts the result to the view. goToPrint reads the queue from the adapter's
 * items, so clear and remove change both the manager's queue and the adapter. Tapping an item's
 * image loads its original picture with Glide and shows it in a dialog.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.view.ResourceUtils;
import com.syrovia.myshop.widget.StatusLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import action.ActivityView;
import app.adapter.PrintQueueAdapter;
import base.BaseActivity;
import base.BaseAdapter;
import com.syrovia.myshop.R;
import dialog.ListDialog;
import app.dialog.ShowImageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class GoodsPrintQueueActivity extends AppActivity implements
        ActivityView, BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener {

    private PrintQueueAdapter mAdapter;
    private String mBossID;
    private String mShopID;
    private RecyclerView mRecyclerView;
    private StatusLayout mStatusLayout;

    public static void start(final BaseActivity context, final String bossID, final String shopID) {
        final Intent intent = new Intent(context, GoodsPrintQueueActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        context.startActivity(intent);
    }

    /**
     * 按商品最后更新时间排序
     */
    public static int compareByUpdateTime(PrintQueueGoodsInfoBean p1, PrintQueueGoodsInfoBean p2) {
        // Compares the update times of the two goods at millisecond precision; the sort order
        // follows the sign compareTimeInUnit returns.
        return DateTimeUtils.compareTimeInUnit(
                p1.getUpdateTimeForPrintQueueGoods(), p2.getUpdateTimeForPrintQueueGoods(),
                false,
                DateTimeUtils.DatePattern.MilliSecond);
    }

    private void goToPrint() {
        List<PrintQueueGoodsInfoBean> queueList = mAdapter.items;
        if (ArrayUtils.isEmptyCollection(queueList)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.no_print_queue));
            return;
        }

        ArrayList<String> goodsIDList = (ArrayList) queueList.stream()
                .map(PrintQueueGoodsInfoBean::getId)
                .collect(Collectors.toList());
        // pageType 1 makes the batch page remove each goods item from the queue once it is
        // printed.
        if (goodsIDList.size() > 1) {
            GoodsBatchPrintActivity.start(this, mBossID, mShopID, goodsIDList, 1);
        } else {
            PrintQueueGoodsInfoBean goodsInfo = queueList.get(0);
            if (null == goodsInfo) return;
            GoodsPrintActivity.start(this, mBossID, mShopID, goodsInfo.toString());
        }
    }

    private void refreshListView(final List<PrintQueueGoodsInfoBean> list) {
        // Posted so the adapter and status layout are changed on the view's thread, whatever
        // thread the async query answers on.
        post(() -> {
            if (ArrayUtils.isEmptyCollection(list)) {
                // The adapter is emptied too, since goToPrint reads the queue from it.
                mAdapter.setItems(list);
                showEmpty(R.string.print_queue_empty);
            } else {
                showComplete();
                // The list is sorted in place before the adapter takes it.
                Collections.sort(list, GoodsPrintQueueActivity::compareByUpdateTime);
                mAdapter.setItems(list);
            }
        });
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_queue;
    }

    @Override
    public void initData() {
        mBossID = getStringExtra("bossID");
        mShopID = getStringExtra("shopID");

        mAdapter = new PrintQueueAdapter(this);
        mAdapter.setChildClickListener(R.id.item_print_queue_image, this);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null);

        // Tied to this activity's lifecycle; each event triggers a fresh query, so goods removed
        // by a batch print drop off the list.
        LiveEventBus.get("key_label_print", String.class)
                .observe(this, message -> GoodsInfoManager.getInstance().queryPrintQueueAsync(this::refreshListView));

         GoodsInfoManager.getInstance().queryPrintQueueAsync(this::refreshListView);
    }

    @Override
    public void initView() {
        mStatusLayout = findViewById(R.id.print_queue_stl);
        mRecyclerView = findViewById(R.id.print_queue_rcv);
        setOnClickListener(this, R.id.clear_print_queue_btn, R.id.queue_print_btn);
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, final int position) {
        int id = childView.getId();
        PrintQueueGoodsInfoBean goodsInfo = mAdapter.getItem(position);
        if (goodsInfo == null) return;
        // Only the image child was registered for clicks in initData.
        if (id == R.id.item_print_queue_image) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(goodsInfo.getShownOriginalImg())
                    .addListener(new RequestListener<Bitmap>() {

                        private void showImageDialog(final Bitmap bitmap) {
                            new ShowImageDialog(GoodsPrintQueueActivity.this, bitmap, true).show();
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide; no dialog is shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap bitmap, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // submit() loads without a target view, so the dialog is shown from
                            // this listener and posted onto the view's thread.
                            post(() -> this.showImageDialog(bitmap));
                            return false;
                        }
                    }).submit();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_print_queue_btn) {
            ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                    .setItems(ResourceUtils.getStringArray(R.array.clear_print_queue_array));
            builder.adapter.textColor = R.color.common_red_color;
            // The listener ignores which entry was chosen; any selection clears the whole queue.
            builder.listener = (dialog, result, content) -> {
                GoodsInfoManager.getInstance().clearPrintQueue();
                mAdapter.clearItems();
                if (ArrayUtils.isEmptyCollection(mAdapter.items)) {
                    showEmpty(R.string.print_queue_empty);
                }
            };
            builder.show();
        } else if (id == R.id.queue_print_btn) {
            goToPrint();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, final int position) {
        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setItems(ResourceUtils.getStringArray(R.array.remove_print_queue_array));
        builder.adapter.textColor = R.color.common_red_color;
        builder.listener = (dialog, result, content) -> {
            // The item is looked up when the dialog entry is picked, using the position captured
            // at the row tap.
            PrintQueueGoodsInfoBean goodsInfo = mAdapter.getItem(position);
            if (goodsInfo == null) return;
            // The queue item is removed under mShopID, the shop ID passed in by start().
            GoodsInfoManager.getInstance().removePrintQueueItem(mShopID, goodsInfo.getId());
            mAdapter.removeItem(position);
            if (ArrayUtils.isEmptyCollection(mAdapter.items)) {
                showEmpty(R.string.print_queue_empty);
            }
        };
        builder.show();
    }
}
