/*
 * setModels rebuilds the row from scratch on each call, with one equal-width child per model. Each
 * tab's click handler reads the listener field only when tapped, so the listener may be set before
 * or after the models. TabModel is fixed once built and can only be made through its builder,
 * which takes the icon and colour up front and the title optionally.
 */
package com.fentario.photoblendereditor.navigation.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equal tabs, one per TabModel: its icon over its title, on its colour. A tap reports the
 * tab to onStartTabSelected, then to onEndTabSelected.
 */
public class NavigationTabBar extends LinearLayout {
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<TabModel> models) {
        removeAllViews();
        // An empty list leaves the bar with no tabs. The model and index captured below are what
        // that tab reports on every tap.
        for (int i = 0; i < models.size(); i++) {
            final TabModel model = models.get(i);
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundColor(model.color);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(model.icon);
            // Height 0 with weight 1 gives the icon whatever height the title leaves.
            tab.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            TextView title = new TextView(getContext());
            title.setText(model.title);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing. When there is one, both calls always
                    // come together, start first.
                    if (listener != null) {
                        listener.onStartTabSelected(model, index);
                        listener.onEndTabSelected(model, index);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(TabModel model, int index);

        void onEndTabSelected(TabModel model, int index);
    }

    public static class TabModel {
        private final Drawable icon;
        private final int color;
        private final String title;

        private TabModel(TabModelBuilder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        /** This bar shows no badges, so there is none to hide. */
        public void hideBadge() {
        }

        public static class TabModelBuilder {
            private final Drawable icon;
            private final int color;
            /**
             * Left null unless title() is called before build().
             */
            private String title;

            public TabModelBuilder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            /**
             * Returns the builder so calls can chain into build().
             */
            public TabModelBuilder title(String title) {
                this.title = title;
                return this;
            }

            public TabModel build() {
                return new TabModel(this);
            }
        }
    }
}
