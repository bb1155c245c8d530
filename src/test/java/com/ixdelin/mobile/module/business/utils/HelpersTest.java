/*
 * Robolectric tests for PanicPeriodHelper, WeightFormatter and WholesalePriceHelper. The
 * panic-title cases are placed relative to the current clock and to endOfToday, so they hold
 * whatever time of day they run. The wholesale cases parse Product objects with Gson from the
 * TIERS JSON and build their variants by plain string replacement.
 */
package com.ixdelin.mobile.module.business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.models.PanicPeriod;
import com.ixdelin.mobile.module.common.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    private static SpannableString panicTitle(long start, long end) {
        return PanicPeriodHelper.buildPanicTitle(RuntimeEnvironment.getApplication(), new PanicPeriod("Noon sale", start, end));
    }

    @Test
    public void panicTitleTellsTheStateOfThePeriod() {
        long now = System.currentTimeMillis();
        long endOfToday = PanicPeriodHelper.endOfToday();
        // A start one millisecond past today's last millisecond counts as tomorrow.
        assertEquals("Noon sale\nStarts tomorrow", panicTitle(endOfToday + 1, endOfToday + HOUR).toString());
        // A start one minute ahead is capped at endOfToday, so it stays on today even when the
        // test runs just before midnight.
        assertEquals("Noon sale\nStarting soon", panicTitle(Math.min(now + 60_000, endOfToday), endOfToday + HOUR).toString());
        assertEquals("Noon sale\nOn sale now", panicTitle(now - HOUR, now + HOUR).toString());
        SpannableString over = panicTitle(now - 2 * HOUR, now - HOUR);
        assertEquals("Noon sale\nEnded", over.toString());
        // The first RelativeSizeSpan found must end at index 5 of the title text.
        assertEquals(5, over.getSpanEnd(over.getSpans(0, over.length(), RelativeSizeSpan.class)[0]));
    }

    @Test
    public void endOfTodayIsTheLastMillisecondOfToday() {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(PanicPeriodHelper.endOfToday());
        // The result must fall on today, and one millisecond later all four time fields must be
        // zero; the sum is zero only if each field is zero, because none can be negative.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
        end.add(Calendar.MILLISECOND, 1);
        assertEquals(0, end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) + end.get(Calendar.SECOND) + end.get(Calendar.MILLISECOND));
    }

    @Test
    public void cartEmptyTipNamesTheCart() {
        TextView tip = new TextView(RuntimeEnvironment.getApplication());
        PanicPeriodHelper.setCartEmptyTip(tip);
        assertEquals("Your Cart is empty", tip.getText().toString());
    }

    @Test
    public void weightsAreFormattedByType() {
        // formatQuantity(2500, 1) gives "2.5", and type 0 leaves 3 as "3". convertWeight divides
        // by 1000 for type 1, keeps the value for type 2 and gives 0 for the unknown type 9, while
        // getUnitLabel gives "kg" for type 9.
        assertEquals("2.5", WeightFormatter.formatQuantity(2500, 1));
        assertEquals("3", WeightFormatter.formatQuantity(3, 0));
        assertEquals("100", WeightFormatter.trimTrailingZeros("100"));
        assertNull(WeightFormatter.trimTrailingZeros(null));
        assertEquals(2.5, WeightFormatter.convertWeight(1, 2500), 0);
        assertEquals(500, WeightFormatter.convertWeight(2, 500), 0);
        assertEquals(0, WeightFormatter.convertWeight(9, 500), 0);
        assertEquals("kg", WeightFormatter.getUnitLabel(1));
        assertEquals("g", WeightFormatter.getUnitLabel(2));
        assertEquals("kg", WeightFormatter.getUnitLabel(9));
    }

    private static Product product(String json) {
        return new Gson().fromJson(json, Product.class);
    }

    /**
     * Gson's default reader is lenient, so it accepts single quotes. The tiers are "default" (2 at
     * 900, 10 at 800) and "7,9" (5 at 700).
     */
    private static final String TIERS = "{'panicSwitch': true, 'promotionType': 8, 'wholesalePricesData': {'wholesalePrices': {"
            + "'default': [{'startWholesaleCount': 2, 'wholesalePrice': 900}, {'startWholesaleCount': 10, 'wholesalePrice': 800}],"
            + "'7,9': [{'startWholesaleCount': 5, 'wholesalePrice': 700}]}}}";

    @Test
    public void panicWholesaleNeedsTheSwitchTypeEightAndTiers() {
        assertTrue(WholesalePriceHelper.isPanicWholesale(product(TIERS)));
        // Each replace changes one condition: the switch becomes false, the promotion type becomes
        // 7, and the last product has no tier data at all.
        assertFalse(WholesalePriceHelper.isPanicWholesale(product(TIERS.replace("true", "false"))));
        assertFalse(WholesalePriceHelper.isPanicWholesale(product(TIERS.replace("8", "7"))));
        assertFalse(WholesalePriceHelper.isPanicWholesale(product("{'panicSwitch': true, 'promotionType': 8}")));
    }

    @Test
    public void wholesalePriceIsTheDeepestTierReachedForTheAttributes() {
        Product.WholesalePricesData tiers = product(TIERS).getWholesalePricesData();
        // A count of 10 reaches the 800 tier and 9 reaches only the 900 tier. A count of 1, below
        // every tier, still gets 900. The key "8" has no entry and falls back to the default
        // tiers.
        assertEquals(800, WholesalePriceHelper.getWholesaleUnitPrice(tiers, "", 10));
        assertEquals(900, WholesalePriceHelper.getWholesaleUnitPrice(tiers, "", 9));
        assertEquals(900, WholesalePriceHelper.getWholesaleUnitPrice(tiers, "", 1));
        assertEquals(700, WholesalePriceHelper.getWholesaleUnitPrice(tiers, "7,9", 5));
        assertEquals(800, WholesalePriceHelper.getWholesaleUnitPrice(tiers, "8", 12));
        assertEquals(800, WholesalePriceHelper.getWholesalePriceOrDefault(tiers, "", 10, 1000));
        // The start count of the first tier: 2 for the default tiers and 5 for "7,9".
        assertEquals(2, WholesalePriceHelper.getStartWholesaleCount2(tiers, ""));
        assertEquals(5, WholesalePriceHelper.getStartWholesaleCount2(tiers, "7,9"));

        // Renaming "default" to "1,2" leaves no tiers for "", so the price is 0, the fallback 1000
        // is used, and the start count becomes 1.
        Product.WholesalePricesData noDefault = product(TIERS.replace("'default'", "'1,2'")).getWholesalePricesData();
        assertEquals(0, WholesalePriceHelper.getWholesaleUnitPrice(noDefault, "", 10));
        assertEquals(1000, WholesalePriceHelper.getWholesalePriceOrDefault(noDefault, "", 10, 1000));
        assertEquals(1, WholesalePriceHelper.getStartWholesaleCount2(noDefault, ""));
    }
}
