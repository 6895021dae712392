/*
 * Builds each widget in a Robolectric-started Activity, sets its content through its own setters,
 * then measures, lays it out and draws it into an ARGB bitmap in native graphics mode so pixel
 * colours can be checked. The draw helper is the shared path: it attaches the view as the
 * activity's content if it has no parent, measures it with EXACTLY or UNSPECIFIED specs, lays it
 * out at its measured size and paints it. Pixel probes compare against colour resources, the
 * ic_gift yellow, or zero for transparent. Text and visibility checks read child views found by
 * id. A new activity is made before each test, so no view state carries from one test to the next.
 */
package com.selvivo.browser.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selvivo.browser.R;
import com.selvivo.browser.homepage.BottomMenuView;
import com.selvivo.browser.homepage.PageIndicator;
import com.selvivo.browser.iap.banner.CommonIAPCard;
import com.selvivo.browser.iap.gift.CloseableGiftView;
import com.selvivo.browser.iap.gift.GiftView;
import com.selvivo.browser.main.GuideDownloadView;
import com.selvivo.browser.videodownload.view.HowDownloadGuidItemView;
import com.selvivo.browser.videodownload.view.HowDownloadGuideItemFirstView;
import com.selvivo.browser.videodownload.view.SocialSitesDownloadView;
import com.selvivo.browser.webview.background.BackgroundWebView;
import com.taobao.luaview.view.recyclerview.layout.LVStaggeredGridLayoutManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The views kept in the build, each made in a real Activity, laid out and drawn into a Bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeptViewsTest {
    /**
     * Pixels are compared to this with assertEquals, so a change to the drawable's fill has to be
     * matched here exactly, alpha byte included.
     */
    private static final int YELLOW = 0xFFFFD000; // ic_gift's colour
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so setContentView and
        // getColor work against a live window and its resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the view as the activity's content, lays it out at w x h (0: as it measures) and draws it. */
    private Bitmap draw(View view, int w, int h) {
        // A view that already has a parent, such as a child of a layout, can't be set as content.
        // A second draw of the same view also skips this step, because by then its parent is the
        // content frame.
        if (view.getParent() == null) {
            activity.setContentView(view);
        }
        // Measure and layout are forced here rather than left to a layout pass, so the bitmap size
        // is known at once. Laying out at the measured size makes getWidth and getHeight equal it.
        view.measure(spec(w), spec(h));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A view that measures to zero width or zero height makes createBitmap throw, so each view
        // drawn needs either content or an exact size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int spec(int size) {
        // Positive sizes become EXACTLY, and 0 or less becomes UNSPECIFIED so the view picks its
        // own size. For example, spec(320) fixes 320 px, and spec(0) lets a PageIndicator size
        // itself from its dots.
        return MeasureSpec.makeMeasureSpec(size, size > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
    }

    private int color(int id) {
        return activity.getColor(id);
    }

    /** One letter per dot: S selected colour, o unselected colour, - anything else. */
    private static String dots(PageIndicator indicator, Bitmap bitmap) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < indicator.getTotal(); i++) {
            // With radius 6 and span 8 from pageIndicator(), each dot is 12 px wide and is
            // followed by an 8 px gap, so dot centres fall at x 6, 26, 46, 66, which is 6 + 20 *
            // i.
            int pixel = bitmap.getPixel(6 + 20 * i, 6);
            // Colours are compared exactly, so a blended or anti-aliased pixel gives '-'. Samples
            // therefore have to land on solid dot centres.
            dots.append(pixel == indicator.getSelectColor() ? 'S' : pixel == indicator.getUnSelectColor() ? 'o' : '-');
        }
        return dots.toString();
    }

    private PageIndicator pageIndicator() {
        // With null attributes, only the setters below configure the indicator. The radius and
        // span set here are the ones dots() assumes.
        PageIndicator indicator = new PageIndicator(activity, null);
        indicator.setRadius(6);
        indicator.setSpan(8);
        indicator.setSelectColor(Color.RED);
        indicator.setUnSelectColor(Color.GRAY);
        return indicator;
    }

    @Test
    public void pageIndicatorDrawsTotalDotsWithTheSelectedOneAtPosition() {
        PageIndicator indicator = pageIndicator();
        indicator.setTotal(4);
        indicator.setPosition(2);
        Bitmap bitmap = draw(indicator, 0, 0);
        // Gaps fall only between dots, so 4 dots of diameter 12 plus 3 gaps of 8 measure 72 px
        // when the width is unspecified.
        assertEquals(4 * 12 + 3 * 8, bitmap.getWidth());
        // Position is zero-based, so position 2 marks the third dot as selected.
        assertEquals("ooSo", dots(indicator, bitmap));
        // x 16 lies between the first dot (0 to 12) and the second (20 to 32), so it must stay
        // transparent.
        assertEquals(0, bitmap.getPixel(16, 6));
    }

    @Test
    public void pageIndicatorNewTotalSelectsTheFirstDotAndOnePageDrawsNone() {
        PageIndicator indicator = pageIndicator();
        indicator.setTotal(4);
        indicator.setPosition(3);
        // The total shrinks after position 3 was set. The expected "Soo" shows that the new total
        // moves selection back to the first dot instead of keeping position 3.
        indicator.setTotal(3);
        assertEquals("Soo", dots(indicator, draw(indicator, 0, 0)));
        indicator.setTotal(1);
        // With one page no dot is drawn, so even the first dot's centre reads transparent.
        assertEquals(0, draw(indicator, 0, 0).getPixel(6, 6));
    }

    private Bitmap lineIndicator(int count, int index, boolean useOffset, int offsetX) {
        LineIndicator indicator = new LineIndicator(activity);
        // These fields are set by reflection by name, so renaming count, index, useOffset or
        // offsetX breaks these tests only at run time.
        ReflectionHelpers.setField(indicator, "count", count);
        ReflectionHelpers.setField(indicator, "index", index);
        ReflectionHelpers.setField(indicator, "useOffset", useOffset);
        ReflectionHelpers.setField(indicator, "offsetX", offsetX);
        // The view is a fixed 200 x 10 px. The probes in the tests below assume each of the count
        // sections is 200 / count px wide.
        return draw(indicator, 200, 10);
    }

    @Test
    public void lineIndicatorDrawsItsLineWithTheIndexSectionHighlighted() {
        Bitmap bitmap = lineIndicator(4, 1, false, 0);
        int line = color(R.color.line_indicator_line);
        int highlight = color(R.color.line_indicator_highlight);
        // With count 4 the sections are 0-50, 50-100, 100-150 and 150-200. x 25 falls in section
        // 0, x 75 in the highlighted section 1, and x 150 in section 3.
        assertEquals(line, bitmap.getPixel(25, 0));
        assertEquals(highlight, bitmap.getPixel(75, 0));
        assertEquals(line, bitmap.getPixel(150, 0));
        // Row 5 is transparent, so the line is drawn along the top rows and does not fill the 10
        // px height.
        assertEquals(0, bitmap.getPixel(75, 5));
    }

    @Test
    public void lineIndicatorHighlightFollowsTheOffsetAndStopsAtTheEnd() {
        // Offset 180 would put a 50 px highlight at 180-230. The probes show it is held inside the
        // view instead: line at 140, highlight at 160 and 199. Section 1 at x 75 is no longer
        // highlighted.
        Bitmap bitmap = lineIndicator(4, 1, true, 180);
        assertEquals(color(R.color.line_indicator_line), bitmap.getPixel(75, 0));
        assertEquals(color(R.color.line_indicator_line), bitmap.getPixel(140, 0));
        assertEquals(color(R.color.line_indicator_highlight), bitmap.getPixel(160, 0));
        assertEquals(color(R.color.line_indicator_highlight), bitmap.getPixel(199, 0));
        // With count 1 nothing is drawn where the line would be.
        assertEquals(0, lineIndicator(1, 0, false, 0).getPixel(25, 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void giftViewDrawsCircleRingArcAndIcon() {
        Bitmap bitmap = draw(new GiftView(activity, null), 0, 0);
        assertEquals(192, bitmap.getWidth()); // 64dp
        assertEquals(YELLOW, bitmap.getPixel(96, 96));
        assertEquals(color(R.color.gift_circle), bitmap.getPixel(96, 26));
        assertEquals(color(R.color.gift_ring), bitmap.getPixel(162, 162));
        // x 9 on the centre row lies on the arc. Its colour is checked by channel ranges, not by
        // equality: any opaque colour with full red and green and blue below 0x60 passes. The hex
        // string is the failure message.
        int arc = bitmap.getPixel(9, 96);
        assertTrue(Integer.toHexString(arc), Color.alpha(arc) == 255 && Color.red(arc) == 255
                && Color.green(arc) < 0x60 && Color.blue(arc) < 0x60);
        assertEquals(0, bitmap.getPixel(158, 158)); // outside the arc's 270 degrees
    }

    @Test
    public void closeableGiftViewShowsAndHidesItsBadge() {
        CloseableGiftView view = new CloseableGiftView(activity);
        // (58, 6), near the top right of the view at its own size, is a badge pixel. After GONE
        // the same pixel reads transparent.
        assertEquals(color(R.color.gift_badge), draw(view, 0, 0).getPixel(58, 6));
        view.setBadgeViewVisibility(View.GONE);
        assertEquals(0, draw(view, 0, 0).getPixel(58, 6));
        GiftView gift = view.findViewById(R.id.gift_view);
        // The anonymous listener overrides nothing, so OnGiftClickListener has no abstract
        // methods. The check is only that passing it puts a click listener on the inner gift view.
        view.setOnGiftClickListener(new GiftView.OnGiftClickListener() {
        });
        assertTrue(gift.hasOnClickListeners());
        view.setGiftViewClickable(false);
        assertFalse(gift.isClickable());
    }

    @Test
    public void commonIapCardShowsItsTextsAndBackground() {
        CommonIAPCard card = new CommonIAPCard(activity);
        // These setters take resource ids. Platform strings are used so the expected text can be
        // read back through getString instead of being hard-coded.
        card.setTryBtnText(android.R.string.ok);
        card.setDescription(android.R.string.cancel);
        // A colour resource is passed as the background image. The probe at (2, 198) in the 300 x
        // 200 card shows it reaches the bottom-left corner.
        card.setBgImgSrc(R.color.gift_circle);
        Bitmap bitmap = draw(card, 300, 200);
        assertEquals(activity.getString(android.R.string.ok), this.<TextView>find(card, R.id.tv_try_btn).getText().toString());
        assertEquals(activity.getString(android.R.string.cancel), this.<TextView>find(card, R.id.tv_iap_dialog_content).getText().toString());
        assertEquals(color(R.color.gift_circle), bitmap.getPixel(2, 198));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View parent, int id) {
        // The cast is unchecked and erased, so a wrong type surfaces as a ClassCastException where
        // the result is assigned, and a wrong id surfaces as null.
        return (T) parent.findViewById(id);
    }

    /** The yellow ic_gift is drawn at the centre of the given image view. */
    private static void assertIconShown(Bitmap bitmap, View root, ImageView image) {
        // Starts at the image's own centre and adds each ancestor's left and top up to root,
        // giving root coordinates. root must be an ancestor of image, or the walk runs off the top
        // of the tree.
        int x = image.getWidth() / 2;
        int y = image.getHeight() / 2;
        for (View v = image; v != root; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Visibility is asserted before the pixel, so a hidden image fails on visibility rather
        // than on a colour mismatch.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(YELLOW, bitmap.getPixel(x, y));
    }

    @Test
    public void commonEncourageButtonShowsTitleImageAndColouredText() {
        CommonEncourageButton button = new CommonEncourageButton(activity);
        button.setTitleTxt(android.R.string.ok);
        // The colour is passed as a resource id and compared below against the text view's
        // resolved colour.
        button.setTitleColor(R.color.gift_badge);
        button.setTitleImage(R.drawable.ic_gift);
        Bitmap bitmap = draw(button, 0, 0);
        TextView text = find(button, R.id.title_txt);
        assertEquals(activity.getString(android.R.string.ok), text.getText().toString());
        assertEquals(color(R.color.gift_badge), text.getCurrentTextColor());
        ImageView image = find(button, R.id.title_img);
        assertIconShown(bitmap, button, image);
        // Hiding is checked only through visibility; nothing is redrawn afterwards.
        button.hideTitleImage();
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void downloadTitleTabBarShowsTitleRightTextImageAndBackground() {
        DownloadTitleTabBar bar = new DownloadTitleTabBar(activity, null);
        bar.setTitleText("Downloads");
        bar.setRightText("Edit");
        bar.setmRightImageSrc(R.drawable.ic_gift);
        bar.setBackgroundColor(color(R.color.gift_circle));
        // The width is fixed at 320 and the height comes from the bar's content.
        Bitmap bitmap = draw(bar, 320, 0);
        assertEquals("Downloads", bar.getTitleText());
        TextView right = find(bar, R.id.right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Edit", right.getText().toString());
        assertIconShown(bitmap, bar, bar.getRightImageView());
        // (30, 2), near the top left, must show the background colour, so no child paints over
        // that spot.
        assertEquals(color(R.color.gift_circle), bitmap.getPixel(30, 2));
    }

    @Test
    public void guideDownloadViewShowsTitleImageAndDescription() {
        GuideDownloadView guide = new GuideDownloadView(activity);
        guide.setTitle("Tap the download button");
        guide.setImage(R.drawable.ic_gift);
        guide.setDescriptionText("Then pick a quality");
        Bitmap bitmap = draw(guide, 320, 0);
        assertEquals("Tap the download button", this.<TextView>find(guide, R.id.title).getText().toString());
        assertEquals("Then pick a quality", this.<TextView>find(guide, R.id.description).getText().toString());
        assertIconShown(bitmap, guide, find(guide, R.id.image));
    }

    @Test
    public void howDownloadGuideItemShowsTitleAndImage() {
        HowDownloadGuidItemView item = new HowDownloadGuidItemView(activity);
        item.setTitle("Open a video");
        item.setImage(R.drawable.ic_gift);
        Bitmap bitmap = draw(item, 320, 0);
        assertEquals("Open a video", this.<TextView>find(item, R.id.hd_guide_title).getText().toString());
        assertIconShown(bitmap, item, find(item, R.id.hd_guide_img));
    }

    @Test
    public void theViewsWithoutContentAreMadeAndDrawn() {
        // These views get no content here. Placing them in one LinearLayout lets a single draw
        // inflate, measure and paint all four, and the test passes as long as nothing throws.
        LinearLayout box = new LinearLayout(activity);
        box.addView(new BottomMenuView(activity));
        box.addView(new SocialSitesDownloadView(activity));
        box.addView(new QuestionnaireView(activity));
        box.addView(new HowDownloadGuideItemFirstView(activity));
        draw(box, 320, 100);
        assertEquals(4, box.getChildCount());
    }

    @Test
    public void backgroundWebViewLoadsPagesWithImagesBlocked() {
        BackgroundWebView web = new BackgroundWebView(activity);
        // The view is attached as content but never drawn. Only the recorded URL and the settings
        // are checked.
        activity.setContentView(web);
        web.loadUrl("http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
        // The test changes no settings, so JavaScript on and automatic image loading off must
        // already hold after construction.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void staggeredGridLayoutManagerLaysOutItsSpansFromAttributes() {
        // spanCount 2 reaches the layout manager only through the attribute set, so this checks
        // that the AttributeSet constructor reads it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.spanCount, "2").build();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LVStaggeredGridLayoutManager(activity, attrs, 0, 0));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // -1 is MATCH_PARENT. Item 1 is 80 px tall and the others 40 px, so the two spans
                // grow unevenly and the staggering shows in the positions.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, position == 1 ? 80 : 40));
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        draw(list, 200, 400);
        // There are two 100 px spans. Item 0 goes top left and ends at 40; item 1 goes top right
        // and ends at 80; item 2 goes into the shorter left span at y 40 and ends at 80. With both
        // spans level at 80, item 3 takes the left span and item 4 the right.
        int[][] places = {{0, 0}, {100, 0}, {0, 40}, {0, 80}, {100, 80}};
        for (int i = 0; i < places.length; i++) {
            // findViewHolderForAdapterPosition returns null for an item that isn't laid out, so
            // all five have to fit in the 400 px height.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("item " + i, places[i][0] + "," + places[i][1], item.getLeft() + "," + item.getTop());
        }
    }
}
