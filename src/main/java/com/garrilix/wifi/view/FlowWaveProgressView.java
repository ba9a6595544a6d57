/*
 * Draws a round progress gauge filled with liquid whose level rises with progress/max and whose
 * surface is two sine waves sliding at different speeds. onSizeChanged builds one sine period
 * spanning the width, the circle bounds and the clip path. onDraw fills the circle, clips to it,
 * shifts the waves by their offsets, draws one column per pixel from the wave surface down to the
 * bottom of the padded area, then strokes a border ring. Each draw advances both offsets and
 * requests another frame while amplitude is positive, so the animation never stops on its own.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

public class FlowWaveProgressView extends View {

    private Paint wavePaint,arcPaint,borderPaint;

    /**
     * baseWave holds one sine period with one value per pixel column; wave1 and wave2 are copies
     * of it rotated by offset1 and offset2.
     */
    private float[] baseWave,wave1,wave2;

    private long progress;
    private long max;
    private float amplitude;
    private int defaultWaveColor = Color.parseColor("#2DF498");
    private int waveColor;

    private int width;
    private int offset1,offset2;
    private int speed1,speed2;

    private int viewHeight;
    private Path clipPath;
    private DrawFilter drawFilter;

    private RectF circleBounds;
    private int padding;
    protected Context context;

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Attributes are read by index within the styleable: 0 is the wave color, 1 the amplitude
        // (15 px if absent), 2 the max (100) and 3 the starting progress (0).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = typedArray.getColor(0,defaultWaveColor);
        max = typedArray.getInt(2,100);
        amplitude = typedArray.getDimension(1,15);

        clipPath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        // Adds antialiasing and bitmap filtering to every draw on the canvas it is set on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);


        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#0EC872"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(context, 5));
        borderPaint.setColor(Color.parseColor("#26E38C"));


        padding = dpToPx(context,15);

        int progress = typedArray.getInt(3,0);
        setProgress(progress);

        typedArray.recycle();
    }

    private int dpToPx(Context context,float value){
        Resources r = context.getResources();
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    private void updateWaves() {
        // Rotates baseWave left by the offset: with width 300 and offset 50, wave1[0] =
        // baseWave[50] and wave1[250] = baseWave[0]. An offset equal to the length gives an empty
        // first copy and a plain full copy.
        int part1 = baseWave.length-offset1;
        System.arraycopy(baseWave, offset1, wave1, 0, part1);
        System.arraycopy(baseWave, 0, wave1, part1, offset1);

        int part2 = baseWave.length-offset2;
        System.arraycopy(baseWave, offset2, wave2, 0, part2);
        System.arraycopy(baseWave, 0, wave2, part2, offset2);
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        canvas.setDrawFilter(drawFilter);

        canvas.save();
        // The filled circle inset by padding is the empty background, and the clip keeps the wave
        // columns inside it.
        canvas.drawArc(circleBounds,0,360,false,arcPaint);
        canvas.clipPath(clipPath);

        updateWaves();

        // Surface height for the fill fraction progress/max: viewHeight 300, padding 45 and
        // progress 40 of 100 give 300 - 45 - 0.4 * 210 = 171.
        float startHeight = viewHeight - padding - progress/(float)max * (viewHeight-(2*padding));
        for (int i = 0; i < width; i++) {
            // baseWave values are never positive, so each column starts at or below startHeight;
            // the two overlapping waves drawn in the same color form the rippled surface.
            canvas.drawLine(i, startHeight - wave1[i], i, viewHeight-padding, wavePaint);
            canvas.drawLine(i, startHeight - wave2[i], i, viewHeight-padding, wavePaint);
        }

        canvas.restore();

        // Radius is reduced by the 5 dp stroke width so the ring stays inside the view.
        canvas.drawCircle(width /2, viewHeight /2, (width -dpToPx(context,5))/2,borderPaint);

        // Offsets advance after the copy, and the resets keep offset1 below width and offset2 at
        // most width, both valid for the next updateWaves.
        offset1+=speed1;
        offset2+=speed2;
        if(offset1 >= width)
            offset1 = 0;
        if(offset2 > width)
            offset2 = 0;
        // Requesting the next frame from within onDraw keeps the waves moving continuously while
        // amplitude is positive.
        if(amplitude>0){
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        viewHeight = h;
        baseWave = new float[width];
        wave1 = new float[width];
        wave2 = new float[width];

        float scale = (float) (2 * Math.PI / width);

        for (int i = 0; i < width; i++) {
            // Values run from -2 * amplitude to 0: with amplitude 15, a quarter of the way across
            // gives 0 and three quarters across gives -30.
            baseWave[i] = (float) (amplitude * Math.sin(i * scale) - amplitude);
        }

        circleBounds = new RectF(padding,padding,width-padding,viewHeight-padding);
        clipPath.addArc(circleBounds,0,360);



        // Speeds scale with width against a 330 dp reference and are truncated to whole pixels:
        // width 990 at density 3 gives 990 * 12 / 990 = 12 px per frame for the first wave and 9
        // for the second.
        speed1 = width * dpToPx(context,4)/dpToPx(context,330);
        speed2 = width * dpToPx(context,3)/dpToPx(context,330);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(long progress) {
        // Stored as given with no clamping to 0..max; the next frame reads it.
        this.progress = progress;
        postInvalidate();
    }

    public void setWaveColor(int waveColor){
        wavePaint.setColor(waveColor);
        invalidate();
    }

}
