/*
 * Draws an animated steampunk skull clock face from a sprite sheet and turns drag gestures into
 * extra gear rotation. update copies the user settings into fields and computes every animated
 * angle and tint, using wall-clock time for the hands and the time elapsed since the construction
 * timestamp for the other animations. draw only reads those fields and sends quads to the batch,
 * so update must run before each draw. onTouchEvent feeds the two filters and builds up spinAngle,
 * which draw adds to many rotations. Touches are ignored until the first draw has recorded a
 * nonzero surface size.
 */
package com.pririlix.jazzcat.steampunkskullclockfree.layers;

import android.text.format.Time;
import android.view.MotionEvent;

import com.pririlix.jazzcat.graphics.Color;
import com.pririlix.jazzcat.graphics.Filter;
import com.pririlix.jazzcat.graphics.QuadBatch;
import com.pririlix.jazzcat.graphics.SpriteSheet;
import com.pririlix.jazzcat.graphics.TouchPhase;
import com.pririlix.jazzcat.steampunkskullclockfree.MovementType;
import com.pririlix.jazzcat.steampunkskullclockfree.SkullColor;
import com.pririlix.jazzcat.steampunkskullclockfree.Settings;

import java.util.concurrent.TimeUnit;

public final class WatchRenderer implements Layer, TouchListener {
	/**
	 * brightness is a half-sine pulse in [0.65, 1]; tickSpin and sweepSpin are counts of turns,
	 * where 1.0 means 360 degrees in draw.
	 */
	private float brightness, tickSpin, sweepSpin;
	/**
	 * Fractions of a full turn in [0, 1) for the two eyeball frames, set to 0 when the orbit
	 * setting is off.
	 */
	private float phaseA;
	private float phaseB;
	private int periodA; // period of eyeball A movement
	private int periodB; // period of eyeball B movement
	
	/**
	 * tourbillonPhase is a fraction of a turn; tourbillonAngle is an oscillation in [-1, 1] plus a
	 * per-color offset, which draw multiplies by 5 to get degrees.
	 */
	private float tourbillonPhase, tourbillonAngle;
	private float shadeLevel;
	private int pulsePeriod;
	/**
	 * Minute hand position as a fraction of a turn; at minute 59 the snap can carry it up to 1.0
	 * at the end of the hour.
	 */
	private float minuteFraction;
	/**
	 * Hand angles as fractions of a full turn; draw multiplies them by 360.
	 */
	private float hourAngle, secondAngle;
	private long startMillis;
	/**
	 * surfaceWidth and surfaceHeight are stored by draw and used by onTouchEvent to normalise drag
	 * distances; scale multiplies every tint channel.
	 */
	private float surfaceWidth, surfaceHeight, scale;
	/**
	 * Both filters receive the same touch action and time; sweepFilter.value() drives the base
	 * tint and the reflection size, and tapFilter.value() gates the gloss cycling in draw.
	 */
	private Filter sweepFilter = new Filter(750);
	private Filter tapFilter = new Filter(500);
	private float touchX;
	private float touchY;
	/**
	 * Accumulated drag angle in radians; spinBase holds its value at the last ACTION_DOWN, so each
	 * drag adds to the earlier ones.
	 */
	private float spinAngle;
	private float spinBase;
	private Color baseColor;
	private Color shadowColor;
	private SkullColor skullColor;
	private boolean deadbeatSeconds;
	private boolean minuteSnap;
	private int sweepDuration; // duration of one rotation of balance
	private boolean touching;
	private boolean shadowEnabled;
	private boolean showGlasses;
	private boolean snapSweep, snapTick;
	private boolean orbitEnabled;
	private boolean wobbleEnabled;
	private float sweepSpeed;
	private float tickSpeed;
	private float tourbillonRate;
	private boolean showReflection;
	/**
	 * Fraction in [0, 1) of an 800 ms cycle; draw splits it into thirds to light one of three
	 * frames at a time.
	 */
	private float glossPhase;
	private int glossPeriod;
	private boolean showCounterweights;
	public MovementType balanceMode;
	private Color pendingColor;
	private Time clockTime;
	/**
	 * Shift added to the position of every quad in draw, recomputed each frame from the body
	 * height and orientation.
	 */
	private float shadowOffset;
	private boolean largeShadow;
	
	/**
	 * now becomes the zero point for all elapsed-time animations, so later update timestamps must
	 * come from the same clock. The first update overwrites most of the fields set here.
	 */
	public WatchRenderer(long now) {
		startMillis = now;
		
		brightness = 0f;
		pulsePeriod = 10000;
		phaseA = 0f;
		phaseB = 0f;
		
		periodA = 300000;
		shadeLevel = 0f;
		periodB = 300000;
		
		tickSpin = 0f;
		sweepSpin = 0f;
		
		tourbillonAngle = 0f;
		
		minuteFraction = 0f;
		hourAngle = 0f;
		secondAngle = 0f;
		
		surfaceWidth = 0f;
		surfaceHeight = 0f;
		scale = 0f;
		
		touchX = 0f;
		touchY = 0f;
		spinAngle = 0f;
		spinBase = 0f;
		
		baseColor = new Color();
		shadowColor = new Color();
		deadbeatSeconds = true;
		minuteSnap = true;
		sweepDuration = 15000;
		touching = false;
		shadowEnabled = true;
		showGlasses = false;
		snapSweep = false;
		snapTick = false;
		orbitEnabled = true;
		wobbleEnabled = true;
		tourbillonPhase = 0f;
		showReflection = true;
		
		sweepSpeed = 4f;
		tickSpeed = 4f;
		tourbillonRate = 120f;
		pendingColor = new Color();
		
		glossPhase = 0f;
		glossPeriod = 800;
		showCounterweights = true;
		
		balanceMode = MovementType.TOURBILLON;
		clockTime = new Time(Time.getCurrentTimezone());
		shadowOffset = 0f;
		largeShadow = false;
	}
	
	@Override
	public final void reset() {
		// Both filters get a release at the current monotonic time in milliseconds, the same time
		// base onTouchEvent uses, so a reset ends a gesture as if the finger had lifted.
		sweepFilter.trigger(TouchPhase.RELEASE,
			TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS));
		tapFilter.trigger(TouchPhase.RELEASE,
			TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS));
		touching = false;
	}
	
	/**
	 * Multiplies every tint that draw sets, including the body and the colored reflections.
	 */
	public final void setScale(float s) {
		scale = s;
	}

	@Override
	public final void update(long timestamp, Settings input) {
		// Settings are copied on every frame, so a change shows on the next draw with no other
		// call needed.
		skullColor = input.skullColor;
		showCounterweights = input.showCounterweights;
		showGlasses = input.showGlasses;
		snapSweep = input.snapSweep;
		snapTick = input.snapTick;
		deadbeatSeconds = input.deadbeatSeconds;
		minuteSnap = input.minuteSnap;
		showReflection = input.showReflection;
		orbitEnabled = input.orbitEnabled;
		wobbleEnabled = input.wobbleEnabled;
		balanceMode = input.balanceMode;
		shadowEnabled = input.shadowEnabled;
		largeShadow = input.largeShadow;

		// Turns per minute for the gears: FAST gives tickSpin = 4 * partOfMinute, four turns each
		// minute. Values not listed keep the previous speed.
		switch (input.tickSpeed) {
		case NONE: tickSpeed = 0f; break;
		case SLOW: tickSpeed = 1f; break;
		case MEDIUM: tickSpeed = 2f; break;
		case FAST: tickSpeed = 4f; break;
		default: break;
		}
		switch (input.sweepSpeed) {
		case NONE: sweepSpeed = 0f; break;
		case SLOW: sweepSpeed = 0.5f; break;
		case MEDIUM: sweepSpeed = 1f; break;
		case FAST: sweepSpeed = 2f; break;
		default: break;
		}
		// Example: FAST gives one CIRCULAR balance turn per 15 s and 120 tourbillon oscillations
		// per minute, two per second.
		switch (input.balanceSpeed) {
		case SLOW: sweepDuration = 120000; tourbillonRate = 30f; break;
		case MEDIUM: sweepDuration = 60000; tourbillonRate = 60f; break;
		case FAST: sweepDuration = 15000; tourbillonRate = 120f; break;
		default: break;
		}
		
		// The hands use wall-clock time, while the animations below use the timestamp argument.
		long systemTime = System.currentTimeMillis();
		
		// The zone is checked on every frame, so a zone change takes effect without creating a new
		// Time object.
		if (!Time.getCurrentTimezone().equals(clockTime.timezone)) {
			clockTime.switchTimezone(Time.getCurrentTimezone());
		}
		clockTime.set(systemTime);
		// With deadbeatSeconds the millisecond part is dropped, so the second hand jumps once per
		// second instead of sweeping.
		float partOfSecond = deadbeatSeconds ? 0f : ((systemTime % 1000) / 1000f);
		// The fraction of the current minute, in [0, 1). Example: at 45.5 s it is 0.5/60 + 45/60
		// ≈ 0.7583.
		float partOfMinute = 1f / 60f * ((systemTime % 1000)/1000f) + clockTime.second/60f;
		// Fraction of a turn; with deadbeat seconds it moves in steps of 1/60.
		secondAngle = (1f/60f) * partOfSecond + clockTime.second/60f;
		minuteFraction = clockTime.minute/60f;
		// advance the minute hand over the last moments of each minute
		if (minuteSnap) {
			// From 0.997 (about 59.82 s) the hand slides one minute step over the last 0.003 of
			// the minute; at 59.91 s partOfMinute ≈ 0.9985, so about half of 1/60 is added.
			if (partOfMinute >= 0.997f) {
				minuteFraction += ((partOfMinute - 0.997f) / 0.003000021f) * (1f / 60f);
			}
		}
		else
			minuteFraction += secondAngle * 1f / 60f;
		// 50/600 equals 1/12, so the hour hand advances one hour step per full turn of the minute
		// hand; at 3:30 it is 3/12 + 0.5/12 ≈ 0.2917 of a turn, 105 degrees.
		hourAngle = (clockTime.hour%12)/12f + (50f/600f)*minuteFraction;
		
		sweepSpin = wobbleEnabled ? sweepSpeed * partOfMinute : 0f;
		tickSpin = orbitEnabled ? tickSpeed * partOfMinute : 0f;
		// Rounding to multiples of 0.0166 of a turn makes the spin move in steps of about 6
		// degrees.
		if (snapTick) tickSpin = Math.round(tickSpin/0.0166f)*0.0166f;
		if (snapSweep) sweepSpin = Math.round(sweepSpin/0.0166f)*0.0166f;
		
		// With periods of 300000 ms, each eye makes one turn every five minutes of elapsed time.
		phaseA = orbitEnabled ? (float)((timestamp - startMillis) % periodA) / periodA : 0;
		phaseB = orbitEnabled ? (float)((timestamp - startMillis) % periodB) / periodB : 0;
		
		// The sine of pi * t over one period rises from 0 to 1 and back, so brightness pulses from
		// 0.65 to 1.0 and falls back to 0.65 at each 10 s wrap; shadeLevel spans 0.15 to 1.0 on
		// the same timing.
		brightness = 0.65f + (float)Math.sin(Math.PI * ((timestamp - startMillis) % pulsePeriod) / pulsePeriod) * 0.35f;
		shadeLevel = 0.15f + (float)Math.sin(Math.PI * ((timestamp - startMillis) % pulsePeriod) / pulsePeriod) * 0.85f;
		
		glossPhase = (float)((timestamp - startMillis) % glossPeriod) / glossPeriod;
		
		sweepFilter.update(timestamp, true);
		tapFilter.update(timestamp, false);
		
		float sweep = sweepFilter.value();
		
		// Base tints scale with the sweep filter value and shadow tints with shadeLevel; PURPLE
		// shares GRAY's formulas, and any other color keeps both tints from the previous frame.
		switch (input.skullColor) {
		case GREEN:
			baseColor.setRgb(scale*sweep, scale*(0.5f*sweep+0.5f), sweep*0.3f*scale);
			shadowColor.setRgb(shadeLevel*0.5f, shadeLevel*0.5f+0.5f, shadeLevel*0.5f);
			break;
		case BLUE:
			baseColor.setRgb(scale*sweep*0.3137255f+0.078431375f, scale*0.78431374f*sweep+0.21568628f, sweep*(scale*0.60784316f)+0.39215687f);
			shadowColor.setRgb(scale*shadeLevel*0.3137255f+0.078431375f, scale*0.78431374f*shadeLevel+0.21568628f, scale*0.78431374f*shadeLevel+0.21568628f);
			break;
		case RED:
			baseColor.setRgb(scale*sweep*0.60784316f+0.39215687f, scale*0f*sweep+0f, sweep*(scale*0f)+0f);
			shadowColor.setRgb(scale*shadeLevel*0.78431374f+0.21568628f, scale*0f*shadeLevel+0f, scale*0f*shadeLevel+0f);
			break;
		case PURPLE:
		case GRAY:
			baseColor.setRgb(scale*sweep*0.7254902f+0.27450982f, scale*0.7254902f*sweep+0.27450982f, sweep*(scale*0.7254902f)+0.27450982f);
			shadowColor.setRgb(scale*shadeLevel, scale*shadeLevel, scale*shadeLevel);
			break;
		case BROWN:
			baseColor.setRgb(scale*sweep*0.60784316f+0.39215687f, sweep*(scale*0.39215687f)+0.21176471f, scale*0.15686275f);
			shadowColor.setRgb(scale*shadeLevel*0.60784316f+0.39215687f, scale*0.3137255f*shadeLevel+0.21176471f, scale*0.11764706f*shadeLevel);
			break;
		default: break;
		}
		
		pendingColor.set(baseColor);
		
		switch (balanceMode) {
		case TOURBILLON:
			// The cosine of 2 * pi * rate * partOfMinute swings between -1 and 1, rate times a
			// minute, while tourbillonPhase turns the balance once per minute.
			tourbillonAngle = (float)Math.cos(Math.PI * 2f * (tourbillonRate * partOfMinute));
			tourbillonPhase = partOfMinute;
			break;
		case CIRCULAR:
			tourbillonAngle = 0f;
			// One full turn per sweepDuration milliseconds of elapsed time.
			tourbillonPhase = (float)((timestamp - startMillis) % sweepDuration) / sweepDuration;
			break;
		case STATIONARY:
			tourbillonAngle = 0f;
			tourbillonPhase = 0f;
			break;
		default:
			break;
		}
		// The per-color offset is added after the mode switch, so it applies even in STATIONARY
		// mode; draw multiplies it by 5, which makes RED's offset about 2.85 degrees.
		switch (skullColor) {
		case RED:
			tourbillonAngle += 0.57f;
			break;
		case GREEN:
			tourbillonAngle += 0.2f;
			break;
		default: break;
		}
		
	}
	
	@Override
	public final void onTouchEvent(MotionEvent event) {
		// surfaceWidth stays 0 until the first draw, which also keeps the drag division below from
		// dividing by zero.
		if (surfaceWidth != 0f) {
			long touchTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
			sweepFilter.trigger(event.getAction(), touchTime);
			tapFilter.trigger(event.getAction(), touchTime);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				// Each new press continues from the current angle instead of resetting it.
				spinBase = spinAngle;
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag across the full width or height adds 2 * pi; dragging half the width to
				// the right with no vertical motion adds pi, which draw turns into 360 * pi / 8 ≈
				// 141 degrees for the gears that use spinAngle/8.
				spinAngle = spinBase +
					(float)(((event.getX() - touchX) / surfaceWidth) * Math.PI * 2.0) +
					(float)(((event.getY() - touchY) / surfaceHeight) * Math.PI * 2.0);
				break;
			default: break;
			}
		}
	}

	/**
	 * Selects and draws frames in a fixed order, each placed relative to the size of body frame 0;
	 * recording width and height here is what lets onTouchEvent start working.
	 */
	public final void draw(SpriteSheet sprite, QuadBatch batch, float width, float height) {
		batch.setColorRgb(scale,scale,scale);
		boolean isLandscape = width > height;
		surfaceWidth = width;
		surfaceHeight = height;
		
		// Draw body
		sprite.select(0, (int)width, (int)height);
		// The body's laid-out height over its height on the sheet. Every scaled frame below is
		// sized relative to it.
		float spriteAspect = Math.abs(sprite.height/sprite.baseHeight);
		// Copied before later select calls overwrite sprite.width and sprite.height; every offset
		// below is a fraction of the body size, so the layout scales with it.
		float spriteWidth = sprite.width;
		float spriteHeight = sprite.height;
		// In landscape every quad shifts by 5.5% of the body height, or by 3% with the
		// large-shadow setting; in portrait nothing shifts.
		shadowOffset = (largeShadow && isLandscape) ? (0.03f * sprite.height) :
			(isLandscape ? (0.055f * sprite.height) : 0f);
		
		int faceFrame = 12;
		float faceScale = 0.8f;
		
		// These three colors use frame 11 at 1.3x instead of frame 12 at 0.8x for the outer gear
		// pair.
		if (skullColor == SkullColor.GRAY ||
			skullColor == SkullColor.GREEN ||
			skullColor == SkullColor.BLUE) {
			faceFrame = 11;
			faceScale = 1.3f;
		}
		
		sprite.select(faceFrame, (int)width, (int)height, faceScale * spriteAspect);
		
		batch.setColorRgb(scale, scale, scale);
		float offsetX = -0.23f*spriteWidth;
		float offsetY = -0.33f*spriteHeight;
		// The pair is mirrored about sprite.x and turns in opposite directions; both rotations
		// include an eighth of the drag angle.
		sprite.draw(batch, sprite.x + offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, -360f*(tickSpin+(spinAngle/8f)));
		sprite.draw(batch, sprite.x - offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f*(tickSpin+(spinAngle/8f)));
		sprite.select(12, (int)width, (int)height, 0.92f * spriteAspect);
		offsetY = spriteHeight * 0f;
		switch (skullColor) {
		case PURPLE:
			offsetX = spriteWidth * -0.21f;
			break;
		default:
			offsetX = spriteWidth * -0.18f;
			break;
		}
		// This pair's rotation signs are swapped relative to the previous pair, so neighbouring
		// gears counter-rotate.
		sprite.draw(batch, sprite.x + offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f*(tickSpin+(spinAngle/8f)));
		sprite.draw(batch, sprite.x - offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, -360f*(tickSpin+(spinAngle/8f)));

		
		batch.setColorRgb(scale, scale, scale);
		float yOffsetBalance = spriteHeight * -0.26f;
		float balanceScale = 2f;
		switch (skullColor) {
		case BLUE:
			yOffsetBalance = spriteHeight * -0.25f;
			break;
		case GREEN:
		case BROWN:
			yOffsetBalance = spriteHeight * -0.235f;
			balanceScale = 2.18f;
			break;
		default:
			break;
		}
		sprite.select(25, (int)width, (int)height, balanceScale * spriteAspect);
		// Rotation in degrees: one turn per tourbillonPhase cycle, plus up to about 5 degrees of
		// oscillation, plus 360 * spinAngle / 16 from dragging.
		sprite.draw(batch, 0f + sprite.x, sprite.y + yOffsetBalance + shadowOffset, sprite.width, sprite.height, (360f * tourbillonPhase + tourbillonAngle*5f) + ((spinAngle/16f)*360f));
		sprite.select(24, (int)width, (int)height, 4f * spriteAspect);
		offsetX = spriteWidth * -0.001f;
		offsetY = spriteHeight * -0.45f;
				
		// While a touch is active or tapFilter.value() is above 0, the three frame-24 copies light
		// up in turn, and this one uses shadowColor only for glossPhase below 0.33. Without a
		// touch, all three use shadowColor, because the two later checks leave the color
		// unchanged.
		if (shadowEnabled && (touching || tapFilter.value() > 0f) ) {
			if (!(glossPhase < 0.33f)) {
				batch.setColorRgb(0f, 0f, 0f);
			} else {
				batch.setColor(shadowColor);
			}
		} else {
			batch.setColor(shadowColor);
		}
		sprite.draw(batch, offsetX + sprite.x, offsetY + sprite.y + shadowOffset);
		
		offsetX = spriteWidth * 0.225f;
		offsetY = spriteHeight * -0.237f;

		if (shadowEnabled && (touching || tapFilter.value() > 0f) ) {
			// Example: at glossPhase 0.5 this middle copy is lit, and the first and third are
			// black.
			if (glossPhase >= 0.33f && glossPhase < 0.66f) {
				batch.setColor(shadowColor);
			} else {
				batch.setColorRgb(0f, 0f, 0f);
			}
		}
		sprite.draw(batch, sprite.x + offsetX, sprite.y + offsetY + shadowOffset);
		
		offsetX = -offsetX;
		
		if (shadowEnabled && (touching || tapFilter.value() > 0f) ) {
			if (glossPhase >= 0.66f && glossPhase < 1f) {
				batch.setColor(shadowColor);
			} else {
				batch.setColorRgb(0f,0f,0f);
			}
		}
		sprite.draw(batch, offsetX + sprite.x, offsetY + sprite.y + shadowOffset);
		
		// Draw counterweights
		if (showCounterweights) {
			// All four counterweights share one phase; corners on the same diagonal turn the same
			// way.
			float phase = 360f*(sweepSpin+(spinAngle/8f));

			float widthCW = 1.7f*spriteAspect;
			float heightCW = 1.1f*spriteAspect;
			
			batch.setColorRgb(scale,scale,scale);
			
			// top side
			sprite.select(14, (int)width, (int)height, width > height ? widthCW : heightCW);
			sprite.draw(batch, -(sprite.width/2), -(sprite.height/2), sprite.width, sprite.height, phase);
			sprite.draw(batch, (width-(sprite.width/2)), -(sprite.height/2), sprite.width, sprite.height, -phase);
			
			//bottom side
			sprite.select(14, (int)width, (int)height, !(width > height) ? heightCW : widthCW);
			sprite.draw(batch, -(sprite.width/2), height - (sprite.height/2), sprite.width, sprite.height, -phase);
			sprite.draw(batch, width-(sprite.width/2), height - (sprite.height/2), sprite.width, sprite.height, phase);
		}
		
		batch.setColorRgb(scale, scale, scale);

		// The body frame is selected again before it is drawn, because the counterweight selects
		// changed the sprite's size.
		sprite.select(0, (int)width, (int)height);
		sprite.draw(batch, sprite.x, sprite.y + shadowOffset);
			
		// Shared vertical offset for the eyeballs, the hands and the center frames drawn next.
		offsetY = spriteHeight * -0.245f;
		
		// Draw eyeball
		sprite.select(6, (int)width, (int)height, spriteAspect);
		// The two eyeball frames turn in opposite directions, and dragging adds only spinAngle/32
		// of a turn.
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f * (phaseA + (spinAngle/32f)));
		sprite.select(7, (int)width, (int)height, spriteAspect);
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, -360f * (phaseB + (spinAngle/32f)));

		// Draw dials
		// Minute hand
		sprite.select(4, (int)width, (int)height, spriteAspect);
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f * minuteFraction);
		
		// Hour hand
		sprite.select(5, (int)width, (int)height, spriteAspect);
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f * hourAngle);

		// Second hand
		sprite.select(3, (int)width, (int)height, spriteAspect);
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 360f * secondAngle);
		
		// Frame 9 is tinted by the brightness pulse times scale, and the color is restored before
		// the next frame.
		sprite.select(9, (int)width, (int)height, spriteAspect*0.75f);
		batch.setColorRgb(brightness*scale, brightness*scale, brightness*scale);
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset);
		batch.setColorRgb(scale, scale, scale);
		sprite.select(8, (int)width, (int)height, spriteAspect*0.75f);
		// Offset by half a turn from the minute hand angle.
		sprite.draw(batch, sprite.x, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, 180f + 360f * minuteFraction);
		float yOffset;
		yOffset = spriteHeight * -0.105f;
		offsetX = spriteWidth * -0.19f;
		// This pair uses a quarter of the drag angle, so it turns twice as far per drag as the
		// gears that use an eighth.
		float phase = 360f*(tickSpin+(spinAngle/4f));

		sprite.select(10, (int)width, (int)height, spriteAspect * 0.75f);
		sprite.draw(batch, sprite.x + offsetX, sprite.y + yOffset + shadowOffset, sprite.width, sprite.height, -phase);
		sprite.draw(batch, sprite.x - offsetX, sprite.y + yOffset + shadowOffset, sprite.width, sprite.height, phase);
		
		offsetX = spriteWidth * -0.25f;
		offsetY = spriteHeight * 0.15f;
		float sphereRatio = 0.5f;
		sprite.select(14, (int)width, (int)height, sphereRatio*spriteAspect);
		phase = 360f*(tickSpin+(spinAngle/8f));
		sprite.draw(batch, sprite.x + offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, phase);
		sprite.draw(batch, sprite.x - offsetX, sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, -phase);

		offsetY = spriteHeight * 0.25f;
		sprite.select(11, (int)width, (int)height, spriteAspect);
		phase = 360f*(tickSpin+(spinAngle/8f));
		sprite.draw(batch, sprite.x + (spriteWidth * -0.185f), sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, -phase);
		sprite.draw(batch, sprite.x + (spriteWidth * 0.185f), sprite.y + offsetY + shadowOffset, sprite.width, sprite.height, phase);

		if (showReflection) {
			// The reflection takes the base tint, and its size is the sweep filter value times 1.4
			// times the body ratio, so at a value of 0 it has no size.
			batch.setColorRgb(baseColor.red*scale, baseColor.green*scale, baseColor.blue*scale);

			float reflectionOffset = -0.1255f;
			offsetX = spriteWidth * reflectionOffset;
			offsetY = spriteHeight * 0.059f;
			sprite.select(15, (int)width, (int)height, sweepFilter.value() * spriteAspect * 1.4f);
			sprite.draw(batch, sprite.x + offsetX, sprite.y + offsetY + shadowOffset);
			offsetX = -offsetX;
			sprite.draw(batch, offsetX + sprite.x, offsetY + sprite.y + shadowOffset);
			batch.setColorRgb(scale, scale, scale);
		}

		if (showGlasses) {
			// Frame 29 is the last quad, offset by 0.5% of the body width and 6% of its height.
			sprite.select(29, (int)width, (int)height, 1.15f * spriteAspect);
			sprite.draw(batch, sprite.x + 0.005f * spriteWidth, sprite.y + shadowOffset + 0.06f * spriteHeight);
			
		}
	}
}
