// Stand-in for com.baoyz.swipemenulistview (not served by any registry), written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A ListView whose rows have a menu. There is no swipe gesture: smoothOpenMenu(position) or a long
 * click on a row shows the items the creator made for that row's view type in a popup over the
 * row (at its right end for DIRECTION_LEFT, its left end for DIRECTION_RIGHT). A tap on an item
 * calls the listener with (position, menu, index); the menu closes unless the listener returns
 * true.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow popup;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The real library opens a row's menu by swiping it; here a long click opens it instead,
        // through the list's own long-click listener.
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return openMenu(position);
            }
        });
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * In the real library this slides the row open with an animation; here the popup appears at
     * once, with no animation.
     */
    public void smoothOpenMenu(int position) {
        openMenu(position);
    }

    private boolean openMenu(final int position) {
        closeMenu();
        ListAdapter adapter = getAdapter();
        if (menuCreator == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
        menuCreator.create(menu);
        if (menu.items.isEmpty()) {
            return false;
        }
        // Unlike the real library, which acts only on a visible row, a row scrolled out of view
        // anchors the menu on the list itself.
        View row = getChildAt(position - getFirstVisiblePosition());
        View anchor = row != null ? row : this;
        int height = anchor.getHeight() > 0 ? anchor.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackgroundDrawable(item.background);
            if (item.icon != 0) {
                button.setImageResource(item.icon);
            }
            int itemWidth = item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            width += Math.max(item.width, 0);
            bar.addView(button, new LinearLayout.LayoutParams(itemWidth, height));
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
        }
        popup = new PopupWindow(bar, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        int x = direction == DIRECTION_LEFT ? anchor.getWidth() - width : 0;
        popup.showAsDropDown(anchor, x, -anchor.getHeight());
        return true;
    }

    private void closeMenu() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }
}
