/*
 * Binds a list of kicks to record-book rows. getView inflates a row only when no recycled view is
 * given, caching its child views in a RecordViewHolder stored as the view tag, then fills it from
 * the kick at that position: drill label and icon, foot image and label, a relative date, speed
 * and spin in the chosen units, and flags for demo mode and recorded video. With groupMode 3 a
 * month header appears above the first row and wherever the month differs from the row before, so
 * the list order decides where headers fall.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KickRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; each call reads the current contents at the requested position.
     */
    private List<KickData> kicks;
    private boolean showHeaders = false;
    Context context;
    /**
     * Only the value 3 has an effect, turning on month headers.
     */
    int groupMode;

    public KickRecordAdapter(Context context, List<KickData> kicks, int groupMode) {
        // The inflater is built once from the given context and reused for each new row.
        inflater = LayoutInflater.from(context);
        this.kicks = kicks;
        this.context = context;
        this.groupMode = groupMode;
    }

    @Override
    public int getCount() {
        return kicks.size();
    }

    @Override
    public Object getItem(int position) {
        return kicks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        // Rows are recycled, so every view the bind step touches must be set on each call; the
        // lookups by id run only for newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recordbook_single_record_view, parent, false);
            holder = new RecordViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.singlerecord_icon);
            holder.foot = (ImageView) convertView.findViewById(R.id.singlerecord_foot);
            holder.kickType = (TextView) convertView.findViewById(R.id.singlerecord_kick_type);
            holder.kickDate = (TextView)  convertView.findViewById(R.id.singlerecord_kick_date);
            holder.speed = (TextView)  convertView.findViewById(R.id.singlerecord_speed);
            holder.speedUnit = (TextView)  convertView.findViewById(R.id.sr_speed_bottom);
            holder.spin = (TextView)  convertView.findViewById(R.id.singlerecord_spin);
            holder.footLabel = (TextView) convertView.findViewById(R.id.sr_foot_bottom);
            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.record_sep_header);
            holder.headerMonth = (TextView) convertView.findViewById(R.id.record_header_month);
            holder.demoModeFlag = (ImageView) convertView.findViewById(R.id.demo_mode_flag);
            holder.recordingIcon = (ImageView) convertView.findViewById(R.id.singlerecord_recording);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        KickData k = kicks.get(position);
        // k0 is the previous kick, or the same kick at position 0, and is used only for the month
        // header check.
        KickData k0 = kicks.get(position);
        if (position != 0) {
            k0 = kicks.get(position - 1);
        }
        // The flag follows the current demo setting, not the kick, so every row shows it while the
        // mode is on.
        if (SessionPrefs.isDemoModeEnabled()) {
            holder.demoModeFlag.setVisibility(View.VISIBLE);
        } else {
            holder.demoModeFlag.setVisibility(View.GONE);
        }
        // A non-empty video path marks the kick as recorded; TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(k.videoPath)) {
            holder.recordingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recordingIcon.setVisibility(View.GONE);
        }
        if (k.kickContext == KickContext.KICK_IT){
            holder.kickType.setText(R.string.kick_it);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.menu_kickit));
        } else if (k.kickContext == KickContext.GET_BETTER_AROUND_THE_WALL){
            holder.kickType.setText(R.string.around_the_wall);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.getbetter_aroundwall));
        } else if (k.kickContext == KickContext.GET_BETTER_OVER_THE_WALL){
            holder.kickType.setText(R.string.over_the_wall);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.getbetter_overwall));
        } else if (k.kickContext == KickContext.GET_BETTER_BALL_STRIKE){
            holder.kickType.setText(R.string.ball_striking);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.getbetter_ballstrike));
        } else if (k.kickContext == KickContext.GET_BETTER_NO_SPIN){
            holder.kickType.setText(R.string.knuckle_ball);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.getbetter_knuckleball));
        } else if (k.kickContext == KickContext.GET_BETTER_STRIKE_WITH_POWER){
            holder.kickType.setText(R.string.striking_with_power);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.getbetter_strikepower));
        } else if (k.kickContext == KickContext.CHALLENGE_POWER || k.kickContext == KickContext.CHALLENGE_PRO){
            holder.kickType.setText(R.string.challenges);
            holder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.menu_challenges));
        }
        if (k.foot == Foot.LEFT) {
            holder.foot.setImageDrawable(convertView.getResources().getDrawable(R.drawable.results_foot_white));
            // The shared foot image is mirrored for the left foot.
            holder.foot.setScaleX(-1);
            String left = convertView.getResources().getString(R.string.left);
            // The foot string is lowercased with the default locale before use as the label.
            String l = left.toLowerCase();
            holder.footLabel.setText(l);
        } else if (k.foot == Foot.RIGHT) {
            holder.foot.setImageDrawable(convertView.getResources().getDrawable(R.drawable.results_foot_white));
            // Resetting the scale to 1 undoes a mirror left on a recycled row.
            holder.foot.setScaleX(1);
            String right = convertView.getResources().getString(R.string.right);
            String r = right.toLowerCase();
            holder.footLabel.setText(r);
        }
        long today = System.currentTimeMillis();

        // Day-of-month and month name with year are compared separately, so the same day and
        // month of an earlier year does not read as today.
        SimpleDateFormat formatterToDay = new SimpleDateFormat("d", Locale.getDefault());
        SimpleDateFormat formatterMonth = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        // Day numbers are parsed to ints so the yesterday check can subtract them;
        // SimpleDateFormat formats in the default time zone.
        int todayDay = Integer.valueOf(formatterToDay.format(new Date(today)));
        int kickDay = Integer.valueOf(formatterToDay.format(new Date(k.timestamp)));
        String todayMonth = formatterMonth.format(new Date(today));
        String kickMonth = formatterMonth.format(new Date(k.timestamp));
        // Hidden first so a recycled row never keeps a stale header; mode 3 may show it again
        // below.
        holder.headerLayout.setVisibility(View.GONE);

        // group mode 3 shows a header whenever the month changes
        if(groupMode == 3) {
            if (position != 0) {
                SimpleDateFormat formatterTag = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                // Example: a kick following one from the previous month gets a header because the
                // month-and-year strings differ; two kicks in the same month do not.
                if (!formatterTag.format(new Date(k0.timestamp)).equals(formatterTag.format(new Date(k.timestamp)))) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                }
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
        }

        // Today means the same day number and the same month and year; the text is the today
        // string, a comma and the 12-hour time, in the accent colour.
        if (todayDay == kickDay && todayMonth.equals(kickMonth)){
            SimpleDateFormat formatterTime = new SimpleDateFormat("h:mm a", Locale.getDefault());
            String todayToText = context.getResources().getString(R.string.today);
            String todayTextOut = todayToText + ", ";
            String todayTime = formatterTime.format(new Date(k.timestamp));
            holder.kickDate.setText(todayTextOut + todayTime);
            holder.kickDate.setTextColor(convertView.getResources().getColor(R.color.colorAccent));
        } else {
            // Example: today the 15th and a kick on the 14th of the same month gives the yesterday
            // string and time, while a kick on the 13th falls to the full date.
            if ((todayDay - kickDay) == 1 && todayMonth.equals(kickMonth)){
                SimpleDateFormat formatterTime = new SimpleDateFormat("h:mm a", Locale.getDefault());
                String yesterdayToText = context.getResources().getString(R.string.yesterday);
                String yesterdayTextOut = yesterdayToText + ", ";
                String yesterdayTime = formatterTime.format(new Date(k.timestamp));
                holder.kickDate.setText(yesterdayTextOut + yesterdayTime);
                // The today branch sets the accent colour, so other branches must set colour too.
                holder.kickDate.setTextColor(convertView.getResources().getColor(android.R.color.white));
            } else {
                // Older kicks show abbreviated month, day, year and time in the default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());
                holder.kickDate.setText("" + formatter.format(new Date(k.timestamp)));
                holder.kickDate.setTextColor(convertView.getResources().getColor(android.R.color.white));
            }
        }


        SimpleDateFormat formatterHeader = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // The header text is set on every row, even while hidden, so it is correct whenever mode 3
        // shows it.
        holder.headerMonth.setText("" + formatterHeader.format(new Date(k.timestamp)));

        // Speed and spin values come from SwingSample for the stored unit; only the unit label is
        // chosen here, mph for IMPERIAL and kph for any other unit.
        MeasureUnit units = SessionPrefs.getMeasureUnit(context);
        holder.speed.setText(String.valueOf(SwingSample.roundSpeed(k.speed, units)));
        if (SessionPrefs.getMeasureUnit(context) == MeasureUnit.IMPERIAL) {
            String mph = context.getResources().getString(R.string.mph).toLowerCase();
            holder.speedUnit.setText(mph);
        } else {
            String kph = context.getResources().getString(R.string.kph).toLowerCase();
            holder.speedUnit.setText(kph);
        }
        holder.spin.setText(String.valueOf(SwingSample.toRpm(k.spinRate, units)));

        return convertView;
    }
}
