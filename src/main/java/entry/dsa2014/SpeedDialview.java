/*
 * Draws a speed dial bitmap with a needle bitmap rotated about its own centre by m_degrees, which
 * is kept between 0 and 240. calpoint moves m_degrees one degree toward a target per call, and
 * update stores that target, takes the step and asks for a redraw on even angles through
 * postInvalidate, which can be called from a background thread. updateThread steps the static
 * degrees value toward deg, one step every 500 ms, passing each step to update until they match.
 * postThread only sleeps in a loop while isRun holds, and stopDrawing clears that flag.
 */
package entry.dsa2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpeedDialview extends View {

    /**
     * Loop flag for postThread: its constructor sets it and stopDrawing clears it.
     */
    public boolean isRun = false;
    /**
     * Needle angle in degrees that onDraw applies.
     */
    public int m_degrees = 0;
    public postThread pThread;
    private static final String Tag = "SpeedDialview";

    private Paint paint;
    private int DialX, DialY, pointX, pointY;

    /**
     * Static, so the value is shared by every instance of this view.
     */
    private static int degrees;    //刻度对应得角度
    /**
     * updateThread compares predegrees, the last step it took, against deg and stops once they are
     * equal.
     */
    private int deg, predegrees, pre_degrees = 0;    //实时角度,即当前速度对应得角度与当前表盘角度的差值
    private Bitmap dialBitmap;
    private Bitmap pointBitmap;
    private updateThread uThread;

    public SpeedDialview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);           //抗锯齿
        paint.setFilterBitmap(true);        //对位图进行滤波处理
        DialX = 0;
        DialY = 0;
        // The needle is drawn from the same origin as the dial, so both bitmaps share one top-left
        // corner.
        pointX = DialX;
        pointY = DialY;
        dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.large_dsa_speed_dial);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.large_dsa_speed_point);
    }

    // 画表盘
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(dialBitmap, DialX, DialY, paint);

        canvas.save();
        // Rotation pivots on the needle bitmap's centre; save and restore limit the rotation to
        // the needle, so the dial is drawn unrotated in each frame.
        canvas.rotate(m_degrees, pointX + pointBitmap.getWidth() / 2, pointY + pointBitmap.getHeight() / 2);
        canvas.drawBitmap(pointBitmap, pointX, pointY, paint);
        canvas.restore();
    }

    public void setDegrees(int deg) {
        this.degrees = deg;
    }

    /**
     * Example: with m_degrees 10, a target of 12 gives 11, a target of 5 gives 9, and a target of
     * 0 with m_degrees 5 gives 4. When decreasing from 1 or below, the angle goes straight to 0.
     * The final clamp stops the needle at 240 for any higher target.
     */
    public void calpoint(int deg) {
        //指针向目标角度移动一度,范围0到240
        if (deg == 0) {
            if (m_degrees > 0)
                m_degrees--;
        } else {
            int n = m_degrees / deg;
            if (deg > m_degrees) {
                m_degrees++;
            } else if (deg < m_degrees) {
                if (m_degrees > 1)
                    m_degrees--;
                else
                    m_degrees = 0;
            }
        }
        if (m_degrees >= 240) {
            m_degrees = 240;
        } else if (m_degrees <= 0) {
            m_degrees = 0;
        }
    }

    public void update(int deg) {
        this.degrees = deg;
        calpoint(deg);

        // Only even angles trigger a redraw, so with one-degree steps the needle moves on screen
        // two degrees at a time.
        if (m_degrees % 2 == 0) {
            postInvalidate();
        }
    }

    public void stopDrawing() {
        isRun = false;
    }

    //绘制线程
    public class postThread extends Thread {
        public postThread() {
            isRun = true;
        }

        @Override
        public void run() {
            while (isRun) {
                try {
                    // Each pass sleeps 10 s, so after stopDrawing the loop can take up to that
                    // long to end.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //每隔500毫秒更新一次速度
    public class updateThread extends Thread {
        private boolean urun = false;

        public updateThread() {
            urun = true;
        }

        public void stopthread() {
            urun = false;
        }

        @Override
        public void run() {
            while (urun) {
                // Example: if degrees and predegrees start at 5 and deg is 8, successive passes
                // call update with 6, 7 and 8; the next pass finds them equal, calls update(8)
                // once more and ends the loop.
                if (predegrees < deg) {
                    degrees++;
                    predegrees = degrees;
                    update(degrees);
                } else if (predegrees > deg) {
                    degrees--;
                    predegrees = degrees;
                    update(degrees);
                } else if (predegrees == deg) {
                    update(deg);
                    urun = false;
                }

                try {
                    Thread.sleep(500); //沉睡
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
