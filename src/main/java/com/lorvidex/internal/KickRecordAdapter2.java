/*
 * Binds a list of KickData into ranked rows. getView reuses rows through a RecordViewHolder2 kept
 * in each view's tag, then fills the rank, medal, kick type label and icon, foot, a relative date,
 * and speed and spin in the unit chosen in SessionPrefs. The rank is the list position, so the
 * caller's ordering decides the ranks. The mode given to the constructor picks whether the speed
 * or the spin text is highlighted.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KickRecordAdapter2 extends BaseAdapter {
	
	  private LayoutInflater inflater;
	  private 	List<KickData> kickList;
	  /**
	   * 0 tints the speed text, 1 tints the spin text, and any other value tints neither.
	   */
	  private 	int mode;
      /**
       * Used to read the measure unit and the unit label strings.
       */
      Context context;
	  public KickRecordAdapter2(Context context, List<KickData> list, int mode) {
	    inflater = LayoutInflater.from(context);
	    // The list is held by reference, so later changes to it appear once the adapter is
	    // notified.
	    this.kickList = list;  
	    this.mode = mode;
	    this.context = context;
	  }


	  @Override
	  public int getCount() {
	    return kickList.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return kickList.get(position); 
	  }

	  @Override
	  public long getItemId(int position) {
	    // The row id is the position itself, so ids follow position rather than the kick.
	    return position;
	  }

	  @Override
	  public View getView(int position, View view, ViewGroup parent) {
	    RecordViewHolder2 holder;
	    // A null view means there is no recycled row, so a row is inflated and its child views are
	    // cached in a new holder; otherwise the cached holder is read back from the tag.
	    if (view == null) {
	      view = inflater.inflate(R.layout.recordbook_top_ten_single_record_view, parent, false);
	      holder = new RecordViewHolder2(this);
	      holder.icon = (ImageView)view.findViewById(R.id.singlerecord_icon);
	      holder.foot = (ImageView)view.findViewById(R.id.singlerecord_foot);
	      holder.medal = (ImageView)view.findViewById(R.id.singlerecord_medal);	      
	      holder.kickType = (TextView)view.findViewById(R.id.singlerecord_kick_type);
	      holder.kickDate = (TextView)view.findViewById(R.id.singlerecord_kick_date);
	      holder.rank = (TextView)view.findViewById(R.id.singlerecord_rank);
	      holder.speed = (TextView)view.findViewById(R.id.singlerecord_speed);
	      holder.speedUnit = (TextView)view.findViewById(R.id.sr_speed_bottom);
	      holder.spin = (TextView)view.findViewById(R.id.singlerecord_spin);
	      holder.footLabel = (TextView)view.findViewById(R.id.sr_foot_bottom);
	      holder.demoFlag = (ImageView)view.findViewById(R.id.demo_mode_flag);
	      holder.recording = (ImageView)view.findViewById(R.id.singlerecord_recording);
	      view.setTag(holder);
	    } else {
	      holder = (RecordViewHolder2) view.getTag();
	    }
	    
        KickData item = kickList.get(position);
        // Only the top row shows the medal tinted with the accent colour. Other rows use
        // INVISIBLE, which keeps the medal's layout space.
        if (position == 0)
        {
        	holder.medal.setVisibility(View.VISIBLE);
        	holder.medal.setColorFilter(view.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);       
        } else {
        	holder.medal.setVisibility(View.INVISIBLE);
        }

        // Rank is one-based: position 0 shows 1.
        holder.rank.setText("" + ( position+1));
        
		if (SessionPrefs.isDemoModeEnabled()) {
			holder.demoFlag.setVisibility(View.VISIBLE);
		} else {
			holder.demoFlag.setVisibility(View.GONE);
		}
        // A recording icon marks kicks that have a saved video path.
        if (item.videoPath != null)
            holder.recording.setVisibility(View.VISIBLE);
        else
            holder.recording.setVisibility(View.GONE);
            
        // Each kick context sets its own label and icon, and both challenge contexts share one
        // pair. A context not matched here sets neither.
        if (item.kickContext == KickContext.KICK_IT)
     	{        	 	
     		holder.kickType.setText(R.string.kick_it);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.menu_kickit));
     	} else if(item.kickContext == KickContext.GET_BETTER_AROUND_THE_WALL)
     	{
     		holder.kickType.setText(R.string.around_the_wall);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.getbetter_aroundwall));
     	} else if(item.kickContext == KickContext.GET_BETTER_OVER_THE_WALL)
     	{
     		holder.kickType.setText(R.string.over_the_wall);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.getbetter_overwall));
     		
     	} else if(item.kickContext == KickContext.GET_BETTER_BALL_STRIKE)
     	{
     		holder.kickType.setText(R.string.ball_striking);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.getbetter_ballstrike));
     		
     	} else if(item.kickContext == KickContext.GET_BETTER_NO_SPIN)
     	{
     		holder.kickType.setText(R.string.knuckle_ball);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.getbetter_knuckleball));
     		
     	} else if(item.kickContext == KickContext.GET_BETTER_STRIKE_WITH_POWER)
     	{
     		holder.kickType.setText(R.string.striking_with_power);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.getbetter_strikepower));
     		
     	} else if ((item.kickContext == KickContext.CHALLENGE_POWER) || (item.kickContext == KickContext.CHALLENGE_PRO))
     	{
     		holder.kickType.setText(R.string.challenges);
     		holder.icon.setImageDrawable(view.getResources().getDrawable(R.drawable.menu_challenges));
     	}
        
		 // Both feet use the same image. Left is mirrored with scaleX -1, and right sets scaleX
		 // back to 1 because rows are reused.
		 if(item.foot == Foot.LEFT )
	     {
			 holder.foot.setImageDrawable(view.getResources().getDrawable(R.drawable.results_foot_white));
			 holder.foot.setScaleX(-1.0f);
			 String left = view.getResources().getString(R.string.left);
			 holder.footLabel.setText(left.toLowerCase());
	     } else if (item.foot == Foot.RIGHT)
	     {
			 holder.foot.setImageDrawable(view.getResources().getDrawable(R.drawable.results_foot_white));
			 holder.foot.setScaleX(1.0f);
			 String right = view.getResources().getString(R.string.right);
			 holder.footLabel.setText(right.toLowerCase());
	     }
		 
		 if (mode == 0)
		 {
		     holder.speed.setTextColor(view.getResources().getColor(R.color.colorAccent));
		 }
		 else if (mode == 1)
		 {
		     holder.spin.setTextColor(view.getResources().getColor(R.color.colorAccent));
		 }

          // The kick is labelled today, yesterday, or with a full date. Each check compares the
          // day of month plus a month-and-year string, both formatted in the default locale and
          // time zone.
          long timeNow = System.currentTimeMillis();
  		 SimpleDateFormat sdf1 = new SimpleDateFormat("d", Locale.getDefault());        
          SimpleDateFormat sdf2 = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        
			int dayNow = Integer.valueOf(sdf1.format(new Date(timeNow)));
			int dayKick = Integer.valueOf(sdf1.format(new Date(item.timestamp)));
			String monthNow = sdf2.format(new Date(timeNow));
			String monthKick = sdf2.format(new Date(item.timestamp));
		 
			// dayBefore is now minus one calendar day. On the 1st it rolls to the previous month's
			// last day, such as 30 or 31, and its month string changes with it, so the yesterday
			// check still matches.
			Calendar dayBefore = Calendar.getInstance();
			dayBefore.setTimeInMillis(timeNow);
			dayBefore.add(Calendar.DAY_OF_MONTH, -1);
			// Day of month and month with year are compared to pick "today" / "yesterday"
			if (dayNow == dayKick && monthNow.equals(monthKick))
			{  
 			 // A kick from today shows only the time after the label, such as "Today, 3:05 PM", in
 			 // the accent colour. The other branches set white explicitly, so a reused row does
 			 // not keep the accent.
 			 SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
 			 String today = view.getResources().getString(R.string.today) +", ";
			 String timeFormat = sdf.format(new Date(item.timestamp));
 				 holder.kickDate.setText(today+timeFormat);
 				 holder.kickDate.setTextColor(view.getResources().getColor(R.color.colorAccent));
			} else if(Integer.valueOf(sdf1.format(dayBefore.getTime())) == dayKick && sdf2.format(dayBefore.getTime()).equals(monthKick))
  		    {
  		  	  SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
	  		 String yesterday = view.getResources().getString(R.string.yesterday) +", ";
			 String timeFormat = sdf.format(new Date(item.timestamp));
 			 holder.kickDate.setText(yesterday+timeFormat);
 			 holder.kickDate.setTextColor(view.getResources().getColor(android.R.color.white));
 			} else {
 				// Older kicks show the abbreviated month, day, year and then the time.
 				SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());
 	             holder.kickDate.setText(""+sdf.format(new Date(item.timestamp)));
 	             holder.kickDate.setTextColor(view.getResources().getColor(android.R.color.white));
 			}
         

		 
        
        // The unit is read once to convert speed and spin, and read again below to pick the mph or
        // kph label.
        MeasureUnit unit = SessionPrefs.getMeasureUnit(context);      
		holder.speed.setText(String.valueOf(SwingSample.roundSpeed(item.speed, unit)));

		if ( SessionPrefs.getMeasureUnit(context) == MeasureUnit.IMPERIAL)
		{
			String mph = context.getResources().getString(R.string.mph);
			holder.speedUnit.setText(mph.toLowerCase());
		}else {
			String kph = context.getResources().getString(R.string.kph);
			holder.speedUnit.setText(kph.toLowerCase());
		}
		holder.spin.setText(String.valueOf( SwingSample.toRpm(item.spinRate, unit)));
	    return view;
	  }

	}
