/*
 * Builds display text for flash-sale periods and for the empty-cart tip. buildPanicTitle compares
 * the current time with the period start and end, and with endOfToday, to pick one of four status
 * strings placed on a second line under the title. Example: at 10:00 a start of 14:00 the same day
 * gives the "will start" text, while a start at 08:00 the next day gives the "tomorrow" text.
 */
package com.ixdelin.mobile.module.business.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.PanicPeriod;

import java.util.Calendar;
import java.util.Date;

public class PanicPeriodHelper {

    public static SpannableString buildPanicTitle(Context context, PanicPeriod panicPeriod) {
        // Any start later than today's last millisecond takes the tomorrow string, whatever day it
        // falls on.
        long todayEnd = endOfToday();
        SpannableString spannableString;
        if (System.currentTimeMillis() < panicPeriod.getStart()) {
            if (panicPeriod.getStart() > todayEnd) {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" +
                        context.getResources().getString(R.string.panic_period_tomorrow_begin));
            } else {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" +
                        context.getResources().getString(R.string.pro_product_adapter_will_start));
            }
        } else {
            if (System.currentTimeMillis() < panicPeriod.getEnd()) {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" +
                        context.getResources().getString(R.string.panic_period_happening));
            } else {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" +
                        context.getResources().getString(R.string.panic_period_over));
            }
        }
        // Enlarges the first five characters by 1.4x, meant to cover the title line.
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 获取当天的23.59.59.999
     *
     * @return 当天的23.59.59的时间戳
     */
    public static long endOfToday() {
        // Uses the device's default time zone, so "today" follows local time.
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.setTime(new Date());
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTimeInMillis();
    }

    /**
     * Prefers the nav-bar cart label and falls back to the tab label when it is empty, then places
     * the chosen label into the empty-cart format string.
     */
    public static void setCartEmptyTip(TextView tipTv) {
        if (tipTv == null) return;
        Context context = tipTv.getContext();
        String cartTitle = context.getResources().getString(R.string.activity_main_nav_bcart);
        String tabTitle = context.getResources().getString(R.string.activity_main_tab_bcart);
        String cart = TextUtils.isEmpty(cartTitle) ? tabTitle : cartTitle;
        tipTv.setText(String.format(context.getResources().getString(R.string.activity_cart_empty_tip), cart));
    }

}
