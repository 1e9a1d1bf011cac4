package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class GameScene extends BaseScene implements org.andengine.c.d.c {

	    public Car car;
	    HashMap bodyByPart;
		float baseAngle;
	    Vector2 pivot, firstTouch, forceVector;
	    int firstPointerId, secondPointerId;
	    int pointerCount;
	    float lastImpactSpeed;
	    float accelerationLimit;
	    protected org.andengine.c.f.e entity;
	    protected Body body;
	    float tempX;
	    float tempY;
	    float tempZ;
	    float currentSpin;
	    float throttle;
	    float fastStep;
	    float angularDamping;
	    boolean heavyLoad;
	    private float currentScale;
	    private float largeScale;
	    private float lowerLimit;

	    // Moves the current spin toward the throttle: at once under heavy load,
	    // otherwise in steps (larger steps when the throttle is released)
	    @Override
	    protected final void a_(org.andengine.opengl.util.e mGL, org.andengine.b.a.b camera) {
	    	if (currentSpin != throttle) {
	    		if (heavyLoad) {
	    			currentSpin = throttle;
	    			car.setSpin(currentSpin);
					if (throttle==0)
						car.stop();
	        	} else {
		    		if (throttle==0) {
		    			angularDamping = .3f;
		    			if (throttle>currentSpin) {
		    				currentSpin += angularDamping;
			    			if (currentSpin>throttle)
			    				currentSpin=throttle;
			        	} else
		    			if (throttle<currentSpin) {
		    				currentSpin -= angularDamping;
			    			if (currentSpin<throttle)
			    				currentSpin=throttle;
			    		}
		    			car.setSpin(currentSpin);
		        		// The clamps above land exactly on the throttle, so this equality check is
		        		// reached once the spin has wound down.
		        		if (currentSpin==0)
		        			car.stop();
    		
		    		} else {
		    			fastStep = .1f;
		    			if (throttle>currentSpin) {
		    				currentSpin += fastStep;
			    			if (currentSpin>throttle)
			    				currentSpin=throttle;
			        	} else
		    			if (throttle<currentSpin) {
		    				currentSpin -= fastStep;
			    			if (currentSpin<throttle)
			    				currentSpin=throttle;
			    		}
		    			car.setSpin(currentSpin);
		    		}
	    		}
	    	}
	    	super.a_(mGL, camera);
	    }
	    
	    // Rotates the selected entity around the pivot, or pinch-zooms with two pointers
	    @Override
	    public final boolean a_(org.andengine.input.a.a_2 pTouchEvent) {
	    	
	    	float tai;
	    	if (!isActionAllowed(2))
	    		return false;
	    	if (entity!=null) {
	    		switch(pTouchEvent.e()){
	    		case 0: //actionDown
	        			// Stores the body angle plus the finger's angle about the pivot, so a move
	        			// sets the angle to baseAngle - tai and the body turns by as much as the
	        			// finger has swept, with no jump on first contact.
	        			baseAngle = body.getAngle()+(float)java.lang.Math.atan2(pivot.x - pTouchEvent.b(), pivot.y - pTouchEvent.c());
	        			break;
	    		case 1: //actionUp
	        			break;
	    		case 2: //actionMove
	        			tai = (float)java.lang.Math.atan2(pivot.x - pTouchEvent.b(), pivot.y - pTouchEvent.c());
	        			body.setTransform(body.getPosition(),baseAngle-tai);
	        			break;
	    		}
	    	} else {
	    		switch(pTouchEvent.e()){
	    		case 0: //actionDown
			    			pointerCount++;
			    			switch (pointerCount) {
			    			case 1:
			    				firstPointerId = pTouchEvent.d();
			    				firstTouch.x = pTouchEvent.b();
			    				firstTouch.y = pTouchEvent.c();
			    				break;
			    			case 2:
			    				secondPointerId = pTouchEvent.d();
			    				forceVector.x = pTouchEvent.b();
			    				forceVector.y = pTouchEvent.c();
			    				// Pinch start: keeps the distance between the two pointers and the
			    				// zoom at that moment; each move is measured against these.
			    				lastImpactSpeed = forceVector.dst(firstTouch);
			    				accelerationLimit = currentScale;
			    				break;
			    			}
			    			break;
			    	case 1: //actionUp
			    			pointerCount--;
			    			// Clamped so an up event with no matching down cannot leave the count
			    			// negative.
			    			if (pointerCount<0)
			    				pointerCount=0;
			    			// With fewer than two pointers, currentScale is refreshed from
			    			// zoomControl.r() so the next pinch starts from the zoom now shown.
			    			if (pointerCount<2)
			    				currentScale = zoomControl.r();
			    			break;
	    		case 2: //actionMove
	        			if (pointerCount>1) {
	        				boolean tw = false;
	        				// Only the two tracked pointer ids drive the pinch; a third finger is
	        				// ignored.
	        				if (pTouchEvent.d()==firstPointerId) {
		    					firstTouch.x = pTouchEvent.b();
		    					firstTouch.y = pTouchEvent.c();
			        			tw = true;
			        		} else
	        				if (pTouchEvent.d()==secondPointerId) {
		    					forceVector.x = pTouchEvent.b();
		    					forceVector.y = pTouchEvent.c();
			        			tw = true;
			        		}
	        				if (tw) {
				    			tai = lastImpactSpeed - firstTouch.dst(forceVector);
				    			// The zoom changes by 1 per 100 px of change in spread; spreading
				    			// from 200 px to 300 px gives tai = -100, so the zoom becomes the
				    			// start zoom + 1, then clamped to [lowerLimit, largeScale].
				    			tai = accelerationLimit-(tai/100);
				    			if (tai>largeScale)
				    				tai = largeScale;
				    			else
				    				if (tai<lowerLimit)
				    					tai = lowerLimit;
				    			zoomControl.b(tai);
	        				}
		    			}
	        			break;
	    		}
	    	}
	    	return true;
	    }

	    // Loads the polygons of a prop from its XML file, cached by name
	    public final PropShape getPropShape(String propName) {
	    	PropShape shape = (PropShape) bodyByPart.get(propName);
	    	if (shape == null) {
	    		shape = new PropShape();
	    		int polygonCount = countPolygons("gfx/game/props/" + propName + ".xml");
	    		shape.polygons = new Polygon[polygonCount];
	    		shape.transformed = new Polygon[polygonCount];
	    		shape.transformedTwice = new Polygon[polygonCount];
	    		AssetManager assets = activity.getAssets();
	    		try {
	    			InputStream stream = assets.open("gfx/game/props/" + propName + ".xml");
	    			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	    			parser.setInput(stream, "UTF-8");
	    			if (parser != null) {
	    				int vertexIndex = 0;
	    				int polygonIndex = 0;
	    				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
	    					if (parser.getEventType() == XmlPullParser.START_TAG) {
	    						String tagName = parser.getName();
	    						if (tagName.equals("polygon")) {
	    							// finish the previous polygon before starting a new one
	    							if (polygonIndex != 0) {
	    								// transformed is built from polygons, and transformedTwice
	    								// from transformed, so this order is required.
	    								transformVertices(shape.polygons[polygonIndex - 1].vertices, shape.transformed[polygonIndex - 1].vertices);
	    								transformVerticesFurther(shape.transformed[polygonIndex - 1].vertices, shape.transformedTwice[polygonIndex - 1].vertices);
	    							}
	    							shape.polygons[polygonIndex] = new Polygon();
	    							// A vertex tag must follow a polygon tag, and its count must
	    							// not exceed numVertexes.
	    							shape.polygons[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							shape.transformed[polygonIndex] = new Polygon();
	    							shape.transformed[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							shape.transformedTwice[polygonIndex] = new Polygon();
	    							shape.transformedTwice[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							polygonIndex++;
	    							vertexIndex = 0;
	    						}
	    						if (tagName.equals("vertex")) {
	    							Vector2[] vertices = shape.polygons[polygonIndex - 1].vertices;
	    							float scale = ((Adventures4x4Activity) activity).lowResolution ? 0.41667F : 1.0F;
	    							// Pixels to world units at 32 per unit, with both axes scaled
	    							// in low resolution: x = 64 gives 2, or about 0.833 at
	    							// 0.41667.
	    							float x = Float.parseFloat(parser.getAttributeValue(null, "x")) / 32.0F * scale;
	    							float y = Float.parseFloat(parser.getAttributeValue(null, "y")) / 32.0F;
	    							vertices[vertexIndex] = new Vector2(x, scale * y);
	    							vertexIndex++;
	    						}
	    					}
	    					parser.next();
	    				}
	    				// The last polygon has no following polygon tag to finish it, so it is
	    				// transformed here.
	    				if (polygonIndex != 0) {
	    					transformVertices(shape.polygons[polygonIndex - 1].vertices, shape.transformed[polygonIndex - 1].vertices);
	    					transformVerticesFurther(shape.transformed[polygonIndex - 1].vertices, shape.transformedTwice[polygonIndex - 1].vertices);
	    				}
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		} catch (XmlPullParserException e) {
	    			e.printStackTrace();
	    		}
	    		// Runs even after a caught exception, so later calls get this same shape as far as
	    		// it was read.
	    		bodyByPart.put(propName, shape);
	    	}
	    	return shape;
	    }
}
