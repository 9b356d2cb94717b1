/*
 * Draws a code string as a picture. setvCode stores the text and a fresh seed, and onDraw replays
 * one Random built from that seed. The values are drawn in a fixed order: the background colour,
 * then each character's colour and tilt, then the noise lines and dots. Because every random value
 * comes from that seeded generator in that order, redrawing the same code gives the same picture.
 * Adding, removing or reordering a random call changes every value drawn after it.
 */
package lf.com.shopmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * Draws a verification code picture: the code's characters, each in its own colour and slightly
 * tilted, on a light background crossed by a few noise lines and dots.
 */
public class VerificationCodeView extends View {

    private static final int NOISE_LINES = 4;
    private static final int NOISE_DOTS = 40;
    private static final int DEFAULT_WIDTH_DP = 90;
    private static final int DEFAULT_HEIGHT_DP = 36;

    /**
     * Never null: setvCode turns null into an empty string, which draws only the background and
     * the noise.
     */
    private String vCode = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Seed of the current picture, so redrawing the same code gives the same picture.
     */
    private long seed = System.nanoTime();

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setFakeBoldText(true);
        // The stroke width also sets the size of the noise dots, since they are drawn with this
        // same paint.
        linePaint.setStrokeWidth(dp(1));
    }

    /**
     * Shows code; each new code gets a new picture.
     */
    public void setvCode(String code) {
        this.vCode = code == null ? "" : code;
        // A new seed per code means a new picture, while invalidate-triggered redraws of the same
        // code reuse this seed.
        this.seed = System.nanoTime();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 90 by 36 dp. resolveSize gives way to an exact size from the parent,
        // or to a smaller at-most limit.
        int width = resolveSize((int) dp(DEFAULT_WIDTH_DP), widthMeasureSpec);
        int height = resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The generator is rebuilt from the seed on every draw, which is what makes each redraw
        // identical.
        Random random = new Random(seed);

        // Each channel is between 230 and 249, so the background is always pale.
        canvas.drawColor(Color.rgb(230 + random.nextInt(20), 230 + random.nextInt(20), 230 + random.nextInt(20)));

        int length = vCode.length();
        if (length > 0) {
            // Each character gets a cell of equal width. For example, a width of 240 px and four
            // characters give 60 px cells centred at 30, 90, 150 and 210.
            float cell = (float) width / length;
            // The text size is capped by 70% of the height and by 110% of the cell width, so
            // longer codes shrink. For a height of 100 and a cell of 60, the size is min(70, 66) =
            // 66.
            textPaint.setTextSize(Math.min(height * 0.7f, cell * 1.1f));
            for (int i = 0; i < length; i++) {
                String ch = vCode.substring(i, i + 1);
                textPaint.setColor(darkColor(random));
                textPaint.getTextBounds(ch, 0, 1, textBounds);
                float cx = cell * i + cell / 2f;
                // The glyph's own bounds centre it on cx and on half the height, correcting for
                // its offset from the drawing origin and the baseline.
                float x = cx - textBounds.width() / 2f - textBounds.left;
                float y = height / 2f + textBounds.height() / 2f - textBounds.bottom;
                canvas.save();
                // Tilts the glyph between -15 and 15 degrees about its cell centre. Save and
                // restore keep that rotation from carrying over to the next character.
                canvas.rotate(random.nextInt(31) - 15, cx, height / 2f);
                canvas.drawText(ch, x, y, textPaint);
                canvas.restore();
            }
        }

        for (int i = 0; i < NOISE_LINES; i++) {
            linePaint.setColor(darkColor(random));
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), linePaint);
        }
        for (int i = 0; i < NOISE_DOTS; i++) {
            linePaint.setColor(darkColor(random));
            canvas.drawPoint(random.nextInt(width), random.nextInt(height), linePaint);
        }
    }

    private static int darkColor(Random random) {
        // Keeping each channel below 160 makes text and noise darker than the background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
