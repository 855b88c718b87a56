/*
 * Builds and shows a full-screen overlay dialog that either fills the inflated dorririx_dialog
 * template (title, logo, message, icon, up to three buttons) or hosts a single caller view such as
 * a tappable item list. Builder.with(context) creates the instance, every other Builder call
 * writes one private field, and build() runs setValues once to push those fields into views. The
 * showAlert overloads chain the same Builder calls and then show() the result. Button and overlay
 * taps all arrive at onClick, which calls onBackPressed and reports positive or negative to the
 * EventCallbacks.
 */
package com.dorririx.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.baseui.DecorViewDialog;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import callbacks.EventCallbacks;
import resource.ResourceProvider;

/**
 * Full-screen overlay built only through Builder, since every constructor is private. It shows
 * either a caller-supplied content view or the inflated dorririx_dialog template, never both.
 */
public class DorririxDialog extends DecorViewDialog implements View.OnClickListener {
    /**
     * Receives notifySecond() after a positive tap and notifyFirst() after a negative tap, in each
     * case after onBackPressed() has run.
     */
    private EventCallbacks mCallback;
    private View mContentView;
    private String mMessage;
    private String mNegative;
    private String mPositive;
    private String mThirdAction;
    private String mTitle;
    /**
     * backgroundColor starts as the color parsed in init and covers the whole overlay. The margins
     * are pixel values passed straight to setMargins, and they are read only when a content view
     * is set.
     */
    private int backgroundColor, marginBottom, marginLeft, marginRight, marginTop;
    /**
     * Runs before the dialog closes when the third-action button is tapped, and receives a null
     * View.
     */
    private View.OnClickListener thirdActionClickCallback;
    /**
     * Only width and height are copied from this object in setValues, so any margins or gravity it
     * carries are ignored.
     */
    private ViewGroup.LayoutParams layoutParams;
    private boolean showTitle = false;
    private boolean showLogo = false;
    /**
     * -1 means no message icon, so the template's message_logo visibility is left as inflated.
     */
    private int messageIconResId = -1;
    /**
     * Gravity of the content view inside the overlay. It is ignored in template mode.
     */
    private int contentGravity = Gravity.CENTER;
    /**
     * -1 means no icon. An icon is applied only when the matching button has no text.
     */
    private int mPositiveIcon = -1;
    private int mNegativeIcon = -1;
    /**
     * -1 keeps the template's text color for the positive button. mNegativeTextColor follows the
     * same rule.
     */
    private int mPositiveTextColor = -1;
    /**
     * When true, the positive button gets a red rounded background even if the button ends up
     * hidden.
     */
    private boolean shouldSetPositiveBackground = true;
    private int mNegativeTextColor = -1;
    /**
     * When true, the template's root view gets a white rounded background.
     */
    private boolean shouldSetBackgroundRadius = true;
    /**
     * Resolved once when the class loads, so ResourceProviderComponentHolder must already hold its
     * component before DorririxDialog is first touched. The showAlert overloads and the template
     * colors resolve resources through it, not through the passed Context.
     */
    private static ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();


    /**
     * Holds one dialog instance and mutates it in place. Every method except with(Context) throws
     * IllegalArgumentException until with(Context) has run, so that call must come first.
     */
    public static class Builder {
        DorririxDialog dialog;

        /**
         * Calling this again replaces the held dialog, so every setting made earlier on this
         * Builder is lost.
         */
        public Builder with(Context context) {
            dialog = new DorririxDialog(context);
            return this;
        }

        /**
         * Switches the dialog to content-view mode. listItems writes the same field, so whichever
         * of the two is called last wins.
         */
        public Builder with(View contentView) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setContentView(contentView);
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setDialogBackgroundColor(backgroundColor);
            return this;
        }

        public Builder margins(int left, int top, int right, int bottom) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setMarginLeft(left);
            dialog.setMarginTop(top);
            dialog.setMarginRight(right);
            dialog.setMarginBottom(bottom);
            return this;
        }

        /**
         * Only consulted in content-view mode. Without it, the content view gets MATCH_PARENT
         * width and WRAP_CONTENT height.
         */
        public Builder layoutParams(ViewGroup.LayoutParams layoutParams) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setDialogLayoutParams(layoutParams);
            return this;
        }

        public Builder callback(EventCallbacks callback) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setCallback(callback);
            return this;
        }

        /**
         * Writes the inherited isCancellable flag. Positive and negative taps overwrite it with
         * true before calling onBackPressed.
         */
        public Builder cancellableOnTouchOutside(boolean cancellableOnTouchOutside) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.isCancellable = cancellableOnTouchOutside;
            return this;
        }

        /**
         * Takes effect only when a content view or list is set.
         */
        public Builder contentGravity(int gravity) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setContentGravity(gravity);
            return this;
        }

        /**
         * A null or empty message hides tvMessage.
         */
        public Builder message(String msg) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setMessage(msg);
            return this;
        }

        /**
         * An empty label hides the negative button unless negativeIcon was also given.
         */
        public Builder negative(String neg) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setNegative(neg);
            return this;
        }

        public Builder negativeIcon(int iconRes) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setNegativeIcon(iconRes);
            return this;
        }

        public Builder negativeTextColor(int negativeTextColor) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setNegativeTextColor(negativeTextColor);
            return this;
        }

        /**
         * Rejects a null or empty array up front. The RecyclerView becomes the content view, so
         * title, message and button settings have no effect on this dialog.
         */
        public Builder listItems(CharSequence[] items, OnItemClickListener listener) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            if (items == null || items.length == 0) {
                throw new IllegalArgumentException("List items cannot be NULL or empty!");
            }

            dialog.setContentView(getListForItems(items, listener));
            return this;
        }

        public Builder positive(String pos) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setPositive(pos);
            return this;
        }

        public Builder positiveIcon(int iconRes) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setPositiveIcon(iconRes);
            return this;
        }

        public Builder positiveTextColor(int positiveTextColor) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setPositiveTextColor(positiveTextColor);
            return this;
        }

        /**
         * Returns the same instance on every call and reruns setValues on it. Setters called after
         * build() change fields but not views until build() runs again.
         */
        public DorririxDialog build() {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setValues();
            return dialog;
        }

        public Builder setDismissCallback(EventCallbacks dismissCallback) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setOnDismissCallback(dismissCallback);
            return this;
        }

        /**
         * Used only in template mode. It sets the image on message_logo and makes it visible.
         */
        public Builder setMessageIcon(int iconResId) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setMessageIconResId(iconResId);
            return this;
        }

        public Builder showLogo(boolean showlogo) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setShowLogo(showlogo);
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setShowTitle(showTitle);
            return this;
        }

        /**
         * The button is shown only for non-empty text. With no text, its visibility comes from the
         * layout.
         */
        public Builder thirdAction(String ceta) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setThirdAction(ceta);
            return this;
        }

        public Builder thirdActionClickListener(View.OnClickListener click) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setThirdActionClickCallback(click);
            return this;
        }

        public Builder title(String title) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setTitle(title);
            return this;
        }

        /**
         * Wraps the items in a vertical RecyclerView on a white rounded background built with 3dp,
         * rounded up to whole pixels. The adapter is created with the dialog's own Context.
         */
        @NonNull
        private View getListForItems(CharSequence[] items, OnItemClickListener listener) {
            RecyclerView recyclerView = new RecyclerView(dialog.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
            recyclerView.setBackground(DrawableUtils.createRoundedDrawable(Color.WHITE, DisplayUtils.dpToPxCeil(3), 0, 0));
            recyclerView.setAdapter(new ListAdapter(dialog.getContext(), items, listener));
            return recyclerView;
        }

        public Builder isSetPositiveBackground(boolean shouldSetPositiveBackground) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setShouldSetPositiveBackground(shouldSetPositiveBackground);
            return this;
        }

        public Builder backgroundRadiusNeeded(boolean backgroundRadiusNeeded) {
            if (dialog == null) {
                throw new IllegalArgumentException("Called before calling setting context. Please call Builder.with(context) first");
            }
            dialog.setShouldSetBackgroundRadius(backgroundRadiusNeeded);
            return this;
        }

        /**
         * This is an inner, non-static class, so each click reads the Builder's current dialog
         * field and passes that dialog to the listener.
         */
        private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListVH> {

            private CharSequence[] mData;
            private OnItemClickListener mOnItemClickListener;
            private Context mContext;

            ListAdapter(Context context, CharSequence[] mData, OnItemClickListener onItemClickListener) {
                this.mOnItemClickListener = onItemClickListener;
                this.mData = mData;
                this.mContext = context;
            }

            @Override
            public int getItemCount() {
                return mData == null ? 0 : mData.length;
            }

            @Override
            public void onBindViewHolder(ListVH holder, int position) {
                holder.mTextView.setText(mData[position]);
                holder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time instead of capturing the bound
                        // position, because a recycled holder may have moved. RecyclerView returns
                        // NO_POSITION (-1) while the holder is detached or pending a layout.
                        int id = holder.getAdapterPosition();
                        if (mOnItemClickListener != null) {
                            // The dialog is not closed here. The listener receives the dialog and
                            // decides whether to close it.
                            mOnItemClickListener.onItemCLick(dialog, id);
                        }
                    }
                });
            }

            @Override
            public ListVH onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(Color.BLACK);
                // The single-argument setTextSize uses scaled pixels, so this means 14sp.
                textView.setTextSize(14);
                int padding = DisplayUtils.dpToPxCeil(12);
                textView.setPadding(padding, padding, padding, padding);
                // The 72dp subtracted here matches the 36dp side padding that setValues adds on
                // each side when no side margins are given. For example, on a 1080px-wide screen
                // at density 3, the minimum width is 1080 - 216 = 864px.
                textView.setMinWidth(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPxCeil(72));
                return new ListVH(textView);
            }

            class ListVH extends RecyclerView.ViewHolder {

                TextView mTextView;

                ListVH(View itemView) {
                    super(itemView);
                    // The cast holds because onCreateViewHolder only ever creates a bare TextView.
                    mTextView = (TextView) itemView;
                }
            }
        }

    }

    /**
     * attachToRoot is true, so the template's children become direct children of this dialog.
     * setValues then either fills them or removes them all.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dorririx_dialog, this, true);
        backgroundColor = Color.parseColor("#BF000000");
    }

    private DorririxDialog(@NonNull Context context) {
        this(context, null);
    }

    private DorririxDialog(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every private constructor funnels here, so the template is always inflated before Builder
     * sets any field.
     */
    private DorririxDialog(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setDialogBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    private void setDialogLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    private void setCallback(EventCallbacks callback) {
        this.mCallback = callback;
    }


    private void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    private void setMessage(String message) {
        this.mMessage = message;
    }

    private void setNegative(String negative) {
        this.mNegative = negative;
    }

    private void setNegativeIcon(int iconRes) {
        this.mNegativeIcon = iconRes;
    }

    private void setNegativeTextColor(int negativeTextColor) {
        this.mNegativeTextColor = negativeTextColor;
    }

    private void setPositive(String positive) {
        this.mPositive = positive;
    }

    private void setPositiveIcon(int iconRes) {
        this.mPositiveIcon = iconRes;
    }

    private void setPositiveTextColor(int positiveTextColor) {
        this.mPositiveTextColor = positiveTextColor;
    }

    private void setThirdAction(String ceta) {
        this.mThirdAction = ceta;
    }

    private void setTitle(String title) {
        this.mTitle = title;
    }

    private void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    private void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    private void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    private void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    private void setMessageIconResId(int messageIconResId) {
        this.messageIconResId = messageIconResId;
    }

    /**
     * Two mutually exclusive paths. With a content view, removeAllViews() drops the inflated
     * template, so none of the template ids below exist afterwards. Without one, the template
     * views are filled in and must all be present in dorririx_dialog.
     */
    private void setValues() {
        // Colors the full overlay behind the content, not the content view itself.
        setBackgroundColor(backgroundColor);
        // Taps on the overlay itself reach onClick's final branch, which calls onBackPressed.
        setOnClickListener(this);
        FrameLayout.LayoutParams params;
        if (mContentView != null) {
            removeAllViews();
            // The 36dp side padding is added only when both side margins are zero. If either
            // margin is non-zero, there is no padding at all.
            if (marginLeft == 0 && marginRight == 0) {
                int space = DisplayUtils.dpToPxCeil(36);
                setPadding(space, 0, space, 0);
            }
            // Example: caller params of 600x400 become FrameLayout params of 600x400, and the
            // margins and contentGravity are then laid over them.
            if (layoutParams != null) {
                params = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            params.gravity = contentGravity;
            addView(mContentView, params);
        } else {
            // Every lookup here expects its id in dorririx_dialog. The casts require positive,
            // negative and third_action_btn to be IconButton views.
            IconButton positive = (IconButton) findViewById(R.id.positive);
            IconButton negative = (IconButton) findViewById(R.id.negative);
            IconButton thirdAction = (IconButton) findViewById(R.id.third_action_btn);
            TextView title = (TextView) findViewById(R.id.tvTitle);
            TextView message = (TextView) findViewById(R.id.tvMessage);
            View root = findViewById(R.id.root);

            if (shouldSetBackgroundRadius) {
                // The corner value 12 is passed as-is, unlike the list background, which converts
                // 3dp to pixels.
                Drawable drawable = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(R.color.white), 12,
                        0, 0);
                root.setBackground(drawable);
            }
            // Text takes precedence. An icon is applied only when the label is empty, and then the
            // button is re-shown just for that icon.
            if (!TextUtils.isEmpty(mPositive)) {
                positive.setText(mPositive);
                positive.setTypeFace(Typeface.DEFAULT_BOLD);
                positive.setVisibility(View.VISIBLE);
                if (mPositiveTextColor != -1) {
                    positive.setTextColor(mPositiveTextColor);
                }
            } else {
                positive.setVisibility(View.GONE);
                if (mPositiveIcon != -1) {
                    positive.setIconReference(mPositiveIcon);
                    positive.setVisibility(View.VISIBLE);
                }
            }

            if (shouldSetPositiveBackground) {
                Drawable positiveButton = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(R.color.red_text_color), 12,
                        0, 0);
                positive.setBackground(positiveButton);
            }

            // Mirrors the positive branch: a label wins, and an icon alone keeps the button
            // visible.
            if (!TextUtils.isEmpty(mNegative)) {
                negative.setText(mNegative);
                negative.setTypeFace(Typeface.DEFAULT_BOLD);
                negative.setVisibility(View.VISIBLE);
                if (mNegativeTextColor != -1)
                    negative.setTextColor(mNegativeTextColor);
            } else {
                negative.setVisibility(View.GONE);
                if (mNegativeIcon != -1) {
                    negative.setIconReference(mNegativeIcon);
                    negative.setVisibility(View.VISIBLE);
                }
            }
            // With showTitle false, the whole titleLayout is hidden, not just tvTitle. With
            // showTitle true, mTitle may still be null.
            if (showTitle) {
                title.setText(mTitle);

            } else {
                findViewById(R.id.titleLayout).setVisibility(View.GONE);
            }
            if (!showLogo) {
                findViewById(R.id.logo).setVisibility(View.GONE);

            } else {
                findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                message.setText(mMessage);
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }

            // There is no else branch, so without an icon id the message_logo view keeps its
            // layout-defined visibility.
            if(messageIconResId != -1) {
                ImageView logo = (ImageView) findViewById(R.id.message_logo);
                logo.setImageResource(messageIconResId);
                logo.setVisibility(View.VISIBLE);
            }
            // There is no else branch, so an empty label leaves third_action_btn at its
            // layout-defined visibility.
            if (!TextUtils.isEmpty(mThirdAction)) {
                thirdAction.setText(mThirdAction);
                thirdAction.setTypeFace(Typeface.DEFAULT_BOLD);
                thirdAction.setVisibility(View.VISIBLE);
            }
            // Listeners are attached even to hidden buttons. All three route through this class's
            // onClick, which dispatches by view id.
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
            thirdAction.setOnClickListener(this);
        }
    }

    /**
     * Returns the caller's view, or the RecyclerView created by listItems. It is null in template
     * mode.
     */
    public View getmContentView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.positive) {
            // Forcing isCancellable to true makes the button path ignore the
            // cancellableOnTouchOutside(false) that the showAlert overloads set.
            isCancellable = true;
            onBackPressed();
            if (mCallback != null)
                mCallback.notifySecond();
        } else if (id == R.id.negative) {
            isCancellable = true;
            onBackPressed();
            if (mCallback != null)
                mCallback.notifyFirst();
        } else if (id == R.id.third_action_btn) {
            // The listener is invoked with a null View, before onBackPressed, so it sees the
            // dialog still attached.
            thirdActionClickCallback.onClick(null);
            onBackPressed();
        } else {
            onBackPressed();
        }
    }

    /**
     * A resource id of -1 leaves that label null, which hides the button, since these overloads
     * set no icons. Other ids are resolved through resourceProvider rather than the passed
     * Context.
     */
    public static DorririxDialog showAlert(Context context, String title, String message, int positiveRes, int negativeRes, boolean showLogo, EventCallbacks callback) {
        String positiveString = null, negativeString = null;
        if (positiveRes != -1) positiveString = resourceProvider.getString(positiveRes);
        if (negativeRes != -1) negativeString = resourceProvider.getString(negativeRes);
        return showAlert(context, title, message, positiveString, negativeString, showLogo, false, callback);
    }

    /**
     * Same as the resource-id overload but takes labels directly. The title is shown whenever it
     * is non-empty.
     */
    public static DorririxDialog showAlert(Context context, String title, String message, String positive, String negative, boolean showLogo, EventCallbacks callback) {
        return showAlert(context, title, message, positive, negative, showLogo, false, callback);
    }

    /**
     * Title visibility is derived from the title text: showTitle is true exactly when title is
     * non-empty. Outside taps are disabled, and the dialog is shown before it is returned.
     */
    public static DorririxDialog showAlert(Context context, String title, String message, String positive, String negative, boolean showLogo, boolean showTitle, EventCallbacks callback) {
        DorririxDialog dorririxDialog;
        Builder dorririxDialogBuilder = new Builder().with(context);
        dorririxDialog = dorririxDialogBuilder.message(message).showTitle(!TextUtils.isEmpty(title)).showLogo(showLogo).title(title)
                .positive(positive).negative(negative).cancellableOnTouchOutside(false).callback(callback).build();
        dorririxDialog.show();
        return dorririxDialog;
    }

    /**
     * Shows a message-only alert with no title or logo. Pass -1 as a text color to keep the
     * template color, and pass false for the two flags to skip the red positive background and the
     * white rounded root background.
     */
    public static DorririxDialog showAlert(Context context, String message, String positive, String negative, EventCallbacks callback,
                                         int positiveTextColor, int negativeTextColor, boolean isSetPositiveBackground,
                                         boolean backgroundRadiusNeeded) {
        DorririxDialog dorririxDialog;
        Builder dorririxDialogBuilder = new Builder().with(context);
        dorririxDialog = dorririxDialogBuilder.message(message).showLogo(false)
                .positive(positive).negative(negative).cancellableOnTouchOutside(false)
                .positiveTextColor(positiveTextColor).negativeTextColor(negativeTextColor)
                .isSetPositiveBackground(isSetPositiveBackground).backgroundRadiusNeeded(backgroundRadiusNeeded)
                .callback(callback).build();
        dorririxDialog.show();
        return dorririxDialog;
    }

    private void setShouldSetBackgroundRadius(boolean shouldSetBackgroundRadius) {
        this.shouldSetBackgroundRadius = shouldSetBackgroundRadius;
    }

    private void setShouldSetPositiveBackground(boolean shouldSetPositiveBackground) {
        this.shouldSetPositiveBackground = shouldSetPositiveBackground;
    }

    private void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    private void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    private void setThirdActionClickCallback(View.OnClickListener thirdActionClickCallback) {
        this.thirdActionClickCallback = thirdActionClickCallback;
    }

    /**
     * Called from ListAdapter with the dialog the Builder held at click time and the item's
     * adapter position at that moment.
     */
    public interface OnItemClickListener {

        void onItemCLick(@NonNull DorririxDialog dialog, int index);
    }
}
