/*
 * Shows a read-only summary of the user's kick and the pro kick with a given star rating, and
 * offers a share menu item. Sharing saves the screen as a PNG and sends it with an ACTION_SEND
 * intent. All values arrive in the arguments set by newInstance: onCreateView fills the rating and
 * stat texts, and onResume hands both kicks to the trajectory view. The share action paints the
 * root layout, an optional demo-mode tag and a copy of the trajectory frame into one bitmap before
 * writing it out.
 */
package com.lorvidex.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.views.FiveStarRatingView;
import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

import java.io.File;
import java.io.FileOutputStream;

public class ProShareFragment extends MainFragment {

	private KickData kickData;
	private KickData proKickData;
	private TrajectoryTextureView trajectoryView;

	public static ProShareFragment newInstance(KickData kickData, KickData proKick, double stars) {
		ProShareFragment fragment = new ProShareFragment();
		Bundle args = new Bundle();
		args.putParcelable("kick_data", kickData);
		args.putParcelable("pro_kick_data", proKick);
		args.putDouble("star_rating", stars);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the share item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_challenges_pro_share, null);

		kickData = getArguments().getParcelable("kick_data");
		proKickData = getArguments().getParcelable("pro_kick_data");
		double stars = getArguments().getDouble("star_rating");
		FiveStarRatingView ratingView = (FiveStarRatingView) rootView.findViewById(R.id.rating_view);
		ratingView.setValue(stars);

		TextView yourSpeed = (TextView) rootView.findViewById(R.id.your_kick_speed);
		TextView yourSpin = (TextView) rootView.findViewById(R.id.your_kick_spin);
		TextView proSpeed = (TextView) rootView.findViewById(R.id.pro_kick_speed);
		TextView proSpin = (TextView) rootView.findViewById(R.id.pro_kick_spin);
		TextView speedUnit = (TextView) rootView.findViewById(R.id.your_kick_unit);
		TextView proSpeedUnit = (TextView) rootView.findViewById(R.id.pro_kick_unit_speed);

		// Format speed and spin in the selected measure unit
		MeasureUnit unit = SessionPrefs.getMeasureUnit(getActivity());
		yourSpeed.setText(SwingSample.roundSpeed(kickData.speed, unit) + "");
		yourSpin.setText(SwingSample.toRpm(kickData.spinRate, unit) + "");
		proSpeed.setText(SwingSample.roundSpeed(proKickData.speed, unit) + "");
		proSpin.setText(SwingSample.toRpm(proKickData.spinRate, unit) + "");

		if (unit == MeasureUnit.IMPERIAL) {
			String mph = getString(R.string.mph).toLowerCase();
			speedUnit.setText(mph);
			proSpeedUnit.setText(mph);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The trajectory view is looked up here, so onOptionsItemSelected relies on onResume
		// having run before a share.
		trajectoryView = (TrajectoryTextureView) findView(R.id.trajectory_view);
		trajectoryView.setNewKick(kickData);
		trajectoryView.setNewPro(proKickData);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			View layoutView = findView(R.id.root);

			Bitmap layoutBitmap = null;
			// The bitmap matches the root's current size, so the layout must already be measured;
			// a width or height of zero makes createBitmap throw.
			layoutBitmap = Bitmap.createBitmap(layoutView.getWidth(), layoutView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(layoutBitmap);
			// Filling with black first makes areas the layout leaves transparent come out black in
			// the PNG.
			c.drawColor(Color.BLACK);
			layoutView.draw(c);
			// The tag is inflated against the root only for layout parameters and is never
			// attached. measure(0, 0) passes UNSPECIFIED specs, so the tag takes its own preferred
			// size.
			if ( SessionPrefs.isDemoModeEnabled() ) {	
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View demoModeTag = inflater.inflate(R.layout.demo_mode_tag, (ViewGroup)layoutView, false);
				// manually measure and lay out the tag, then draw it in the bottom right corner
				demoModeTag.measure(0, 0);
				demoModeTag.layout(0, 0, demoModeTag.getMeasuredWidth(), demoModeTag.getMeasuredHeight());
				   
			 	// save and restore bound the translation, so the trajectory frame drawn later uses
			 	// untranslated coordinates.
			 	c.save();
			 	
			 	float width = layoutBitmap.getWidth();
			 	float height = layoutBitmap.getHeight();
			    // Translate by the bitmap size minus the tag size: on a 1080 x 1920 bitmap, a 200
			    // x 60 tag starts at (880, 1860).
			    c.translate(width - demoModeTag.getMeasuredWidth(), height - demoModeTag.getMeasuredHeight());
			    demoModeTag.draw(c);
			    c.restore();
			}

			// A TextureView's frame does not appear when the layout is drawn into a software
			// canvas, so the current frame is copied, drawn at the view's left and top offsets,
			// and then recycled.
			Bitmap trajectoryBitmaps = trajectoryView.getBitmap();
			// Until the view has a surface it has drawn no frame, and there is none to copy.
			if (trajectoryBitmaps != null) {
				c.drawBitmap(trajectoryBitmaps, trajectoryView.getLeft(), trajectoryView.getTop(), new Paint());
				trajectoryBitmaps.recycle();
			}

			try {
				// The millisecond timestamp gives each share its own file name on external
				// storage.
				File file = new File(Environment.getExternalStorageDirectory() + "/smartball-pro-challenge-summary-"
						+ System.currentTimeMillis() + ".png");
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				layoutBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, ostream);
				ostream.close();

				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.setType("image/*");
				// ImageSaver attaches the file to the intent. The file is written and closed
				// before this point, so the receiver reads the full image.
				ImageSaver.putStream(share, getActivity(), file);

				startActivity(share);

			} catch (Exception e) {
				// Any failure while writing or sharing is only logged; the bitmap is still
				// recycled below, and the item still counts as handled.
				Log.e(getClass().getSimpleName(), "Unable to share file", e);
			}
			layoutBitmap.recycle();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getTitle() {
		return getString(R.string.results);
	}
}
