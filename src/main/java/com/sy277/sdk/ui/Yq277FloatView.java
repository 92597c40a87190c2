/*
 * Draws a draggable square icon inside a view that takes its whole measured size, with the icon's
 * bounds held in mRect, and saves the side edge and top offset where the icon last rested in
 * shared preferences. The constructor loads the normal and sleep bitmaps through ready(). After
 * 500 ms it calls active() to snap the icon onto its nearest edge, then schedules sleep() 3 s
 * later to tuck the icon half off that edge. Touches drag the rect; lifting the finger snaps it
 * back with active(), restarts the 3 s timer, and fires the click listener for small movements.
 * setBitmap crops each incoming bitmap to a square before it is drawn.
 */
package com.sy277.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Yq277FloatView extends View {

    /**
     * Static, so every instance shares it; each constructor replaces it with a fresh Paint, and
     * onDraw uses it both for the bitmap and for the white fallback fill.
     */
    private static Paint paint = new Paint();

    /**
     * ready() sets one of these to true for each icon it builds; this class only ever sets them to
     * true.
     */
    public static boolean isAddGameFloat = false;
    public static boolean isAddTrialFloat = false;
    /**
     * When true, ready() loads trial.png (trial icon) or float.png (game icon) from the app's
     * external cache directory instead of the packaged drawable.
     */
    public static boolean isUseIconFileTrial = false;
    public static boolean isUseIconFileFloat = false;
    public static boolean isUseIconFileFloatTop = false;
    public static boolean isUseIconFileFloatBottom = false;
    public static boolean isUseIconFileFloatLeft = false;
    public static boolean isUseIconFileFloatRight = false;

    private int mWidth;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStartX, mStartY;
    private int deltaX, deltaY;
    /**
     * The icon's bounds in view coordinates, kept mWidth by mWidth by every update; while asleep,
     * its left may be negative or its right may pass mScreenWidth.
     */
    private Rect mRect;
    private BitmapDrawable mBDNormal;
    /**
     * Stays null for a trial icon, which sleep() tolerates because it only reads it when
     * isGameFloat is true.
     */
    private BitmapDrawable mBDSleep;

    /**
     * The cropped bitmap that onDraw paints; it is null until setBitmap or setImageResource runs,
     * so until then the icon shows as a white square.
     */
    private Bitmap mBitmap = null;

    private Context mContext;
    private Handler mHandler = new Handler();
    private View.OnClickListener mClickListener;

    private SPUtils mSpUtils;

    private boolean isGameFloat = true;
    /**
     * Preference keys for the saved side and top offset; ready() switches both to the _SY variants
     * for the trial icon, so the two icons remember separate positions.
     */
    private String keyAlign = "DRAG_VIEW_ALIGN_RIGHT";
    private String keyPosition = "DRAG_VIEW_POSITION_TOP";

    /**
     * isFloat chooses the game icon (true) or the trial icon (false); ready() only loads drawables
     * and keys, so it can run before mWidth is set.
     */
    public Yq277FloatView(Context context, AttributeSet attrs, boolean isFloat) {
        super(context, attrs);

        mContext = context;
        mSpUtils = new SPUtils(context, "yq277_float");
        ready(isFloat);
        mWidth = dp2px(50);
        mRect = new Rect(0, 0, mWidth, mWidth);
        paint = new Paint();

        // The first active() snaps the icon and saves its position; the sleep posted 3 s later
        // uses the same runnable that a touch release reschedules.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                active();
                mHandler.postDelayed(mSleepRunnable, 3000);
            }
        }, 500);
    }

    private void ready(boolean isFloat) {
        if (isFloat) {
            isAddGameFloat = true;
            if (!isUseIconFileFloat) {
                mBDNormal = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_normal"));
            } else {
                File localFile = new File(getContext().getExternalCacheDir(), "float.png");
                mBDNormal = (BitmapDrawable) BitmapDrawable.createFromPath(localFile.getAbsolutePath());

            }
            mBDSleep = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_sleep"));

        } else {
            isAddTrialFloat = true;
            isGameFloat = false;
            keyAlign = "DRAG_VIEW_ALIGN_RIGHT_SY";
            keyPosition = "DRAG_VIEW_POSITION_TOP_SY";
            if (!isUseIconFileTrial) {
                mBDNormal = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getResourceId(mContext, "drawable", "yqsdk_cy_icon_syzq"));
            } else {
                File localFile = new File(getContext().getExternalCacheDir(), "trial.png");
                mBDNormal = (BitmapDrawable) BitmapDrawable.createFromPath(localFile.getAbsolutePath());
            }
        }
    }

    private int dp2px(int dpValue) {
        // Rounds to the nearest pixel: at density 3.0, 50 dp gives 150.5, truncated to 150; at
        // density 1.5 it gives 75.5, truncated to 75.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the whole size it is offered and treats it as the screen, so dragging and
        // edge snapping are bounded by the view's size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        mScreenWidth = widthSize;
        mScreenHeight = heightSize;
        boolean alignRight = mSpUtils.getBoolean(keyAlign, true);
        // With no saved offset, the icon starts centred on the line three quarters down: a height
        // of 1920 and mWidth 150 give 1440 - 75 = 1365. The saved side defaults to right.
        int topPosition = mSpUtils.getInt(keyPosition, mScreenHeight * 3 / 4 - mWidth / 2);
        mRect = new Rect(alignRight ? mScreenWidth - mWidth : 0,
                topPosition,
                alignRight ? mScreenWidth : mWidth,
                topPosition + mWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // The whole bitmap is scaled into mRect, so a crop of any size fills the icon square.
        if (mBitmap != null) {
            Rect srcRect = new Rect();
            srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, srcRect, mRect, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(mRect, paint);
        }
    }

    /**
     * Kept as a field so that removeCallbacks in active() can cancel a pending sleep by identity.
     */
    private final Runnable mSleepRunnable = new Runnable() {
        @Override
        public void run() {
            sleep();
        }
    };

    // Moves the icon half off the nearest screen edge
    public void sleep() {
        try {
            if (isGameFloat) {
                setBitmap(mBDSleep.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Rect old = new Rect(mRect);
            // The icon's centre picks the edge: with a width of 1080 and mWidth 150, a rect at
            // left 930 has its centre at 1005, not below 540, so it moves to left 1005 and right
            // 1155, half past the right side.
            if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
                mRect.left = -mWidth / 2;
                mRect.right = mWidth / 2;
            } else {
                mRect.left = mScreenWidth - mWidth / 2;
                mRect.right = mScreenWidth + mWidth / 2;
            }
            // Invalidating the union of the old and new bounds repaints both where the icon was
            // and where it is now.
            old.union(mRect);
            invalidate(old);
        }
    }

    // Snaps the icon fully onto the nearest side edge and saves its position
    private void active() {
        try {
            setBitmap(mBDNormal.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Rect old = new Rect(mRect);
            // Uses the same centre test as sleep(); the saved top is the current top, so the next
            // onMeasure restores this position.
            if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
                mSpUtils.putBoolean(keyAlign, false);
                mSpUtils.putInt(keyPosition, mRect.top);
                mRect.left = 0;
                mRect.right = mWidth;
            } else {
                mSpUtils.putBoolean(keyAlign, true);
                mSpUtils.putInt(keyPosition, mRect.top);
                mRect.left = mScreenWidth - mWidth;
                mRect.right = mScreenWidth;
            }
            old.union(mRect);
            invalidate(old);

            // Cancelling the pending sleep makes every touch or release restart the 3 s countdown,
            // instead of an earlier timer tucking the icon away.
            mHandler.removeCallbacks(mSleepRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down outside the icon means this view does not take that
                // gesture, so its later events go elsewhere.
                if (!mRect.contains(x, y))
                    return false;

                mStartX = x;
                mStartY = y;
                // The finger's offset inside the icon is kept, so dragging moves the icon without
                // it jumping under the finger.
                deltaX = x - mRect.left;
                deltaY = y - mRect.top;
                // Wakes a sleeping icon to its full size and cancels the pending sleep for the
                // length of the drag.
                active();
                break;
            case MotionEvent.ACTION_MOVE:
                Rect old = new Rect(mRect);
                mRect.left = x - deltaX;
                // Each axis is clamped so that the whole square stays within the view: with a
                // width of 1080 and mWidth 150, a left of 1000 becomes 930.
                if (mRect.left < 0)
                    mRect.left = 0;
                mRect.top = y - deltaY;
                if (mRect.top < 0)
                    mRect.top = 0;

                mRect.right = mRect.left + mWidth;
                if (mRect.right > mScreenWidth) {
                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - mWidth;
                }
                mRect.bottom = mRect.top + mWidth;
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - mWidth;
                }
                old.union(mRect);
                invalidate(old);
                break;
            case MotionEvent.ACTION_UP:
                active();
                mHandler.postDelayed(mSleepRunnable, 3000);
                // A release within 10 px of the down point on both axes counts as a tap, even
                // after a drag that came back near its start.
                if (Math.abs(mStartX - x) < 10 && Math.abs(y - mStartY) < 10
                        && mClickListener != null) {
                    mClickListener.onClick(this);
                }
                break;
        }

        // Returning true keeps the gesture coming to this view; super is never called, so View's
        // own click handling never runs.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setImageResource(String pngName) {
        // Reads a PNG from the classpath under /res/drawable-xhdpi/ through the context's class,
        // then applies the same square centre crop as setBitmap.
        InputStream in = getContext().getClass()
                .getResourceAsStream("/res/drawable-xhdpi/" + pngName);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
        }
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int w = mWidth;
        int h = mWidth;
        if (bw * h >= bh * w) {
            mBitmap = Bitmap.createBitmap(bmp, (bw - bh) / 2, 0, w * bh / h,
                    bh);
        } else {
            mBitmap = Bitmap.createBitmap(bmp, 0, (bh - bw) / 2, bw, h * bw
                    / w);
        }
        invalidate();
    }

    public void setBitmap(Bitmap bmp) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int w = mWidth;
        int h = mWidth;
        // Square centre crop, since w equals h. For example, a 150x100 bitmap with mWidth 100
        // gives 150*100 >= 100*100, so the crop starts at x = 25 and is 100 wide.
        if (bw * h >= bh * w) {
            mBitmap = Bitmap.createBitmap(bmp, (bw - bh) / 2, 0, w * bh / h,
                    bh);
        } else {
            // Taller bitmaps are cropped vertically: a 100x150 bitmap with mWidth 100 starts at y
            // = 25 and keeps 100 rows.
            mBitmap = Bitmap.createBitmap(bmp, 0, (bh - bw) / 2, bw, h * bw
                    / w);
        }
        invalidate();
    }
}
