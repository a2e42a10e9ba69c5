/*
 * Custom view that draws a seven-day timetable starting from today: a header row of dates and
 * weekday labels, a column of hour labels with horizontal rules, and a vertical bar for each
 * schedule item. init builds the seven days once, when the view is created, and the width and
 * height come from onWindowFocusChanged or setSize. onDraw splits that size into a grid of 9
 * columns and (time.length+3) rows, then passes the cell size to drawProgs, which places each item
 * on the same grid by weekday and hour. The textHeight measured in the hour loop is shared with
 * drawProgs, so the hour rows must be drawn first.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jf.qszy.R;
import com.jf.qszy.Util.ScheduleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FreeSchedule extends View {
    /**
     * Set by onWindowFocusChanged or setSize; both stay 0 until one of them runs, which makes
     * every cell size 0.
     */
    private int width,height;

    private List<ScheduleItem> progs = new ArrayList<>();
    private List<DayInfo> days;

    private String month = "12月";

    /**
     * Colours are stored as colour resource ids and resolved through getResources().getColor when
     * drawing, so the setters below take ids, not ARGB values.
     */
    private int dateColor = R.color.color_dateColor;
    private int timeColor = R.color.color_timeColor;
    private int currentDayColor = R.color.colorAccent;
    private int hLineColor = R.color.color_hLineColor;
    private int vLineColor = R.color.color_vLineColor;
    /**
     * Text size in pixels; onDraw also uses it as the item bar width and, halved, for the
     * end-circle radius and the header offsets.
     */
    private int txtSize = 30;

    /**
     * One entry per row; an entry of "0" draws an unlabelled, longer rule instead of a label.
     * drawProgs assumes exactly such separators after 12:00 and 18:00, so changing this array
     * means changing its hour shift too.
     */
    private String [] time ={"07:00","08.00","09:00","10:00","11:00","12:00","0","13:00","14:00","15:00","16:00","17:00","18:00","0","19:00","20:00","21:00","22:00"};
    Paint paint;
    Rect headerRect,cellRect,textBounds;

    /**
     * Height of the last hour label measured in onDraw, read again by drawProgs to line items up
     * with the rules.
     */
    private int textHeight;

    public FreeSchedule(Context context) {
        super(context);
        init();
    }

    public FreeSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeSchedule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        headerRect = new Rect();
        cellRect = new Rect();
        textBounds = new Rect();

        initDays();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Builds one DayInfo for today and each of the next six days, in that order, so index 0 is
     * always today.
     */
    private void initDays(){
        days = new ArrayList<>();
        for (int i = 0; i < 7 ; i++) {
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so a day of year past the year's end rolls into the
            // next year.
            calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR) +i);
            String d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

            String s = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            // Calendar numbers Sunday 1 through Saturday 7; q renumbers that as Monday 1 through
            // Sunday 7 to match item days in drawProgs.
            int q = 1;
            if ("1".equals(s)){
                s = "日";
                q = 7;
            }else if ("2".equals(s)){
                s = "一";
                q = 1;
            }else if ("3".equals(s)){
                s = "二";
                q = 2;
            }else if ("4".equals(s)){
                s = "三";
                q = 3;
            }else if ("5".equals(s)){
                s = "四";
                q = 4;
            }else if ("6".equals(s)){
                s = "五";
                q = 5;
            }else if ("7".equals(s)){
                s = "六";
                q = 6;
            }
            DayInfo d1 = new DayInfo(d,s,q);
            days.add(d1);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Nine equal columns: column 1 holds the month and hour labels, columns 2 to 8 the seven
        // days. For width 900, w is 100 and the day columns centre at x 200 to 800.
        int w = width/9;
        // One row per time entry plus three for the header; with 18 entries and height 1050, h is
        // 50.
        int h = height/(time.length+3);

        paint.setTextSize(txtSize);
        paint.setStrokeWidth(1);
        int off = 0;
        for (int i = 0; i < days.size(); i++) {
            off = off +1;
            // off is 1 only for index 0, today, which gets the highlight colour.
            if (off == 1){
                paint.setColor(getResources().getColor(currentDayColor));
            }else {
                paint.setColor(getResources().getColor(dateColor));
            }
            int left = w*off+w;

            String s = days.get(i).dayOfMonthStr;
            String s2 = days.get(i).dayOfWeekStr;
            // Day of month at half a row, weekday label below it, both centred at w*(off+1), the
            // same x that drawProgs uses for that day.
            canvas.drawText(s,w*(off +1),h/2,paint);
            canvas.drawText(s2,w*(off +1),txtSize/2+h,paint);
        }
        canvas.drawText(month,w,50,paint);
        paint.setStrokeWidth(1);
        for (int i = 0; i < time.length; i++) {
            paint.setColor(getResources().getColor(timeColor));
            // Row i sits (i+1) rows below the header; for "07:00" at i=0 with h 50 and txtSize 30,
            // that is y 15+50+50 = 115.
            int off_v = txtSize/2+h + ((i+1)*h);
            paint.getTextBounds(time[i], 0, time[i].length(), textBounds);
            textHeight = textBounds.height();
            // Labelled rows start the rule txtSize left of the first day's centre; separator rows
            // start it txtSize left of the label column's centre.
            if (!time[i].equals("0")){
                canvas.drawText(time[i], w, off_v, paint);
                canvas.drawLine(2*w-txtSize,off_v-textHeight/2,7*w+w+14,off_v-textHeight/2,paint);
            }else {
                canvas.drawLine(w-txtSize,off_v-textHeight/2,7*w+w+14,off_v-textHeight/2,paint);
            }
        }
        // Set here so the end circles drawn in drawProgs are filled.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        //绘制打卡
        drawProgs(canvas,w,h);
    }

    /**
     * Maps each item's day from weekday (Monday=1..Sunday=7) to a column index counted from today.
     * The items keep their weekdays, so every draw maps them the same way.
     */
    private void drawProgs(Canvas canvas,int w, int h){
        if (days != null){
            // Today's weekday, Monday 1 to Sunday 7, is column 1, and item days are rotated
            // relative to it.
            int off_s = days.get(0).dayOfWeek;
            for (int i = 0; i < progs.size(); i++) {
                // Reset on each pass because the circles below drop the width to 1; the bar is
                // txtSize wide.
                paint.setStrokeWidth(txtSize);
                ScheduleItem p = progs.get(i);
                int day;
                // Days from today onward map directly and earlier ones wrap to the end. With today
                // Wednesday (3), Friday 5 gives column 3 and Monday 1 gives 7-3+1+1 = 6.
                if (p.getDay() >= off_s){
                    day = p.getDay()-off_s+1;
                }else {
                    day = 7-off_s + p.getDay()+1;
                }

                paint.setColor(getResources().getColor(currentDayColor));
                // The day's column sits at x (day+1)*w, matching the header's w*(off+1).
                int off_h = 2+(day-1);
                int off_v_s = p.getStartHour();
                int off_v_e = p.getEndHour();

                // Hours after 12 move down one row and hours after 18 move down two, skipping the
                // separator rows in time. Hour 14 becomes 15, so (15-6)*h lands on the row of
                // "14:00", index 8; hour 19 becomes 21, the row of "19:00", index 14.
                if (off_v_s > 18){
                    off_v_s = off_v_s +2;
                }else if (off_v_s >12){
                    off_v_s = off_v_s+1;
                }
                if (off_v_e > 18){
                    off_v_e = off_v_e +2;
                }else if (off_v_e >12){
                    off_v_e = off_v_e+1;
                }

                // The bar starts 8 px below its start hour's row and ends textHeight above its end
                // hour's row.
                int s_h=  textHeight/2+h + (off_v_s-6)* h+8;
                int e_h = textHeight/2+h + (off_v_e-6)* h-textHeight;

                canvas.drawLine(off_h*w,s_h,off_h*w,e_h,paint);

                paint.setStrokeWidth(1);
                // Round caps of radius txtSize/2-1 at both ends of the bar.
                canvas.drawCircle(off_h*w,s_h,txtSize/2-1,paint);
                canvas.drawCircle(off_h*w,e_h,txtSize/2-1,paint);
            }
        }
    }
    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the list the view draws from, so items added to it appear on the next draw.
     */
    public List<ScheduleItem> getProgs() {
        return progs;
    }

    /**
     * Overrides the measured size and redraws; onWindowFocusChanged can later replace these values
     * with the measured ones.
     */
    public void setSize(int w,int h){
        this.height = h;
        this.width = w;
        invalidate();
    }

    /**
     * Only stores the list; it is shown on the next draw.
     */
    public void setProgs(List<ScheduleItem> progs) {
        this.progs = progs;
    }

    public String getMonth() {
        return month;
    }

    class DayInfo{
        String dayOfMonthStr;
        String dayOfWeekStr;
        /**
         * Monday 1 through Sunday 7, as set in initDays.
         */
        int dayOfWeek;

        public DayInfo(String dayOfMonthStr, String dayOfWeekStr, int dayOfWeek) {
            this.dayOfMonthStr = dayOfMonthStr;
            this.dayOfWeek = dayOfWeek;
            this.dayOfWeekStr = dayOfWeekStr;
        }
    }

    public int getDateColor() {
        return dateColor;
    }

    public void setDateColor(int dateColor) {
        this.dateColor = dateColor;
    }

    public int getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public int getCurrentDayColor() {
        return currentDayColor;
    }

    public void setCurrentDayColor(int currentDayColor) {
        this.currentDayColor = currentDayColor;
    }

    public int gethLineColor() {
        return hLineColor;
    }

    public void sethLineColor(int hLineColor) {
        this.hLineColor = hLineColor;
    }

    public int getvLineColor() {
        return vLineColor;
    }

    public void setvLineColor(int vLineColor) {
        this.vLineColor = vLineColor;
    }

    public int getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public String[] getTime() {
        return time;
    }

    public void setTime(String[] time) {
        this.time = time;
    }
}
