package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and shows the bonus features dialog. One readable database handle is held for the whole
 * build and closed just before the dialog is shown.
 */
final class BonusFeaturesDialog implements Runnable
{
	final GameScreen owner;
	
	BonusFeaturesDialog(final GameScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		//open connection to db
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.activity).getReadableDatabase();
		
		//load the current custom level URI (if any) and remember its initial value
		final EditText uriEdit=new EditText(owner.activity);
		// The URI box is filled before any layout exists, so its starting text can be compared
		// when Close is clicked. With no downloadURI row it stays empty.
		final Cursor uriCursor=dbObj.rawQuery("SELECT value FROM System WHERE key='downloadURI';", null);
		if(uriCursor.moveToFirst())
			uriEdit.setText(uriCursor.getString(0));
		uriCursor.close();
		// Snapshot of the starting text. SaveDownloadUriListener writes to the database only when
		// the box differs from this.
		final String initialCustomLevelUri=uriEdit.getText().toString();
		
		//create dialog to display options in
		final Dialog dialog = new Dialog(owner.activity);
		dialog.setTitle("Bonus Features and Rewards");
		
		//create linear layout to display stuff in (vertically)
		final LinearLayout ll = new LinearLayout(owner.activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		//create button panel to go at the top of the dialog
		final LinearLayout buttonPanel;
		// The button panel is added to ll before the scroller, so Close stays outside the
		// scrolling area and is always reachable.
		final RelativeLayout.LayoutParams btnPanelParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonPanel = new LinearLayout(owner.activity);
		buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(buttonPanel, btnPanelParams);
					
		//check iap status and display warning if the full game is unlocked
		if(((Adventures4x4Activity) owner.activity).fullGameUnlocked)
		{
			//warn that the bonus options disable earnings
			final TextView txtview = new TextView(owner.activity);
			txtview.setText("* These options will disable earning money and rewards");
			buttonPanel.addView(txtview);
		}
		
		//add close button
		final Button btnClose = new Button(owner.activity);
		// Only this button saves a changed URI. Closing the dialog any other way leaves the stored
		// value unchanged.
		btnClose.setOnClickListener(new SaveDownloadUriListener(this, initialCustomLevelUri, uriEdit, dialog));
		btnClose.setText("Close");
		buttonPanel.addView(btnClose);

		//create scroller, and sub-linear layout for options
		final ScrollView scroller = new ScrollView(owner.activity);
		// Keeps the scrollbar visible, and setFillViewport stretches the single child to the full
		// height.
		scroller.setScrollbarFadingEnabled(false);
		scroller.setFillViewport(true);
		ll.addView(scroller);
		
		// ScrollView takes one direct child, so every option row goes into this inner vertical
		// layout.
		final LinearLayout llscroller = new LinearLayout(owner.activity);
		llscroller.setOrientation(LinearLayout.VERTICAL);	
		scroller.addView(llscroller);
		

		/*
		 * Show social/facebook based options (like/unlock levels/etc)
		 */
		//like sid on facebook
		CheckBox cb = new CheckBox(owner.activity);
		// A full game unlock counts as liked too. The box starts ticked, and LikedThanksListener
		// keeps it ticked.
		if(((Adventures4x4Activity) owner.activity).isGlModeUnlocked()||((Adventures4x4Activity) owner.activity).fullGameUnlocked)
		{
			//already liked us/bought the rewards - check box and make harmless
			cb.setText("Thanks for liking us, new levels have been unlocked   ");
			cb.setChecked(true);
			cb.setOnClickListener(new LikedThanksListener(this, cb));
		}
		else
		{
			//reward not yet enabled - make sure box is unticked and set onclick listener
			cb.setText("Like Sid on facebook to enable this option");
			cb.setChecked(false);
			// LikeSidListener keeps this box unticked. It shows ticked only when the dialog is
			// rebuilt after the unlock holds.
			cb.setOnClickListener(new LikeSidListener(this, cb));
		}
		llscroller.addView(cb);
		

		//rate the game to unlock level packs
		cb = new CheckBox(owner.activity);
		// Unlike the like box, RateUnlockListener ticks and relabels this box straight away on
		// click.
		if(!((Adventures4x4Activity) owner.activity).isGameRated())
		{
			//game not yet rated - allow user chance to rate it
			cb.setText("Rate 4x4 Adventures to unlock more free levels");
			cb.setOnClickListener(new RateUnlockListener(this, cb));
		}
		else
		{
			//game rated - acknowledge rating
			cb.setText("Thanks for rating us, new levels have been unlocked   ");
			cb.setChecked(true);
			cb.setOnClickListener(new RatedThanksListener(this, cb));
		}
		llscroller.addView(cb);
		
		
		//try slippery sid to unlock more free levels
		cb = new CheckBox(owner.activity);
		// TrySlipperySidListener relabels this box as installed on click, without checking here.
		if(!((Adventures4x4Activity) owner.activity).hasSlipperySidInstalled())
		{
			//original slippery sid is not installed - tell player about it
			cb.setText("Try the original Slippery Sid to unlock more free levels");
			cb.setOnClickListener(new TrySlipperySidListener(this, cb));
		}
		else
		{
			//slippery sid is installed
			cb.setText("Slippery Sid is installed, new levels have been unlocked   ");
			cb.setChecked(true);
			cb.setOnClickListener(new SlipperySidInstalledListener(this, cb));
		}
		llscroller.addView(cb);
		

		/*
		 * Present the full version purchase options to free users,
		 * or more options to paying users
		 */
		if(!((Adventures4x4Activity) owner.activity).fullGameUnlocked)
		{
			//free user, generate check boxes and info
			TextView captionTxt = new TextView(owner.activity);
			captionTxt.setText("\nMore options, and extra fun gameplay\nmodes are available in the full version\n");
			captionTxt.setGravity(Gravity.CENTER_HORIZONTAL);
			llscroller.addView(captionTxt);

			final Button btnIap = new Button(owner.activity);
			// Shown only to free users. PurchaseListener hands the purchase flow to the UI thread.
			btnIap.setOnClickListener(new PurchaseListener(this));
			btnIap.setText("Purchase 4x4 Adventures Full Game Unlock");
			llscroller.addView(btnIap);
			

			final Button btnPromo = new Button(owner.activity);
			btnPromo.setOnClickListener(new PromoCodeSecondListener(this));
			btnPromo.setText("Enter Promo Code");
			llscroller.addView(btnPromo);
			
			
			//check if we need to show the bonus codes
			if(((Adventures4x4Activity) owner.activity).memCheckNeeded)
			{
				//add find bonus codes button
				final Button btnFindBonusCodes = new Button(owner.activity);
				btnFindBonusCodes.setOnClickListener(new FindBonusCodesListener(this));
				btnFindBonusCodes.setText("Find Bonus Codes");
				llscroller.addView(btnFindBonusCodes);
			}
		}
		else
		{
			//paying user - display additional tools

			//add promo code button
			final Button btnPromo = new Button(owner.activity);
			btnPromo.setOnClickListener(new PromoCodeListener(this));
			btnPromo.setText("Enter Promo Code");
			llscroller.addView(btnPromo);

			
			//check if we need to show the bonus codes
			if(((Adventures4x4Activity) owner.activity).memCheckNeeded)
			{
				//add find bonus codes button
				final Button btnFindBonusCodes = new Button(owner.activity);
				btnFindBonusCodes.setOnClickListener(new FindBonusCodesSecondListener(this));
				btnFindBonusCodes.setText("Find Bonus Codes");
				llscroller.addView(btnFindBonusCodes);
			}
			
			//load bonus content for the active profile
			owner.unlocks.refresh();

			//add custom level download uri label and text box which was created earlier then restored from the database			
			final TextView uriLabel = new TextView(owner.activity);
			// uriEdit joins the layout only here, but its starting text was read for every user,
			// so Close compares it in both branches.
			uriLabel.setText("Custom level download URI");
			llscroller.addView(uriLabel);
			uriEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);//input type: text, uri variation
			llscroller.addView(uriEdit);
			
			//add option to toggle the ad break
			cb=new CheckBox(owner.activity);
			cb.setText("Disable ad break");
			// AdBreakToggleListener flips perfmon rather than reading the box. The box and the
			// flag agree only because each click toggles both.
			cb.setChecked(((Adventures4x4Activity) owner.activity).perfmon);
			cb.setOnClickListener(new AdBreakToggleListener(this));
			llscroller.addView(cb);

			//add option to toggle ghosted out hud
			cb=new CheckBox(owner.activity);
			// The box starts from unlocks.invisibleHud. Its listener copies the box state into it.
			cb.setText("Invisible HUD");
			cb.setChecked(owner.unlocks.invisibleHud);
			llscroller.addView(cb);
			cb.setOnClickListener(new InvisibleHudToggleListener(this, cb));
						
			//bonus car: requires 10 purchased cars
			if(!owner.unlocks.hasTenVehicles)
			{
				//not enough cars purchased yet
				cb=new CheckBox(owner.activity);
				cb.setText("Purchase 10 cars to enable this option");
				// A disabled box shows the unlock rule without a listener, so it cannot be
				// toggled.
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//check whether car #10 is already unlocked for the active profile
				final Cursor cursor=dbObj.rawQuery("SELECT Unlocked FROM VehicleOwnership WHERE id_vehicle=10 AND profile_id="+((Adventures4x4Activity) owner.activity).activeProfile+" AND Unlocked=1;", null);
				// Any row means car 10 is already unlocked for the active profile, because the
				// query only asks for Unlocked=1 rows.
				if(!cursor.moveToFirst())
				{
					//car 10 not unlocked yet, let the user unlock it
					cb = new CheckBox(owner.activity);
					cb.setText("Unlock bonus car");
					llscroller.addView(cb);
					cb.setOnClickListener(new UnlockBonusCarListener(this, cb));
				}
				else
				{
					//car 10 has been unlocked, display a ticked checkbox
					cb=new CheckBox(owner.activity);
					cb.setText("Bonus car unlocked");
					llscroller.addView(cb);
					cb.setChecked(true);
					cb.setOnClickListener(new BonusCarUnlockedListener(this, cb));
				}
				// The cursor is closed in both branches before dbObj is closed below.
				cursor.close();
			}

			//add indestructible cars bonus: get a medal on every level
			if(!owner.unlocks.allTracksCompleted)
			{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get a medal on every level to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				// The asterisk links this option to the earnings warning in the button panel.
				cb.setText("Indestructible cars *");
				// The box starts from the current unlocks flag, so reopening the dialog shows the
				// live setting.
				cb.setChecked(owner.unlocks.indestructibleCars);
				llscroller.addView(cb);
				cb.setOnClickListener(new IndestructibleCarsListener(this, cb));
			}
									

			//full scene view bonus: all levels must be aced
			if(!owner.unlocks.allTracksPlayed)
			{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get a medal on every level to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				// Shown only once allTracksPlayed is set. Its state comes from unlocks.fullSceneView.
				cb.setText("Full scene view (levels must be aced to use)");
				cb.setChecked(owner.unlocks.fullSceneView);
				llscroller.addView(cb);
				cb.setOnClickListener(new FullSceneViewListener(this, cb));
			}

			//add heavier cars bonus: get a medal on all training, beginner and intermediate trails
			if(!owner.unlocks.firstThreeWorldsPlayed)
			{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get a medal on all training, beginner and intermediate trails to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				cb.setText("Heavy weight cars *");
				cb.setChecked(owner.unlocks.heavyWeightCars);
				llscroller.addView(cb);
				cb.setOnClickListener(new HeavyWeightCarsListener(this, cb));
			}
			

			//add feather light cars bonus
			if(!owner.unlocks.firstThreeWorldsCompleted)
				{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get a medal on all training, beginner and intermediate trails to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				cb.setText("Feather light cars *");
				cb.setChecked(owner.unlocks.featherLightCars);
				llscroller.addView(cb);
				cb.setOnClickListener(new FeatherLightCarsListener(this, cb));
			}

			//add moon gravity bonus - reward for getting at least silver medals on all trails up to and including expert trails
			if(!owner.unlocks.fourWorldsMedaled)
				{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get at least a silver medal on all trails up to and including expert to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				cb.setText("Gravity of the moon *");
				cb.setChecked(owner.unlocks.moonGravity);
				llscroller.addView(cb);
				cb.setOnClickListener(new MoonGravityListener(this, cb));
			}
			

			//ghost driver bonus: travel at least 5km with each character
			if(!owner.unlocks.distanceMilestone)
				{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Travel at least 5km with each character to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				cb.setText("Ghost driver");
				cb.setChecked(owner.unlocks.ghostDriver);
				llscroller.addView(cb);
				cb.setOnClickListener(new GhostDriverListener(this, cb));
			}

			//infinite accessories bonus: gold medal on every level
			if(!owner.unlocks.allTracksGold)
			{
				//bonus not yet earned
				cb=new CheckBox(owner.activity);
				cb.setText("Get a gold medal on every level to unlock this bonus");
				cb.setEnabled(false);
				llscroller.addView(cb);
			}
			else
			{
				//bonus earned - allow toggling
				cb=new CheckBox(owner.activity);
				// The box starts from zeroPriceAccess. InfiniteAccessoriesListener sets
				// zeroPriceAccess from it and writes the matching ProfileSettingInt row.
				cb.setText("Infinite accessories");
				cb.setChecked(((Adventures4x4Activity) owner.activity).zeroPriceAccess);
				llscroller.addView(cb);
				cb.setOnClickListener(new InfiniteAccessoriesListener(this, cb));
			}
		}
		
		//close db handle
		dbObj.close();
		
		//assign layout to dialog and show it
		dialog.setContentView(ll);
		// The database is already closed here. Every listener opens its own handle when clicked.
		dialog.show();
	}
}
