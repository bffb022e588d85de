package com.solbelia.vfutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.smartball.R;

/**
 * Base class for views.
 *
 */
public abstract class VFView extends View {

    /**
     * Width of view as float. Mostly for easy of working with 2D geometry.
     **/
    public float width;
    /**
     * Height of view as float. Mostly for easy of working with 2D geometry.
     **/
    public float height;
    /**
     * Center x coordinate of view as float. Mostly for easy of working with 2D geometry.
     **/
    public float centerX;
    /**
     * Center y coordinate of view as float. Mostly for easy of working with 2D geometry.
     **/
    public float centerY;
    /**
     * Left padding in pixels.
     **/
    protected int paddingLeft;
    /**
     * Top padding in pixels.
     **/
    protected int paddingTop;
    /**
     * Right padding in pixels.
     **/
    protected int paddingRight;
    /**
     * Bottom padding in pixels.
     **/
    protected int paddingBottom;
    /**
     * Bounding rect of the view after padding is taken into account (View width/height and padding)
     **/
    protected final RectF contentRect = new RectF();
    /**
     * Maximum width allowed for view, or -1 if not set.
     **/
    protected float maxWidth;
    /**
     * Maximum height allowed for view, or -1 if not set.
     **/
    protected float maxHeight;

    /**
     * Create a view with specified attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public VFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // init() runs from the base constructor, so subclass field initializers have not run yet
        // and maxWidth and maxHeight are still 0 at that point.
        init();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VFView);
        // Missing attributes default to -1, meaning no limit.
        maxWidth = a.getDimension(R.styleable.VFView_vfMaxWidth, -1);
        maxHeight = a.getDimension(R.styleable.VFView_vfMaxHeight, -1);
        a.recycle();

    }

    /**
     * Create a view with specified attributes.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public VFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Create a view without attributes.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public VFView(Context context) {
        this(context, null);
    }

    /**
     * Set the Height attribute to the view layout params.
     *
     * @param height height dimension in pixels
     */
    public void setHeight(int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Set the Width attribute to the view layout params.
     *
     * @param width width dimension in pixels
     */
    public void setWidth(int width) {
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            this.requestLayout();
            this.invalidate();
        }
    }


    /**
     * Hook called from the constructor before the styled attributes are read.
     */
    public void init() {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2.0f;
        centerY = height / 2.0f;

        // Only a positive limit applies, so both 0 and -1 mean unlimited. Clamping edits the
        // layout params and requests another layout; without layout params nothing changes. A
        // limit of 300.6 becomes 301 px.
        if (maxWidth > 0 && width > maxWidth) {
            setWidth(Math.round(maxWidth));
        }

        if (maxHeight > 0 && height > maxHeight) {
            setHeight(Math.round(maxHeight));
        }

        // Uses the padding cached by the last onLayout. On the first layout onSizeChanged runs
        // before onLayout, so padding is still 0 here and onLayout recomputes the rect.
        contentRect.set(paddingLeft, paddingTop, Math.round(width - paddingRight), Math.round(height - paddingBottom));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        // With width 200, height 100 and 10 px padding on every side, this gives left 10, top 10,
        // right 190, bottom 90.
        contentRect.set(paddingLeft, paddingTop, Math.round(width - paddingRight), Math.round(height - paddingBottom));
    }

    @Override
    public void onDraw(Canvas canvas) {}
}
