/*
 * Builds and drives a confirmation dialog with a title, optional content text and two buttons. The
 * nested Builder collects texts, visibilities, cancel flags and click listeners through chained
 * setters, then create() inflates the layout, binds its views into the Builder's own fields and
 * returns a TipDialog holding that Builder. After creation, the TipDialog setters forward to the
 * Builder's methods ending in 1, which update both the stored value and the bound view, so they
 * only work once create() has run. The visibility of the two dividers is derived from the two
 * buttons' visibilities and is never set directly.
 */
package com.sytanix.jzface.loading;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.R;

public class TipDialog extends Dialog {

    /**
     * Same values as View.VISIBLE, View.INVISIBLE and View.GONE, so these constants and View's can
     * be mixed in the visibility setters and passed straight to setVisibility.
     */
    public static final int VISIBLE = 0x00000000;
    public static final int INVISIBLE = 0x00000004;
    public static final int GONE = 0x00000008;

    private Context mContext;


    /**
     * The views are driven by the Builder's copies of these values, which each setter below also
     * updates.
     */
    private String strContent = "";
    private String strTitle;
    private String strNo;
    private String strYes;
    private boolean isShowContent = true;
    private boolean isCancelable = true;
    private boolean isCancelOutside = true;
    private View.OnClickListener clickListener;
    private int NO_STR_VISIBLE;
    private int YES_STR_VISIBLE;
    /**
     * Set by create() to the Builder that made this dialog; it owns the bound views that the
     * setters and getters below work on.
     */
    private Builder builder;
    /**
     * Only stores the Builder; the content view and the cancel flags are applied by
     * Builder.create(), so a dialog made directly with this constructor has no layout, and its
     * Builder's views stay null until that Builder's create() runs.
     */
    public TipDialog(Context context, int themeResId, Builder builder) {
        super(context, themeResId);
        mContext = context;
        this.builder = builder;
    }

    /**
     * 获取构造器
     */
    private Builder getBuilder(){
        return builder;
    }
    /**
     * Replacing the Builder redirects every later setter and getter to the new Builder's views,
     * which must already be bound by its create().
     */
    public void setBuilder(Builder builder){
        this.builder = builder;
    }

    /**
     * Installs one listener on both buttons at once, replacing the per-button or dismissing
     * listeners set by create(); the listener does not dismiss the dialog by itself.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        builder.setClickListener1(clickListener);
    }

    /**
     * Replaces only the negative button's listener; the positive button keeps whatever it had.
     */
    public void setNoClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        builder.setNoClickListener1(clickListener);
    }

    public void setYesClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        builder.setYesClickListener1(clickListener);
    }
    /**
     * Updates the title view immediately; like the other forwarding setters it needs a Builder
     * whose create() has bound the views, otherwise the view field is null.
     */
    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        builder.setStrTitle1(strTitle);
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
        builder.setStrContent1(strContent);
    }

    public void setStrNo(String strNo) {
        this.strNo = strNo;
        builder.setStrNo1(strNo);
    }

    public void setStrYes(String strYes) {
        this.strYes = strYes;
        builder.setStrYes1(strYes);
    }

    /**
     * Hides the content view with GONE, or shows it again with the Builder's stored content text.
     */
    public void setShowContent(boolean showContent) {
        isShowContent = showContent;
        builder.setShowContent1(isShowContent);
    }

    /**
     * Goes straight to Dialog.setCancelable instead of the Builder, so it only affects this
     * dialog.
     */
    public void cancelable(boolean cancelable){
        this.isCancelable = cancelable;
        setCancelable(isCancelable);
    }


    /**
     * Also recomputes the divider between the buttons and the divider above them from both
     * buttons' states; see the Builder's setNO_STR_VISIBLE1.
     */
    public void setNO_STR_VISIBLE(int visibility){
        NO_STR_VISIBLE = visibility;
       builder.setNO_STR_VISIBLE1(visibility);
    }
    public void setYES_STR_VISIBLE(int visibility){
        YES_STR_VISIBLE = visibility;
        builder.setYES_STR_VISIBLE1(visibility);
    }
    /**
     * Applied directly through Dialog.setCanceledOnTouchOutside, not stored in the Builder.
     */
    public void setCancelOutside(boolean cancelOutside){
        this.isCancelOutside = cancelOutside;
        setCanceledOnTouchOutside(isCancelOutside);
    }


    /**
     * These views come from the Builder and are null until its create() has run.
     */
    public TextView getTv_title() {
        return builder.getTv_title();
    }

    public TextView getTv_content() {
        return builder.getTv_content();
    }

    public TextView getTv_no() {
        return builder.getTv_no();
    }

    public TextView getTv_yes() {
        return builder.getTv_yes();
    }


    /**
     * Chained setters here only store values; nothing touches a view until create(). Defaults:
     * both buttons and the divider between them visible, content shown, cancelable and cancelable
     * by an outside touch, empty texts.
     */
    public static class Builder{

        /**
         * Views of the layout inflated by the latest create(); each create() overwrites them, so
         * the forwarding setters act on the dialog most recently built by this Builder.
         */
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_no;
        private TextView tv_yes;

        private View view_h;
        private View view_v;
        /**
         * Values passed to setVisibility; LINE_VIEW_VISIBLE is the divider between the two buttons
         * and is only derived by the visibility setters, never set by callers.
         */
        private int NO_STR_VISIBLE;
        private int LINE_VIEW_VISIBLE;
        private int YES_STR_VISIBLE;
        private String strTitle;


        /**
         * Empty button labels are replaced by default labels in create(); the title has no
         * default, and a null title leaves the title view empty.
         */
        private String strContent = "";
        private String strNo = "";
        private String strYes = "";
        private boolean isShowContent = true;
        private boolean isCancelable = true;
        private boolean isCancelOutside = true;
        private View.OnClickListener clickListener;
        private View.OnClickListener noClickListener;
        private View.OnClickListener yesClickListener;

        private Context context;
        public Builder(Context context){
            this.context = context;
            NO_STR_VISIBLE = VISIBLE;
            LINE_VIEW_VISIBLE = VISIBLE;
            YES_STR_VISIBLE = VISIBLE;
        }

        /**
         * create() suppresses lint's check that setVisibility receives one of View's named
         * constants, since the values come from plain int fields.
         */
        @SuppressLint("WrongConstant")
        public TipDialog create(){
            LayoutInflater inflater = LayoutInflater.from(context);
            // 加载布局文件
            View view = inflater.inflate(R.layout.dialog_tip, null);
            // Made before the listeners below so the default listeners can capture it and dismiss
            // exactly this dialog.
            final TipDialog tipDialog  = new TipDialog(context, R.style.MyTipDialogStyle, this);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            view_h = view.findViewById(R.id.view_h);
            tv_no = (TextView) view.findViewById(R.id.tv_no);
            view_v = view.findViewById(R.id.view_v);
            tv_yes = (TextView) view.findViewById(R.id.tv_yes);
            tv_title.setText(strTitle);

            // An empty or null label falls back to a default text, so neither button is blank
            // right after create().
            if (TextUtils.isEmpty(strNo)) {
                tv_no.setText("取消");
            } else {
                tv_no.setText(strNo);
            }

            if (TextUtils.isEmpty(strYes)) {
                tv_yes.setText("确定");
            } else {
                tv_yes.setText(strYes);
            }
            // view_v, the line between the buttons, is visible only when both buttons are visible;
            // e.g. NO=VISIBLE and YES=GONE gives GONE.
            tv_no.setVisibility(NO_STR_VISIBLE);
            view_v.setVisibility(LINE_VIEW_VISIBLE);
            tv_yes.setVisibility(YES_STR_VISIBLE);
            // view_h is hidden only when neither button is visible: NO=GONE with YES=INVISIBLE
            // hides it, NO=GONE with YES=VISIBLE keeps it.
            if ((NO_STR_VISIBLE==View.GONE||NO_STR_VISIBLE==View.INVISIBLE)&&
                    (YES_STR_VISIBLE==View.GONE||YES_STR_VISIBLE==View.INVISIBLE)){
                view_h.setVisibility(View.GONE);
            }else {
                view_h.setVisibility(View.VISIBLE);
            }
            // A shared listener wins over the per-button ones; when it is set, noClickListener and
            // yesClickListener are ignored even if also given.
            if (clickListener != null) {
                tv_no.setOnClickListener(clickListener);
                tv_yes.setOnClickListener(clickListener);
            } else {
                // Without a custom listener a button just dismisses the dialog; a custom listener
                // replaces that, so it has to dismiss the dialog itself where that is wanted.
                if (noClickListener != null) {
                    tv_no.setOnClickListener(noClickListener);
                }else {
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                }

                if (yesClickListener != null) {
                    tv_yes.setOnClickListener(yesClickListener);
                }else {
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                }
            }

            // When hidden, the view is GONE so it takes no space, and strContent is not written to
            // it.
            if (isShowContent) {
                tv_content.setText(strContent);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setVisibility(View.GONE);
            }

            // The Builder's cancel flags are applied only here; later changes to the Builder don't
            // reach this dialog, while TipDialog.cancelable and setCancelOutside change it
            // directly.
            tipDialog.setContentView(view);
            tipDialog.setCancelable(isCancelable);
            tipDialog.setCanceledOnTouchOutside(isCancelOutside);
            return tipDialog;
        }

        public Builder setStrTitle(String strTitle) {
            this.strTitle = strTitle;
            return this;
        }

        public Builder setStrContent(String strContent) {
            this.strContent = strContent;
            return this;
        }

        public Builder setStrNo(String strNo) {
            this.strNo = strNo;
            return this;
        }

        public Builder setStrYes(String strYes) {
            this.strYes = strYes;
            return this;
        }

        public Builder setShowContent(boolean showContent) {
            isShowContent = showContent;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.isCancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside){
            this.isCancelOutside = cancelOutside;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setNoClickListener(View.OnClickListener clickListener) {
            this.noClickListener = clickListener;
            return this;
        }

        public Builder setYesClickListener(View.OnClickListener clickListener) {
            this.yesClickListener = clickListener;
            return this;
        }

        /**
         * Stores the negative button's visibility and derives the button divider: GONE if this
         * button is hidden, otherwise GONE only when the positive button is hidden. The result
         * does not depend on call order; e.g. setNO(GONE) then setYES(VISIBLE) also gives GONE,
         * because the second call reads NO_STR_VISIBLE.
         */
        public Builder setNO_STR_VISIBLE(int visibility){
            if (visibility==0x00000000){
                visibility = 0x00000000;
            }
            if (visibility==View.INVISIBLE||visibility==View.GONE){
                LINE_VIEW_VISIBLE = View.GONE;
            }else {
                LINE_VIEW_VISIBLE = (YES_STR_VISIBLE==View.INVISIBLE||YES_STR_VISIBLE==View.GONE) ? View.GONE : VISIBLE;
            }
            NO_STR_VISIBLE = visibility;
            return this;
        }
        /**
         * Mirror of setNO_STR_VISIBLE with the roles of the two buttons swapped.
         */
        public Builder setYES_STR_VISIBLE(int visibility){
            if (visibility==0x00000000){
                visibility = 0x00000000;
            }
            if (visibility==View.INVISIBLE||visibility==View.GONE){
                LINE_VIEW_VISIBLE = View.GONE;
            }else {
                LINE_VIEW_VISIBLE = (NO_STR_VISIBLE==View.INVISIBLE||NO_STR_VISIBLE==View.GONE) ? View.GONE : VISIBLE;
            }
            YES_STR_VISIBLE = visibility;
            return this;
        }

        /**
         * Reached after create() through TipDialog's setters; each keeps the Builder field in step
         * with the view, so a later setShowContent1 or create() uses the current value.
         */
        private void setStrTitle1(String strTitle) {
            this.strTitle = strTitle;
            tv_title.setText(strTitle);
        }

        private void setStrContent1(String strContent) {
            this.strContent = strContent;
            tv_content.setText(strContent);
        }

        /**
         * Unlike create(), an empty label is shown as is rather than replaced by the default text.
         */
        private void setStrNo1(String strNo) {
            this.strNo = strNo;
            tv_no.setText(strNo);
        }

        private void setStrYes1(String strYes) {
            this.strYes = strYes;
            tv_yes.setText(strYes);
        }

        /**
         * Applies the same show and hide rule as create() to the live content view.
         */
        private void setShowContent1(boolean showContent) {
            isShowContent = showContent;
            if (isShowContent) {
                tv_content.setText(strContent);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces both buttons' listeners, including the dismissing defaults; passing null
         * removes their click handlers.
         */
        private void setClickListener1(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            tv_no.setOnClickListener(clickListener);
            tv_yes.setOnClickListener(clickListener);
        }

        private void setNoClickListener1(View.OnClickListener clickListener) {
            this.noClickListener = clickListener;
            tv_no.setOnClickListener(noClickListener);
        }

        private void setYesClickListener1(View.OnClickListener clickListener) {
            this.yesClickListener = clickListener;
            tv_yes.setOnClickListener(yesClickListener);
        }

        /**
         * Same divider derivation as setNO_STR_VISIBLE, then applies the button, the button
         * divider and the top divider to the live views; the top divider follows create()'s rule
         * and is hidden only when both buttons are INVISIBLE or GONE.
         */
        @SuppressLint("WrongConstant")
        public void setNO_STR_VISIBLE1(int visibility){
            if (visibility==0x00000000){
                visibility = 0x00000000;
            }
            if (visibility==View.INVISIBLE||visibility==View.GONE){
                LINE_VIEW_VISIBLE = View.GONE;
            }else {
                LINE_VIEW_VISIBLE = (YES_STR_VISIBLE==View.INVISIBLE||YES_STR_VISIBLE==View.GONE) ? View.GONE : VISIBLE;
            }
            NO_STR_VISIBLE = visibility;
            tv_no.setVisibility(visibility);
            view_v.setVisibility(LINE_VIEW_VISIBLE);
            if ((visibility==View.GONE||visibility==View.INVISIBLE)&&
                    (YES_STR_VISIBLE==View.GONE||YES_STR_VISIBLE==View.INVISIBLE)){
                view_h.setVisibility(View.GONE);
            }else {
                view_h.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Positive-button counterpart of setNO_STR_VISIBLE1, using the stored NO_STR_VISIBLE for
         * both divider rules.
         */
        @SuppressLint("WrongConstant")
        public void setYES_STR_VISIBLE1(int visibility){
            if (visibility==0x00000000){
                visibility = 0x00000000;
            }
            if (visibility==View.INVISIBLE||visibility==View.GONE){
                LINE_VIEW_VISIBLE = View.GONE;
            }else {
                LINE_VIEW_VISIBLE = (NO_STR_VISIBLE==View.INVISIBLE||NO_STR_VISIBLE==View.GONE) ? View.GONE : VISIBLE;
            }
            YES_STR_VISIBLE = visibility;
            view_v.setVisibility(LINE_VIEW_VISIBLE);
            tv_yes.setVisibility(visibility);

            if ((NO_STR_VISIBLE==View.GONE||NO_STR_VISIBLE==View.INVISIBLE)&&
                    (visibility==View.GONE||visibility==View.INVISIBLE)){
                view_h.setVisibility(View.GONE);
            }else {
                view_h.setVisibility(View.VISIBLE);
            }
        }

        /**
         * These return the views bound by the latest create(), or null before it.
         */
        public TextView getTv_title() {
            return tv_title;
        }

        public TextView getTv_content() {
            return tv_content;
        }

        public TextView getTv_no() {
            return tv_no;
        }

        public TextView getTv_yes() {
            return tv_yes;
        }

    }
}
