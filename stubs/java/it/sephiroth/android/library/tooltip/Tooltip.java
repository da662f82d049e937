/*
 * Stand-in for the tooltip library (it.sephiroth.android.library.tooltip), which no registry
 * serves: only the members the app calls. It shows the text in a popup window above its anchor
 * view when anchored TOP (else below), styled by the given style; arrows, overlays and animations
 * are not drawn.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity { TOP }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        View anchor;
        Gravity gravity;
        CharSequence text;
        int styleId;

        /**
         * The id is dropped in this stub, while the library keeps it to tell tooltips apart.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class TooltipView {
        private final Builder builder;
        private final TextView textView;
        private final PopupWindow popup;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void show() {
            if (popup.isShowing()) {
                return;
            }

            int yOffset = 0;

            if (builder.gravity == Gravity.TOP) {
                textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                yOffset = -(builder.anchor.getHeight() + textView.getMeasuredHeight());
            }

            popup.showAsDropDown(builder.anchor, 0, yOffset);
        }

        public void hide() {
            popup.dismiss();
        }
    }
}
