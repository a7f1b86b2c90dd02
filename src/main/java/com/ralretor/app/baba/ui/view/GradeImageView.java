/*
 * Draws a ten-image rating bar in which each image is one half of a star, alternating left and
 * right halves, and lets the user pick a grade by tapping. setResource reads the styled attributes
 * once: the drawables for empty and full halves, the image size and the gap between stars.
 * setGrade then maps a grade of 0 to 100 onto how many halves show the full drawable. Taps arrive
 * in onImgClick, which sets the grade for the tapped image and reports it to the registered
 * listener, unless clicks have been turned off.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.grade_image_view)
public class GradeImageView extends RalretorLinearLayout {

    /**
     * Resource ids for the four half-star drawables, taken from styled attribute indices 0 to 3,
     * each with a built-in default.
     */
    private int nullLeftGradeResId;
    private int nullRightGradeResId;
    private int fullleftGradeResId;
    private int fullRightGradeResId;

    @BindView(id = R.id.grade_1, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg1;
    @BindView(id = R.id.grade_2, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg2;
    @BindView(id = R.id.grade_3, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg3;
    @BindView(id = R.id.grade_4, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg4;
    @BindView(id = R.id.grade_5, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg5;
    @BindView(id = R.id.grade_6, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg6;
    @BindView(id = R.id.grade_7, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg7;
    @BindView(id = R.id.grade_8, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg8;
    @BindView(id = R.id.grade_9, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg9;
    @BindView(id = R.id.grade_10, click = true, clickEvent = "onImgClick")
    private ImageView gradeImg10;

    /**
     * Pixel size of each half image and the gap before each new star, taken from attribute indices
     * 4 to 6, each defaulting to 10 pixels.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;

    /**
     * When false, taps are ignored, but setGrade still changes the display.
     */
    private boolean clickable = true;

    private OnGradeClickListener listener;

    /**
     * Receives the grade picked by a tap, which onImgClick always sends as a multiple of 10 from
     * 10 to 100.
     */
    public interface OnGradeClickListener {
        void onGrade(int grade);
    }

    /**
     * Only the constructors that take attributes call setResource, so with this one every drawable
     * id and size field stays 0.
     */
    public GradeImageView(Context context) {
        super(context);
    }

    public GradeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setResource(context, attrs);
    }

    public GradeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setResource(context, attrs);
    }

    /**
     * Must run after the bound image views exist, because it sets their backgrounds and sizes
     * straight away; it starts every half as empty.
     */
    private void setResource(Context context, AttributeSet attrs) {
        // Attributes are read by index in the order of the GradeImageView styleable, so reordering
        // that declaration changes which value each index returns.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GradeImageView, 0, 0);

        nullLeftGradeResId = typedArray.getResourceId(0, R.drawable.icon_grade_null_left);
        nullRightGradeResId = typedArray.getResourceId(1, R.drawable.icon_grade_null_right);

        gradeImg1.setBackgroundResource(nullLeftGradeResId);
        gradeImg2.setBackgroundResource(nullRightGradeResId);
        gradeImg3.setBackgroundResource(nullLeftGradeResId);
        gradeImg4.setBackgroundResource(nullRightGradeResId);
        gradeImg5.setBackgroundResource(nullLeftGradeResId);
        gradeImg6.setBackgroundResource(nullRightGradeResId);
        gradeImg7.setBackgroundResource(nullLeftGradeResId);
        gradeImg8.setBackgroundResource(nullRightGradeResId);
        gradeImg9.setBackgroundResource(nullLeftGradeResId);
        gradeImg10.setBackgroundResource(nullRightGradeResId);

        // getDimension returns pixels as a float, already converted from the unit used in the
        // attribute; the cast truncates, so 12.7 becomes 12.
        itemWidth = (int) typedArray.getDimension(4, 10);
        itemHeight = (int) typedArray.getDimension(5, 10);
        itemSpacing = (int) typedArray.getDimension(6, 10);

        LinearLayout.LayoutParams lp1 = new LinearLayout.
                LayoutParams(itemWidth, itemHeight);
        // lp2 adds the spacing on the left, so it goes on images 3, 5, 7 and 9, each the left half
        // of a new star, while the two halves of one star sit flush; image 1 needs no gap because
        // it starts the bar.
        LinearLayout.LayoutParams lp2 = new LinearLayout.
                LayoutParams(itemWidth, itemHeight);
        lp2.leftMargin = itemSpacing;

        // lp1 and lp2 are each shared by several images, so editing either object affects every
        // image that holds it.
        gradeImg1.setLayoutParams(lp1);
        gradeImg2.setLayoutParams(lp1);
        gradeImg3.setLayoutParams(lp2);
        gradeImg4.setLayoutParams(lp1);
        gradeImg5.setLayoutParams(lp2);
        gradeImg6.setLayoutParams(lp1);
        gradeImg7.setLayoutParams(lp2);
        gradeImg8.setLayoutParams(lp1);
        gradeImg9.setLayoutParams(lp2);
        gradeImg10.setLayoutParams(lp1);

        // The full-half ids are read after the empty ones have been applied; setGrade is the first
        // to use them.
        this.fullleftGradeResId = typedArray.getResourceId(2, R.drawable.icon_grade_full_left);
        this.fullRightGradeResId = typedArray.getResourceId(3, R.drawable.icon_grade_full_right);

        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * 注册自己的星级点击事件
     * @param listener
     */
    public void setOnGradeClickListener(OnGradeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置星级
     * @param grade 取值【0-100】，步进【10】
     */
    public void setGrade(int grade) {
        // Integer division turns the grade into a count of full halves and drops the remainder: 35
        // gives 3, which fills images 1 to 3 for one and a half stars, and any value under 10,
        // including negatives, falls to the default case.
        int tempGrade = grade / 10;

        switch (tempGrade) {
        // Cases 1 to 10 each fill the first tempGrade images and reset the rest to empty, so the
        // bar shows the same result whatever grade it showed before.
        case 1:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(nullRightGradeResId);
            gradeImg3.setBackgroundResource(nullLeftGradeResId);
            gradeImg4.setBackgroundResource(nullRightGradeResId);
            gradeImg5.setBackgroundResource(nullLeftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;
        case 2:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(nullLeftGradeResId);
            gradeImg4.setBackgroundResource(nullRightGradeResId);
            gradeImg5.setBackgroundResource(nullLeftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        // Odd counts end on a left half, so 30 shows one full star plus the left half of the
        // second.
        case 3:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(nullRightGradeResId);
            gradeImg5.setBackgroundResource(nullLeftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 4:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(nullLeftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 5:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 6:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(fullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 7:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(fullRightGradeResId);
            gradeImg7.setBackgroundResource(fullleftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 8:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(fullRightGradeResId);
            gradeImg7.setBackgroundResource(fullleftGradeResId);
            gradeImg8.setBackgroundResource(fullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        case 9:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(fullRightGradeResId);
            gradeImg7.setBackgroundResource(fullleftGradeResId);
            gradeImg8.setBackgroundResource(fullRightGradeResId);
            gradeImg9.setBackgroundResource(fullleftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;

        // Values from 100 to 109 land here and fill every half.
        case 10:
            gradeImg1.setBackgroundResource(fullleftGradeResId);
            gradeImg2.setBackgroundResource(fullRightGradeResId);
            gradeImg3.setBackgroundResource(fullleftGradeResId);
            gradeImg4.setBackgroundResource(fullRightGradeResId);
            gradeImg5.setBackgroundResource(fullleftGradeResId);
            gradeImg6.setBackgroundResource(fullRightGradeResId);
            gradeImg7.setBackgroundResource(fullleftGradeResId);
            gradeImg8.setBackgroundResource(fullRightGradeResId);
            gradeImg9.setBackgroundResource(fullleftGradeResId);
            gradeImg10.setBackgroundResource(fullRightGradeResId);
            break;

        // Reached for 0 to 9, for negatives and for 110 and above, all of which show an empty bar.
        default:
            gradeImg1.setBackgroundResource(nullLeftGradeResId);
            gradeImg2.setBackgroundResource(nullRightGradeResId);
            gradeImg3.setBackgroundResource(nullLeftGradeResId);
            gradeImg4.setBackgroundResource(nullRightGradeResId);
            gradeImg5.setBackgroundResource(nullLeftGradeResId);
            gradeImg6.setBackgroundResource(nullRightGradeResId);
            gradeImg7.setBackgroundResource(nullLeftGradeResId);
            gradeImg8.setBackgroundResource(nullRightGradeResId);
            gradeImg9.setBackgroundResource(nullLeftGradeResId);
            gradeImg10.setBackgroundResource(nullRightGradeResId);
            break;
        }
    }

    protected void onImgClick(View view) {

        if (clickable) {
            switch (view.getId()) {

            // Tapping image n sets the grade to n times 10 before the listener hears it, so the
            // display has already changed when onGrade runs; for example, image 7 gives 70, three
            // and a half stars.
            case R.id.grade_1:

                setGrade(10);
                // The listener is optional; without one, the tap still updates the bar.
                if (listener != null) {
                    listener.onGrade(10);
                }

                break;

            case R.id.grade_2:

                setGrade(20);
                if (listener != null) {
                    listener.onGrade(20);
                }

                break;

            case R.id.grade_3:

                setGrade(30);
                if (listener != null) {
                    listener.onGrade(30);
                }

                break;

            case R.id.grade_4:

                setGrade(40);
                if (listener != null) {
                    listener.onGrade(40);
                }

                break;

            case R.id.grade_5:

                setGrade(50);
                if (listener != null) {
                    listener.onGrade(50);
                }

                break;

            case R.id.grade_6:

                setGrade(60);
                if (listener != null) {
                    listener.onGrade(60);
                }

                break;

            case R.id.grade_7:

                setGrade(70);
                if (listener != null) {
                    listener.onGrade(70);
                }

                break;

            case R.id.grade_8:

                setGrade(80);
                if (listener != null) {
                    listener.onGrade(80);
                }

                break;

            case R.id.grade_9:

                setGrade(90);
                if (listener != null) {
                    listener.onGrade(90);
                }

                break;

            case R.id.grade_10:

                setGrade(100);
                if (listener != null) {
                    listener.onGrade(100);
                }

                break;

            default:
                break;
            }
        }

    }

    /**
     * Turning this off only blocks taps; the current grade stays on screen.
     */
    public void setGradeImageClickable(boolean clickable) {
        this.clickable = clickable;
    }


}
