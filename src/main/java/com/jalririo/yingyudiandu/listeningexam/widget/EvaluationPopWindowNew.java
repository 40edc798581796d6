/*
 * Shows a full-screen popup holding an eight-column grid of numbered cells, labelled 1 to
 * itemCount, and reports the tapped cell to a SelectPositionCallback before closing. Each
 * constructor inflates the layout and stores its arguments. It then runs initView to fill the grid
 * and wire the clicks, and initPopWindow to size and style the window. On API 24 and above, the
 * two showAsDropDown overrides shrink the height so the popup fills only the space below the
 * anchor. backgroundAlpha dims the host activity's window, and the caller must invoke it and later
 * undo it.
 */
package com.jalririo.yingyudiandu.listeningexam.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.iflytek.adapter.EvaluationTypeAdapter;

import java.util.ArrayList;

//按序号选择位置的弹窗
public class EvaluationPopWindowNew extends PopupWindow {

    /**
     * Inflated root layout; initView looks up the grid and the close label inside it, and
     * initPopWindow installs it as the content.
     */
    private final View view;
    private final Activity context;
    private final SelectPositionCallback callback;
    private View.OnClickListener itemClick;
    /**
     * Number of grid cells; only the three-argument constructor assigns it.
     */
    private int itemCount;

    public EvaluationPopWindowNew(Activity context, int itemCount, SelectPositionCallback callback) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //绑定布局
        view = inflater.inflate(R.layout.common_evaluation_popwindow, null);
        // The fields are assigned before initView because initView reads itemCount, context and
        // callback.
        this.itemCount = itemCount;
        this.context = context;
        this.callback = callback;
        initView();
        initPopWindow();
    }

    /**
     * itemCount is not set here, so it keeps its default of zero and initView adds no cells.
     */
    public EvaluationPopWindowNew(Activity context, SelectPositionCallback callback) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //绑定布局
        view = inflater.inflate(R.layout.common_evaluation_popwindow, null);
        this.context = context;
        this.callback = callback;
        initView();
        initPopWindow();
    }

    private void initView() {
        LRecyclerView recyclerView = view.findViewById(R.id.list);
        TextView tvDown = view.findViewById(R.id.li_down);

        EvaluationTypeAdapter adapter = new EvaluationTypeAdapter(context);

        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // Eight columns, so 20 items fill two full rows plus four cells of a third row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build());
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Paging and pull-to-refresh are both disabled, which leaves a static grid.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
        recyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
        recyclerView.refresh();

        ArrayList<String> dataLists = new ArrayList<>();

        // Labels are 1-based text, so with itemCount 3 the list holds "1", "2" and "3".
        for (int i = 0; i < itemCount; i++) {
            dataLists.add((i + 1) + "");
        }

        adapter.addAll(dataLists);
        //--------刷新数据完成
        recyclerView.refreshComplete(10);

        // Passes the position reported by the wrapper adapter to the caller, then closes the
        // popup.
        mLRecyclerViewAdapter.setOnItemClickListener((view1, position) -> {
            callback.callback(position);
            dismiss();
        });

        // The li_down label only closes the popup; it never calls the callback.
        tvDown.setOnClickListener(v -> dismiss());
    }

    /**
     * The second setBackgroundDrawable call replaces the BitmapDrawable, and 0xffffff has a zero
     * alpha byte, so the final background is fully transparent.
     */
    private void initPopWindow() {
        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体可点击
        this.setFocusable(true);
        // With a background drawable set and outside touches allowed, a tap outside the content
        // dismisses the popup.
        this.setOutsideTouchable(true);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    //设置屏幕背景透明效果
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window, not of the popup; passing 1f restores
        // full opacity, but the dim-behind flag stays set.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height becomes the display height below the anchor: a 1920-pixel display with the
        // anchor's bottom at 300 gives 1620.
        if (Build.VERSION.SDK_INT >= 24) {//7.0以上系统适配
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height =  anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff){
        if(Build.VERSION.SDK_INT >= 24){ //7.0以上系统适配
            Rect visibleFrame = new Rect();
            // The anchor's bounds on screen: the popup fills the visible frame below the anchor.
            anchor.getGlobalVisibleRect(visibleFrame);

            // The anchor's context must be an Activity; any other context makes this cast throw.
            Activity activity = (Activity) anchor.getContext();
            Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            // Uses the window's visible frame height instead of the display height: an 1800-pixel
            // visible frame with an anchor bottom of 300 gives 1500.
            int height = outRect.height() - visibleFrame.bottom;
            setHeight(height);

            super.showAsDropDown(anchor,xOff,yOff);
        }else {
            super.showAsDropDown(anchor,xOff,yOff);
        }
    }
}
