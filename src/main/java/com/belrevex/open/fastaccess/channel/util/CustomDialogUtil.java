/*
 * Builds and shows, entirely in code, a fixed-width, non-cancellable notice that the package is
 * illegal, using text from RStrings. The content is a padded white vertical column holding a
 * title, a thin red divider, the message and a confirm button that only cancels the dialog.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sdk.common.RStrings;

public class CustomDialogUtil {
    public static void packageNameIllegal(Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();

        LinearLayout linearLayoutRoot = new LinearLayout(context);
        linearLayoutRoot.setPadding(DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15));
        linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRoot.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(RStrings.get("Key_Remind"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutRoot.addView(title, titleLL);

        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        // Height 1 is raw pixels rather than dip, so the divider stays one pixel thick on every
        // screen density.
        LinearLayout.LayoutParams vLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        vLL.setMargins(0, DipToPxUtil.dipToPx(context, 15), 0, DipToPxUtil.dipToPx(context, 20));
        linearLayoutRoot.addView(view, vLL);

        TextView message = new TextView(context);
        message.setText(RStrings.get("Key_Package_Illegal"));
        message.setTextColor(Color.BLACK);
        message.setLineSpacing(0, 1.3f);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams mLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLL.bottomMargin = DipToPxUtil.dipToPx(context, 20);
        linearLayoutRoot.addView(message, mLL);

        /**
         * 确认按钮
         */
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button nextBtn = new Button(context);
        nextBtn.setBackgroundColor(0xff3189ea);
        nextBtn.setText(RStrings.get("Key_Confirm"));
        nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nextBtn.setTextColor(Color.WHITE);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // Width 0 with weight 1 lets the single button fill the row, minus its 10 dp right margin.
        LinearLayout.LayoutParams nextLL = new LinearLayout.LayoutParams(0, DipToPxUtil.dipToPx(context, 40));
        nextLL.rightMargin = DipToPxUtil.dipToPx(context, 10);
        nextLL.weight = 1;
        btnLayout.addView(nextBtn, nextLL);

        linearLayoutRoot.addView(btnLayout);

        // Back presses and outside taps do nothing, so the confirm button is the only way to close
        // the dialog.
        alertDialog.setCancelable(false);
        // The window content is replaced only after show(), so AlertDialog's own layout, installed
        // when it is shown, does not overwrite it.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The column sits inside a centered parent so that its 320 dp width is kept instead of
        // stretching to the window.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(DipToPxUtil.dipToPx(context, 320), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rootParentLayout = new LinearLayout(context);
        rootParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootParentLayout.addView(linearLayoutRoot, rootParams);
        window.setContentView(rootParentLayout);
    }
}
