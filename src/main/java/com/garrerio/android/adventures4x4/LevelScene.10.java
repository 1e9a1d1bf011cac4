package com.garrerio.android.adventures4x4;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.andengine.c.g.b_2;

/**
 * Scene for one trail run: it drives the intro countdown, times the drive, and plays the trophy or
 * medal result sequence. The state field holds one of the STATE_ values.
 */
public final class LevelScene extends BaseScene implements org.andengine.c.d.c {
    float deathTimer,fuel;
    private static final int STATE_DRIVE = 1, STATE_MESSAGE = 2,
    STATE_PAUSE = 3, STATE_TIMED = 4, STATE_RESULTS = 5, STATE_END = 6;
    public int state;
    public long countdownEnd;

    public long hintEndTime;
    long lastUpdateTime;
    long timeLimit;
    
    public long silverTime,bronzeTime,goldTime;

	long messageShownAt;
    int previousState;
    public int levelType,completionPercent,cargoDamaged,checkpointMisses;
	public float cameraZoom;
	private float cameraOffset;
    boolean bronzeBonus,goldBonus;
	public boolean cameraLocked;
	boolean bonusesDisabled;
	boolean hasSilver,awardedBonus,cargoNotDelivered,missedCheckpoint,crashed,crashed2,
	timedOut,bronzeEarned,goldEarned,disposing,won,reachedSilver;
    float cargoDistance, throttle, accelerationLimit;
	public boolean customPhysics;
	int currentRevLevel;
    private int bonusUnit,bronzeBonusUnit;
	public int steeringDirection,pending;
    int introStep,scoreGain;
	long driveTime;
	boolean countdownMode;
	public b_2 buttonLeft,buttonUp, buttonDown, bodyText;
	b_2 speedLabel;
	b_2 bestTimeLabel, bronzeStar, bronzeLabel;
	org.andengine.c.f.e brakeButton, reverseButton, goldAward, boostButton, hornButton;
    private org.andengine.a.c.a_2[] laneSprites;
    org.andengine.a.c.a_2[][] laneFrames;
    public Vehicle car;
    float baseY;
    private org.andengine.a.c.a_2 beepSound, goSound, failSound, bronzeSound, goldSound, cashSound, airhornSound, crashSound;
    private org.andengine.c.f.e activeFinishFlag, hudIcon1, hudIcon2, hudIcon3, altFinish0Sprite, altFinish1Sprite, altFinish2Sprite,
    countdownThree,countdownTwo,countdownOne,countdownGo;
    public int countdownStep;
    ArrayList bodyList;
    ArrayList cargoItems;
    HashMap bodyByPart;
    org.andengine.b.b.c.b pauseState;
    private boolean followCamera;
    org.andengine.c.c.b camera;
    
    /**
     * Each call shows one countdown stage and schedules the next call.
     */
    public final void advanceCountdown() {
		float delay = 0.5f;
		switch (introStep) {
			case 0:
				countdownThree.c(true);
				beepSound.e();
				break;
			case 1:
				countdownThree.c(false);
				countdownTwo.c(true);
				beepSound.e();
				break;
			case 2:
				countdownTwo.c(false);
				countdownOne.c(true);
				beepSound.e();
				break;
			case 3:
				state = STATE_DRIVE;
				updateButtons();
				countdownOne.c(false);
				countdownGo.c(true);
				goSound.e();
				countdownEnd = System.currentTimeMillis() + 1000;
				hintEndTime = System.currentTimeMillis() + 1000;
				countdownStep = 0;
				delay = 1.0f;
				// The drive clock starts at the go step, so the countdown itself is never timed.
				lastUpdateTime = System.currentTimeMillis();
				break;
			case 4:
				countdownGo.c(false);
				break;
			default: break;
		}
		// introStep runs from 0 to 4. Each step schedules the next one 0.5 s later, except the go
		// step, which waits 1.0 s. At 5 no further callback is scheduled.
		introStep++;
		if (introStep < 5) {
			this.a(new org.andengine.b.b.c.b(delay, false, new CountdownTimerCallback(this)));
		}
	}
    
	public final void updateCountdown() {
    	long elapsed = (System.currentTimeMillis() - lastUpdateTime)/1000;
		// From one hour onward the display stays at "--:--".
		if (elapsed >= 3600) {
			speedLabel.a("--:--");
		} else {
			String time;
			long minutes, seconds; 
			// diff goes negative once the limit is passed and is shown with a leading minus. A
			// limit of 90 with 100 s elapsed shows "-00:10".
			long diff = timeLimit-elapsed;
			boolean neg = false;
			if (diff<0) {
				neg = true;
				diff = Math.abs(diff);
			}
			minutes = diff/60;
			seconds = diff%60;
	        if (minutes>9L)
	        {
	            if (seconds>9L)
	            {
	                time = (neg ? "-" : "")+minutes+":"+seconds;
	            }else
	            {
	                time = (neg ? "-" : "")+minutes+":0"+seconds;
	            }
	        }else
	        if (seconds>9L)
	        {
	            time = (neg ? "-" : "")+"0"+minutes+":"+seconds;
	        }else
	        {
	            time = (neg ? "-" : "")+"0"+minutes+":0"+seconds;
	        }
	        speedLabel.a(time);
		}
	}
	public final void updateElapsed() {
    	long elapsed = (System.currentTimeMillis() - lastUpdateTime)/1000;
		if (elapsed >= 3600) {
			speedLabel.a("--:--");
		} else {
			String time;
			long minutes, seconds; 
			// Minutes and seconds are zero-padded to two digits, so 125 s shows "02:05".
			minutes = elapsed/60;
			seconds = elapsed%60;
	        if (minutes>9L)
	        {
	            if (seconds>9L)
	            {
	                time = minutes+":"+seconds;
	            }else
	            {
	                time = minutes+":0"+seconds;
	            }
	        }else
	        if (seconds>9L)
	        {
	            time = "0"+minutes+":"+seconds;
	        }else
	        {
	            time = "0"+minutes+":0"+seconds;
	        }
	        // The bands are tested in the order silver, bronze, gold, so they only work when
	        // silverTime <= bronzeTime <= goldTime.
	        if (elapsed > silverTime && elapsed <= bronzeTime ) {
	        	bestTimeLabel.c(false);
	        	bronzeStar.c(true);
	        } else if (elapsed > bronzeTime && elapsed <= goldTime ) {
	        	bronzeStar.c(false);
	        	bronzeLabel.c(true);
	        } else if (elapsed > goldTime ) {
	        	bronzeLabel.c(false);
	        }
	        speedLabel.a(time);
		}
	}
	/**
	 * Finds the next trail the player has unlocked and loads it; if there is none, reports it on the UI thread.
	 */
	final void loadNextTrail() {
		// The search starts at the trail after the current one. If that is null or an end marker,
		// nothing is loaded and no notice is shown.
		Trail tempTrail = currentTrail.next;
		if (tempTrail != null && !tempTrail.endMarker) {
			boolean enabled = false;
			do {
				switch (tempTrail.requirement) {
					case 1 :
						if (((Adventures4x4Activity)activity).game.progress.group1Unlocked) {
							enabled = true;
						}
						break;
					case 2:
						if (((Adventures4x4Activity)activity).game.progress.group2Unlocked) {
							enabled = true;
						}
						break;
					case 3:
						if (((Adventures4x4Activity)activity).game.progress.group3FirstUnlocked && ((Adventures4x4Activity)activity).game.progress.group3SecondUnlocked ) {
							enabled = true;
						}
						break;
					// Any requirement other than 1 to 3 counts as unlocked.
					default: enabled = true;
							 break;
				}	
				if (!enabled) {
					tempTrail = tempTrail.next;
				}
			} while (!enabled && tempTrail != null && !tempTrail.endMarker );
			if (enabled) {
				saveStats();
				// Without direct loading, the trail is handed to the menu and the level is reset
				// with true. Otherwise the level is reset and the trail is loaded in place.
				if (!((Adventures4x4Activity)activity).directTrailLoad) {
					((Adventures4x4Activity)activity).game.menu.pendingTrail = tempTrail;
					((Adventures4x4Activity)activity).game.menu.trailPending = true;
					resetLevel(true);
				} else {
				    resetLevel(false);
				    loadLevel(false, tempTrail);
				}
			} else {
				Runnable errorRun = new LockedTrailNotice(this);
				activity.runOnUiThread(errorRun);
			}
		}
	}
	final void restartTrail() {
		// Stats are saved before the reset so the abandoned run is still recorded.
		saveStats();
	    resetLevel(false);
	    loadLevel(true,currentTrail);
	}
    protected final void togglePause() {
		if (state == STATE_PAUSE || state == STATE_MESSAGE) {
			if(state == STATE_MESSAGE) {
				activity.a(new ResumeMessageRunnable(this));
			}
			// Resuming moves the start time forward by the length of the pause, so paused time
			// never counts toward the clock. A 30 s pause adds 30000 ms to lastUpdateTime.
			lastUpdateTime = lastUpdateTime + (System.currentTimeMillis() - messageShownAt);
			pauseState.b = true;
			state = previousState;
			updateButtons();
			d(false);
		} else {
			messageShownAt = System.currentTimeMillis();
			pauseState.b = false;
    		previousState = state;
    		setStage(STATE_PAUSE);
		}
	}
    public final void updateVehicle() {
    	car.update();
        float angleZ = 0.0f;
		if (!((Adventures4x4Activity)activity).manualBalance ) {
			angleZ = car.chassis.A();
			int dir;
			// balanceLocked forces the neutral setting whatever the tilt.
			if ( car.balanceLocked) {
				dir = 1;
			} else if (angleZ < -12) {
				dir = 0;
			} else if (angleZ > 12) {
				dir = 2;
			} else {
				dir = 1;				
			} 
			// drive the balance joint against a steep chassis tilt, otherwise let it hang loosely
			if (dir != steeringDirection) {				
				// Because dir is cached, the joint is reconfigured only when the tilt band
				// changes, not on every frame.
				steeringDirection = dir;
				switch (dir) {
					case 0: car.balanceJoint.enableMotor(true);
							car.balanceJoint.setMaxMotorTorque(0.4f);
							car.balanceJoint.setMotorSpeed(0.3f);
							break;
							
					case 2: car.balanceJoint.enableMotor(true);
							car.balanceJoint.setMaxMotorTorque(0.4f);					
							car.balanceJoint.setMotorSpeed(-0.3f);
							break;
					// Neutral leaves the motor enabled at zero speed with a reduced torque of
					// 0.08.
					default:car.balanceJoint.setMotorSpeed(0f);
							car.balanceJoint.setMaxMotorTorque(0.08f);
							break;
				}
			}
		}
    }
    
	public final void finishTrail() {
		if ( countdownMode ) {
			awardedBonus = false;
			long bestTimes = 0,attempts = 0;
			int rewards = 0;
            Cursor cursor;
		    SQLiteDatabase sQLiteDatabase = new ProfileDatabaseHelper(activity.getBaseContext()).getReadableDatabase();
		    // The trail path is bound as a parameter, while the profile id is appended as a
		    // number.
		    cursor = sQLiteDatabase.rawQuery((new StringBuilder()).append("SELECT Key,Value FROM TrackState WHERE id_track=? AND profile_id=").append(((Adventures4x4Activity)activity).profileId).toString(), new String[] { levelPath });
		    if (cursor.moveToFirst()) {
		        while (!cursor.isAfterLast()) {
		            switch (cursor.getInt(0))
		            {
		                case 0: // best time
		                	bestTimes = cursor.getLong(1);
		                    break;
		                case 1: // attempts
		                	attempts = cursor.getLong(1);
		                	// Attempts is incremented as it is read, so the value written back
		                	// includes this run.
		                	attempts++;
		                    break;
		                   
		                case 3: // completed
		                	rewards = cursor.getInt(1);
		                    break;                
		            }
		            cursor.moveToNext();
		        }
		    }
		   
		   cursor.close();
		   sQLiteDatabase.close();
		   won = false;
		   missedCheckpoint = false;
		   cargoNotDelivered = false;
		   timedOut = false;
			
		   SQLiteDatabase ptr = new ProfileDatabaseHelper(activity.getBaseContext()).getWritableDatabase();
		   int temp = 0;
		   
			// Collected items are counted, and the statistic is updated only when the count is
			// non-zero.
			for(Iterator itr = bodyList.iterator(); itr.hasNext();) {
				Collectible temp2 = (Collectible) itr.next();
				if (temp2.collected)
					temp++;
			}				
 			if (temp != 0) {
 				((Adventures4x4Activity)activity).addStatistic(13, temp, ptr);
 			}

 			// Check the time limit first, then the checkpoints
 			if (timeLimit < driveTime) {
 				timedOut = true;
 			}  else if (checkpointMisses > 0) {
 				missedCheckpoint = true;
			} else {
				won = true;
				// cargo trails need all cargo delivered
				if ( levelType == 1 || levelType == 2) {
					for(Iterator itr = cargoItems.iterator(); itr.hasNext();) {
						CarData temp2 = (CarData) itr.next();
						if (!temp2.delivered) {
							cargoNotDelivered = true;
							won = false;
							break;
						}
					}
				}
			}
			scoreGain = 0;
			if (won && !bonusesDisabled) {
				// The first completion pays bronzeBonusUnit*500 and later ones pay bonusUnit*25.
				// For example, bronzeBonusUnit 2 pays 1000 and bonusUnit 4 pays 100.
				if ( rewards == 0 ) {
					scoreGain = (bronzeBonusUnit*500);
				} else {
					scoreGain= (bonusUnit*25);
				}
			}
		    ((Adventures4x4Activity)activity).game.profile.addMoney(scoreGain);
		    ((Adventures4x4Activity)activity).game.save();
			
			// A best time is stored only when none exists yet (0) or this run is faster. Runs with
			// customPhysics never store a best time or a completion.
			if (!customPhysics && ( bestTimes == 0 || bestTimes > driveTime ) ) {
		    	// store the new best time
		 		ptr.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).profileId+",?,0,?);", new Object[] { levelPath, String.valueOf(driveTime) });
		 	}
			ptr.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).profileId+",?,1,?);", new Object[] { levelPath, String.valueOf(attempts) });
		 	if (!customPhysics) {
		 		if (won) { 
		 			((Adventures4x4Activity)activity).addStatistic(4, 1, ptr);
		 		} else {
		 			((Adventures4x4Activity)activity).addStatistic(18, 1, ptr);   	
		 		}	 		
		 	}
			if (won && !customPhysics) {
				// mark the trail as completed
				ptr.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).profileId+",?,3,'1');", new Object[] { levelPath });
				// register completion
				((Adventures4x4Activity)activity).game.progress.registerCompletion(levelPath, won, 0);
			}
			ptr.close();
		 	String p1 = "";
		 	p1 +="\n";
		 	
		 	p1 = p1 + "Driving time"+"\n";
		 	p1 = p1 + "Target time" +"\n";
		    int levelID =levelType;

		    String p2 = "\n" + formatTime(driveTime);
		    p2 = p2 + "\n";
	        p2 = p2 + formatTime( timeLimit );
	        
			switch (levelType) {
				case 1:
				case 2:
					for(Iterator itr = cargoItems.iterator(); itr.hasNext();) {
						CarData temp2 = (CarData) itr.next();
						boolean enabled = temp2.delivered;
					}
					break;
				default:
					break;
			}
			
	        float ax = ((Adventures4x4Activity)activity).displayScale*128.0f;

			buttonLeft.a(p1);
			bodyText.b(ax + (buttonLeft.y() + buttonLeft.d_4), buttonLeft.z());
			bodyText.a(p2);
	        bodyText.c(true);
	        ax = buttonLeft.d_4;
	        ax = bodyText.d_4;
	        
	        if ( ((Adventures4x4Activity)activity).game.profile != null ) {
	        	((Adventures4x4Activity)activity).game.profile.refresh();
	        }
			
	        pending = 0;
			if ( countdownMode ) {
				hornButton.c(false);
			} else {
				hornButton.c(true);
			}
			cameraLocked = false;
			activity.u().a(new org.andengine.b.b.c.b(1.0f, false, new ResultsTimerCallback(this)));
		} else {
			evaluateMedals();
		}
		
		saveProgress();
		state = STATE_END;
		updateButtons();
		sceneCamera.a(sceneCamera.d(), sceneCamera.e() - ((Adventures4x4Activity)activity).displayScale*40.0f);
		sceneCamera.d(0.1f);
		sceneCamera.b( cameraOffset );
		// If player was controlling camera, allow it to be free after death 
		if (followCamera) {
			sceneCamera.a(car.chassis);
		}			
		camera.c(true);
		
		// laneFrames needs at least 6 rows, and each row is indexed by engineType.
		for(int f=0;f<6;f++) {
	    	laneFrames[f][car.engineType].f();			
		}
		if (!crashed) 
			laneSprites[car.engineType].e();
		activeFinishFlag.c(true);
    	car.setFinished(true);

		updateButtons();	
	}

    /**
     * Trophy result sequence: step 0 shows the outcome and step 1 shows the winnings, each
     * scheduling the next call.
     */
    public final void showTrophyResults() {
        float delay;

		if ( !disposing) {            
	        switch(pending) {
		        case 0:
		        	if ( won ) {
		        		buttonUp.a("Trophy challenge completed");
		                buttonDown.a("");
		                boostButton.c(true);
		                if (!cameraLocked)
		                	goldSound.e();
		                delay = 2.0f;
			        } else {
		        		if ( timedOut ) {
			                buttonUp.a("Trophy challenge failed - out of time");    		            
		        		} else if ( missedCheckpoint ) {
			                buttonUp.a("Trophy challenge failed - missed a checkpoint");    		            		        			
		        		} else if ( cargoNotDelivered ) {
			                buttonUp.a("Trophy challenge failed - all cargo required");    		            		        					        			
		        		} else {
			                buttonUp.a("Trophy challenge failed");
		        		}
		                buttonDown.a("");
		                if (!cameraLocked)
		                	failSound.e();
		                delay = 1.5f;	        				        			
			        }
		        	if ( !cameraLocked ) {
		        		// Remove the waiting driver frame and add the result frame
						hudIcon2.c(false);
						altFinish1Sprite.c(false);
						if ( won ) {
							if (((Adventures4x4Activity)activity).driverIndex == 0)
								hudIcon3.c(true);
							else
								altFinish2Sprite.c(true);
						} else {
							if (((Adventures4x4Activity)activity).driverIndex == 0)
								hudIcon1.c(true);
							else
								altFinish0Sprite.c(true);
						}
		        	}
		        	break;
	            case 1:
	                if (!cameraLocked && scoreGain != 0)
	                cashSound.e();
	                buttonUp.a("Total winnings");               
	                NumberFormat numberformat;
	                numberformat = NumberFormat.getCurrencyInstance();
	                numberformat.setMaximumFractionDigits(0);
	                numberformat.setMaximumFractionDigits(0);
	                String s3 = numberformat.format(scoreGain);
	                buttonDown.a(s3);
	            // Step 1 falls through so the total-winnings step also gets the 1.5 s delay.
	            default: 
	                delay = 1.5f;
	                break;                
	        }        
	        pending++;
	        // After step 1 the sequence restarts from step 0 with cameraLocked set. Only the first
	        // wrap waits 3 s, and rescheduling continues until disposing is set.
	        if(pending > 1)
	        {
	        	if (!cameraLocked )
	        		delay = 3.0f;
	        	pending = 0;
	            cameraLocked = true;
	        }
	        activity.u().a(new org.andengine.b.b.c.b(delay, false, new TrophyResultsTimerCallback(this)));        
        }
    }	
    /**
     * Medal result sequence with steps 0 to 6: cargo, checkpoints, bronze, silver, gold, bonus,
     * winnings. Steps with nothing to show pass in 0.1 s.
     */
    public final void showMedalResults() {
        float delay = 1.5f;
		if ( !disposing) {
	        switch(pending) {
		        case 0:
		        	switch (levelType) {
		        		case 1:
		        		case 2:
			        		// Delivery bands are: below 50% no medal, 50–69% bronze at most,
			        		// 70–99% silver at most.
			        		if ( completionPercent < 50 ) {
			                    buttonUp.a("Delivered "+completionPercent+"% - no medal");
			                } else if (  completionPercent < 70 ) {
			                    buttonUp.a("Delivered "+completionPercent+"% - limit bronze medal");
			                } else if (  completionPercent < 100 ) {
			                    buttonUp.a("Delivered "+completionPercent+"% - limit silver medal");				    
			                } else {
				                buttonUp.a("Delivered 100% cargo");
			                }
			
			                buttonDown.a("");
			                delay = 1.5f;
			               	break;
		        		default: delay = 0.1f;
			               	break;
		        	}
		        	break;
		        case 1:
		        	if (cargoDamaged > 0 ) {
		        		if (cargoDamaged == 1) {
			                buttonUp.a("One checkpoint missed, trail failed");
		        		} else {
			                buttonUp.a(cargoDamaged+" checkpoints missed, trail failed");
		        		}		        		
		                buttonDown.a("");
		                delay = 1.5f;
		        	} else {
		               	delay = 0.1f;		        		
		        	}
		        	break;
		        case 2:		        	
		        	if (bronzeEarned) {			        		
		        		// When silver follows and there is no bronze bonus, the bronze step passes
		        		// in 0.1 s so only the higher medal is announced.
		        		if (!bronzeBonus && reachedSilver) {
			               	delay = 0.1f;
		        		} else {
				        	if (!car.isBonusVehicle) {
				                buttonUp.a("Bronze medal awarded");
				        	} else   {
				                buttonUp.a("Bronze medal time achieved");
				        	}
					        if (bronzeBonus) {
				                buttonDown.a("+ $"+(bronzeBonusUnit * 50));	
				        	} else {
				                buttonDown.a("");	        		
				        	}
				        	if(!cameraLocked) {
			        			brakeButton.c(true);
				        	}
				        	if (!reachedSilver && !cameraLocked)
		        				bronzeSound.e();			                
			                delay = 1.5f;
		        		}
		        	} else {
			        	// Without bronze the step jumps to 4, and the increment below makes it 5,
			        	// which skips the silver and gold steps.
			        	pending = 4;			        		
			        	if (!cameraLocked) {
			        		failSound.e();
			        		// Add the failed driver frame to the hud
							hudIcon2.c(false);
							altFinish1Sprite.c(false);
							if (((Adventures4x4Activity)activity).driverIndex == 0)
								hudIcon1.c(true);
							else
								altFinish0Sprite.c(true);
			        	}
			        	delay = 0.1f;
		        	}
		            break;
	            case 3:		        	
		        	if (reachedSilver) {
		        		// When gold follows and there is no silver bonus, the silver step passes
		        		// in 0.1 s in the same way.
		        		if (!hasSilver && goldEarned) {
		                    delay = 0.1f;		        			
		        		} else {
		        			if (!car.isBonusVehicle) {
				                buttonUp.a("Silver medal awarded");
		        			} else {
				                buttonUp.a("Silver medal time achieved");		        						        		        			
		        			}
		                    if (hasSilver) {
				                buttonDown.a("+ $"+(bronzeBonusUnit * 100));	        				
		    	    		} else {
				                buttonDown.a("");	        		
			        		}
		                    if(!cameraLocked) {
			                    brakeButton.c(false);
				                reverseButton.c(true);
				        	}
		    	    		if (!goldEarned && !cameraLocked)
		                    	bronzeSound.e();			                
		                    delay = 1.5f;		        				        			
		        		}	        		
		        	} else {
		        		// Without silver the step is set to 4 and then incremented to 5, which
		        		// skips the gold step.
		        		pending = 4;
	                    delay = 0.1f;		        				        		
		        	}
	                break;
	            case 4:		        	
		        	if (goldEarned) {
		        		if (!car.isBonusVehicle) {
			                buttonUp.a("Gold medal awarded");
		        		} else {
			                buttonUp.a("Gold medal time achieved");
		        		}
			            	if (goldBonus) {
				                buttonDown.a("+ $"+(bronzeBonusUnit * 150));	    					
		        		} else {
			                buttonDown.a("");	        		
		        		}
		                if(!cameraLocked) {
		        			brakeButton.c(false);
		        			reverseButton.c(false);
		    	    		goldAward.c(true);
		                }
		    	    	if ( !cameraLocked ) {
		    	    		goldSound.e();	
							// Add the winning driver frame to the hud
							hudIcon2.c(false);
							altFinish1Sprite.c(false);
							if (((Adventures4x4Activity)activity).driverIndex == 0)
								hudIcon3.c(true);
							else
								altFinish2Sprite.c(true);
		    	    	}        			
		                delay = 2.0f;
		        	} else {
                        delay = 0.1f;		        				        		
		        	}
	                break;
	            case 5:        	
		        	if (awardedBonus) {        		
		        		if (car.isBonusVehicle) {
			                buttonUp.a("Bonus vehicle used");        		        			
		        		} else {
			                buttonUp.a("Duplicate medal bonus");        			
		        		}
		                buttonDown.a("+ $"+(bonusUnit * 25));
		        	} else {
		                delay = 0.1f;		        				        		
		        	}
	                break;
	            case 6:        	
	                if (!cameraLocked && scoreGain != 0)
	                cashSound.e();
	                buttonUp.a("Total winnings");               
	                NumberFormat numberformat;
	                numberformat = NumberFormat.getCurrencyInstance();
	                numberformat.setMaximumFractionDigits(0);
	                numberformat.setMaximumFractionDigits(0);
	                String s3 = numberformat.format(scoreGain);
	                buttonDown.a(s3);
	            // Step 6 falls through and keeps the 1.5 s delay set at the start of the method.
	            default: 
	                break;                
	        }        
	        pending++;
	        // After step 6 the sequence starts again from step 0 with cameraLocked set, so repeats
	        // skip sounds and frame changes. Only the first wrap waits 3 s, and rescheduling
	        // continues until disposing is set.
	        if(pending > 6) {
	        	if (!cameraLocked )
	        		delay = 3.0f;
	        	pending = 0;
	            cameraLocked = true;
	        }
	        activity.u().a(new org.andengine.b.b.c.b(delay, false, new MedalResultsTimerCallback(this)));        
        }
    }	
    public final void showTrailLogUpdate() {
    	car.stopEngine();
    	updateRevSound(baseY);
		buttonLeft.a("\nUpdating trail log...");
		buttonLeft.c(true);
		bodyText.c(false);
		buttonUp.a( "");
		buttonUp.c(true);
		buttonDown.a( "");
		buttonDown.c(true);
		// Add the waiting driver frame to the hud
		if (((Adventures4x4Activity)activity).driverIndex == 0)
			hudIcon2.c(true);
		else
			altFinish1Sprite.c(true);
	    state = STATE_RESULTS;
		updateButtons();
		activity.u().a(new org.andengine.b.b.c.b(1.5f, false, new TrailLogTimerCallback(this)));       
    }	
    public final void onFinishLineReached() {
		// The drive time is taken before any other finish step and truncated to whole seconds, so
		// 65999 ms counts as 65.
		driveTime = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        activity.u().b(pauseState);
        speedLabel.c(false);
        if(countdownMode) {
            updateCountdown();
        } else {
        	updateElapsed();
        }
		// Clearing disposing lets the result sequences scheduled after the finish keep running.
		disposing = false;
		brakeButton.c(false);
		reverseButton.c(false);
		goldAward.c(false);
		boostButton.c(false);
		// set mode
		state = STATE_TIMED;		
		updateButtons();
		activity.a(new FinishRunnable(this));	
		activity.u().a(new org.andengine.b.b.c.b(0.75f, false, new FinishTimerCallback(this)));		
		airhornSound.e();
	}
	public final boolean handleBackKey() {
		activity.a(new BackKeyRunnable(this));
		return false;
	}	
	protected final void checkCrash() {
		// Each crash condition latches once through its own flag, and the debug crashesDisabled
		// setting blocks both. The car stalls only while the throttle is non-zero.
		if(deathTimer <= 0.0f && !crashed2) {
			if (!((Adventures4x4Activity)activity).game.settings.debugOptions.crashesDisabled) {
				crashed2 = true;
				crashSound.e();
				if (throttle != 0.0f)
					car.stall();
			}
		} 
		if(fuel <= 0.0f && !crashed) {
			if (!((Adventures4x4Activity)activity).game.settings.debugOptions.crashesDisabled) {
				crashed = true;
				laneFrames[currentRevLevel][car.engineType].f();
				crashSound.e();
				if (throttle != 0.0f)
					car.stall();
			}
		}
		
	}
}
