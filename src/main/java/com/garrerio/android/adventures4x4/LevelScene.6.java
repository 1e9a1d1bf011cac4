package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import java.io.IOException;
import java.util.ArrayList;

import org.andengine.b.a.a.a;
import org.andengine.c.g.b_2;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c{
	public a scene; 
	b_2 messageText;
	public Vehicle car;
	private org.andengine.opengl.a.a_2 font;
	org.andengine.b.b.c.b pauseState; 
	private org.andengine.a.c.a_2 heavyImpactSound;
	private org.andengine.a.c.a_2 lightImpactSound;
	org.andengine.c.c.b innerBox;
	public Vector2 origin;
	public Vector2 center;
	public int state;
	int state_prev;
	float m_gearOffset;
	boolean showDials;
	boolean muteContactLog;
	long nextLeftHitTime; 
	long bestTime;
	public float cargoDistance;
	int pointerCount;
	long messageShownAt;
	float fuel;
	org.andengine.c.f.e gearSprite;
	org.andengine.c.f.e healthDrivetrain;
	float deathTimer;
	public int objectsSmashed;
	public int cargoDamaged;
	int vehiclesSmashed;
	int lives;
	ArrayList contacts;
	boolean disposing;
	org.andengine.a.c.a_2[][] laneFrames; 
	ArrayList bodyList;
	org.andengine.d.a.a.a_2 physicsWorld;
	
	// Breaks a breakable body once the contact force reaches its threshold.
	// Category 1 and 2 are vehicle contacts, 16 is a contact with another object.
	final void handleBreakForce(CarData data, CarData otherData, Fixture fixture, int category, float force){
		if(data != null && data.body != null && data.breakForce <= force){
			Body body = data.body;
			if(body != null){
				BreakableData userData = (BreakableData)body.getUserData();
				if(userData != null && userData.target != null){
					switch(category){
						case 1:
						case 2:
							if(userData.vehicleBreakable && !fixture.isSensor()){
								if(!muteContactLog){
									pushMessage("Vehicle contact force: " + force + " > " + data.breakForce);
								}
								// The flag is cleared before breakObject runs, so later contacts
								// strong enough to break it cannot break the same body a second
								// time.
								userData.vehicleBreakable = false;
								breakObject(userData, userData.vehicleBreakAction);
							}
							break;
						case 16:
							if(userData.objectBreakable && !fixture.isSensor()){
								boolean allowed;
								// only the required partner object may break it, if one is set
								if(userData.requiredPartner != null){
									Body otherBody = null;
									if(otherData != null){
										otherBody = otherData.body;
									}
									if(otherBody != null){
										BreakableData otherUserData = (BreakableData)otherBody.getUserData();
										allowed = otherUserData != null && otherUserData == userData.requiredPartner;
									}
									else{
										allowed = false;
									}
								}
								else{
									allowed = true;
								}
								if(allowed){
									if(!muteContactLog){
										pushMessage("Object contact force: " + force + " > " + data.breakForce);
									}
									// The flag is cleared before breakObject runs, so this
									// object-break path fires at most once per body.
									userData.objectBreakable = false;
									breakObject(userData, userData.objectBreakAction);
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
	
	final void resetLevel(boolean vehicleDestroyed){
		disposing = true;
		activity.u().b(this.pauseState);
		this.pauseState = null;
		contacts = null;
		ArrayList temp = new ArrayList();
		
		// Children are gathered into a separate list first, so the second loop does not depend on
		// J() and i() while c(s) runs.
		for (int i = 0; i < this.J(); i++) {
			temp.add((org.andengine.c.a_2)this.i(i));
		}
		for (org.andengine.c.a_2 s : (ArrayList<org.andengine.c.a_2>)temp) {
			this.c(s);
		}
		temp.clear();
		this.R();
		this.K();
		this.U();
		if(this.cY != null){
			this.cY.clear();
		}
		this.a();
		org.andengine.c.c_2 parent = this.cW;
		if(parent != null)
			parent.c(this);
		System.gc();
		
		if(physicsWorld != null){
			physicsWorld.d();
		}
		
		camera.a((org.andengine.b.a.a.a)null);  
		camera.a((org.andengine.c.c_2)null);
		camera.d(((Adventures4x4Activity)activity).screenWidth / 2, ((Adventures4x4Activity)activity).screenHeight / 2);
		camera.c(1f);
		
		if(vehicleDestroyed){
			this.saveStats();
			((Adventures4x4Activity)activity).getAudioControl().a(1.0f);
			((Adventures4x4Activity) activity).sceneLoading = false;
			// A failure to restart the title music is only printed, so the level still exits and
			// the scene still changes.
			try {
				if(((Adventures4x4Activity) activity).musicReady){
					((Adventures4x4Activity) activity).titleMusic.prepare();
					((Adventures4x4Activity) activity).titleMusic.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.runOnUiThread(new LevelExitTask(this));
			// Scene 3 is used only when both flags are set; any other case goes to scene 8.
			if(((Adventures4x4Activity) activity).perfmon && ((Adventures4x4Activity) activity).fullGameUnlocked){
				((Adventures4x4Activity) activity).sceneManager.setScene(3);
			}else{
				((Adventures4x4Activity) activity).sceneManager.setScene(8);
			}
		}
		// This runs whether or not the vehicle was destroyed. laneFrames needs at least 6 rows,
		// each indexable by car.soundType.
		for(int i = 0; i < 6; i++)
			laneFrames[i][car.soundType].f();
	}
	
	/**
	 * Actions 2 to 5 need state 1, and action 5 also accepts state 4. Actions 3 to 5 also need no
	 * pointers down. Any other action is always allowed.
	 */
	public final boolean isActionAllowed(int action){
		switch(action){
			case 2:
				return state == 1;
			case 3:
				return state == 1 && pointerCount == 0;
			case 4:
				return state == 1 && pointerCount == 0;
			case 5:
				return ((state == 1 || state == 4) && pointerCount == 0 && !car.disabled);
		}	
		return true; 
	}
	
	final boolean handleContact(final Contact contact, Fixture fA, Fixture fB, CarData userDataB){

		if(!fB.isSensor()){
			if(userDataB != null && userDataB.type == 9){
				if(fuel > 0){
					float f = handleImpact(contact);
					// Damage needs both a force above stiffnessBias and an expired 1000 ms window.
					// Heavy means above stiffnessBias + 1.5: with a bias of 2 and f = 4, the hit
					// is heavy and springFactor 5 removes 20 fuel.
					if(f > car.stiffnessBias && System.currentTimeMillis() > nextLeftHitTime){
						if(f > car.stiffnessBias + 1.5f){
							heavyImpactSound.e();
							car.startFlash();
						}
						else
							lightImpactSound.e();
						
						fuel -= (car.springFactor * f);
						if(fuel <= 0){
							if(f > car.stiffnessBias + 1.5f){
								lives++;
								car.startIdle((Adventures4x4Activity)activity);
								car.emitSmoke(1);
							}
							else{
								// A light hit can never take fuel to zero; it leaves 0.01, so only
								// a heavy hit ends it.
								fuel = 0.01f;
							}
						}
						else if(fuel <= 40){
							car.emitSmoke(0);
							if(fuel <= 15){
								car.startConcern();
							}
						}
						
						updateIndicator(gearSprite, fuel, f > car.stiffnessBias + 1.5f ? 0 : 0.5f);
					}
					// Every non-sensor contact while fuel is above zero restarts the window, even
					// one below the threshold, so steady light contact keeps postponing damage.
					nextLeftHitTime = System.currentTimeMillis() + 1000;
					return true;
				}
				return true;
			}
			else{
				if(((CarData)fA.getUserData()) != null && ((CarData)fA.getUserData()).type == 10){
					if(deathTimer > 0){
						float f = handleImpact(contact);
						fB.getUserData();
						if(f > car.bounceHeight && System.currentTimeMillis() > bestTime){

							if(f > car.bounceHeight + 1.5f){
								heavyImpactSound.e();
								car.startFlash();
							}
							else
								lightImpactSound.e();
							
							deathTimer -= (car.dampingRate * f);
							if(deathTimer <= 0){
								if(f > car.bounceHeight + 1.5f){
									vehiclesSmashed++;
									car.startIdle((Adventures4x4Activity)activity);
									car.oilDrip.a(true);
								}
								else{
									deathTimer = 0.01f;
								}
							}
							else if(fuel <= 15){
								car.startConcern();
							}
							
							updateIndicator(healthDrivetrain, deathTimer, car.bounceHeight + 1.5f);
							
						}
						bestTime = System.currentTimeMillis() + 1000;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	public final void showMessage(String s){
		// Messages are ignored in state 3.
		if(state == 3)
			return;
		messageShownAt = System.currentTimeMillis();
		pauseState.b = false;
		// The state is read before setStage(2) runs.
		state_prev = state;
		setStage(2);

		messageText = new b_2(
				0.0f, 0.0f, 
				this.font, 
				"\n" + s.replace('|', '\n'),
				new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
				activity.v()); 
		// Subtracting half of messageText's size lines its midpoint up with innerBox's. For
		// example, an origin of 100, a box size of 400 and a text size of 200 give 100 + 200 - 100
		// = 200.
		messageText.b((innerBox.y() + (innerBox.d_4/2)) - messageText.d_4/2, 
				      (innerBox.z() + (innerBox.e_4/2)) - messageText.e_4/2);  
		scene.b((org.andengine.c.c_2)messageText);
	}
	
}
